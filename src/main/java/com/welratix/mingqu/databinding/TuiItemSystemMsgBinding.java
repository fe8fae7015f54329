/*
 * Binds the tui_item_system_msg layout to typed references for its views, so an item can be filled
 * without repeated lookups. Both inflate methods inflate the layout and feed its root to bind,
 * which can also run on a root inflated elsewhere. bind looks up each child id in a fixed order
 * and keeps the last attempted id so that a failure can name it. It builds the instance only when
 * every lookup succeeds. Two of the text views are ReadMoreTextView from an external library, so
 * bind requires that exact class under those ids.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.webtoonscorp.android.readmore.ReadMoreTextView;

public final class TuiItemSystemMsgBinding implements ViewBinding {
  /**
   * Shared with layoutContent, because bind passes the same cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNext;

  /**
   * This is the item root itself, not a child; layoutNext below is the nested ConstraintLayout
   * that is actually looked up.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutNext;

  @NonNull
  public final LinearLayoutCompat layoutObject;

  @NonNull
  public final LinearLayoutCompat layoutResult;

  @NonNull
  public final TextView tvDescription;

  /**
   * Declared as ReadMoreTextView, so the layout must use that class for tv_object. The same holds
   * for tvResult. A plain TextView under either id would fail the cast in bind.
   */
  @NonNull
  public final ReadMoreTextView tvObject;

  @NonNull
  public final TextView tvObjectHint;

  @NonNull
  public final ReadMoreTextView tvResult;

  @NonNull
  public final TextView tvResultHint;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewDot;

  @NonNull
  public final View viewLine;

  private TuiItemSystemMsgBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMore, @NonNull ImageView ivNext,
      @NonNull ConstraintLayout layoutContent, @NonNull ConstraintLayout layoutNext,
      @NonNull LinearLayoutCompat layoutObject, @NonNull LinearLayoutCompat layoutResult,
      @NonNull TextView tvDescription, @NonNull ReadMoreTextView tvObject,
      @NonNull TextView tvObjectHint, @NonNull ReadMoreTextView tvResult,
      @NonNull TextView tvResultHint, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvType, @NonNull View viewDot, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.ivNext = ivNext;
    this.layoutContent = layoutContent;
    this.layoutNext = layoutNext;
    this.layoutObject = layoutObject;
    this.layoutResult = layoutResult;
    this.tvDescription = tvDescription;
    this.tvObject = tvObject;
    this.tvObjectHint = tvObjectHint;
    this.tvResult = tvResult;
    this.tvResultHint = tvResultHint;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.viewDot = viewDot;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiItemSystemMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater does not apply the root's layout params from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiItemSystemMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches: the parent only lets LayoutInflater build layout params. Attaching
    // by hand below keeps bind on the item root rather than on the parent that an attaching
    // inflate would return.
    View root = inflater.inflate(R.layout.tui_item_system_msg, parent, false);
    // Requires a non-null parent in this case, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiItemSystemMsgBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds the id that was not found.
    int id;
    // Any failed check breaks out of this block to the throw below, and only a complete set
    // reaches the return inside.
    missingId: {
      id = R.id.iv_icon;
      // The lookup is generic and assigning to ImageView casts the result. A view of another type
      // with this id throws ClassCastException rather than the missing-view error.
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      // Taken from the root without a lookup; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.layout_next;
      ConstraintLayout layoutNext = ViewBindings.findChildViewById(rootView, id);
      if (layoutNext == null) {
        break missingId;
      }

      id = R.id.layout_object;
      LinearLayoutCompat layoutObject = ViewBindings.findChildViewById(rootView, id);
      if (layoutObject == null) {
        break missingId;
      }

      id = R.id.layout_result;
      LinearLayoutCompat layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_object;
      ReadMoreTextView tvObject = ViewBindings.findChildViewById(rootView, id);
      if (tvObject == null) {
        break missingId;
      }

      id = R.id.tv_object_hint;
      TextView tvObjectHint = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectHint == null) {
        break missingId;
      }

      id = R.id.tv_result;
      ReadMoreTextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_result_hint;
      TextView tvResultHint = ViewBindings.findChildViewById(rootView, id);
      if (tvResultHint == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.view_dot;
      View viewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDot == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Example: a layout lacking tv_type passes the checks through tv_title, then breaks with id
      // set to R.id.tv_type, so view_dot and view_line are never looked up.
      return new TuiItemSystemMsgBinding((ConstraintLayout) rootView, ivIcon, ivMore, ivNext,
          layoutContent, layoutNext, layoutObject, layoutResult, tvDescription, tvObject,
          tvObjectHint, tvResult, tvResultHint, tvTime, tvTitle, tvType, viewDot, viewLine);
    }
    // Reached only through a break. getResourceName yields the full name, e.g.
    // com.welratix.mingqu:id/tv_type.
    String missingId = rootView.getResources().getResourceName(id);
    // Errors surface as NullPointerException, so code that recovers from a bad layout must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
