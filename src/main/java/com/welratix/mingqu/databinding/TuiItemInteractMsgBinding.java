/*
 * Binds the tui_item_interact_msg layout to typed references for its views, so callers can use
 * them without repeated lookups. Either inflate method inflates the layout and passes its root to
 * bind, and bind can also be called directly on a root inflated elsewhere. bind resolves each
 * child by id in a fixed order and constructs the instance only if every one is found. Otherwise
 * it throws an exception naming the first absent id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.StackAvatarView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class TuiItemInteractMsgBinding implements ViewBinding {
  /**
   * Same object that bind also stores in layoutContent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StackAvatarView ivAvatar;

  @NonNull
  public final RoundedImageView ivCover;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayoutCompat layoutDisabled;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDisabledHint;

  @NonNull
  public final TextView tvDisabledTip;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDot;

  private TuiItemInteractMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull StackAvatarView ivAvatar, @NonNull RoundedImageView ivCover,
      @NonNull ConstraintLayout layoutContent, @NonNull LinearLayoutCompat layoutDisabled,
      @NonNull RecyclerView rvImage, @NonNull TextView tvDescription,
      @NonNull TextView tvDisabledHint, @NonNull TextView tvDisabledTip, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull View viewDot) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivCover = ivCover;
    this.layoutContent = layoutContent;
    this.layoutDisabled = layoutDisabled;
    this.rvImage = rvImage;
    this.tvDescription = tvDescription;
    this.tvDisabledHint = tvDisabledHint;
    this.tvDisabledTip = tvDisabledTip;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewDot = viewDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiItemInteractMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiItemInteractMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here: the parent is passed only so LayoutInflater can build layout
    // params that fit it. Attaching by hand keeps bind on the item root, because an attaching
    // inflate would return the parent instead.
    View root = inflater.inflate(R.layout.tui_item_interact_msg, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiItemInteractMsgBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, so that after a break the exception names the exact missing
    // view.
    int id;
    // Each failed lookup breaks to the code after this block, and success returns from inside it,
    // so that code runs only on failure.
    missingId: {
      id = R.id.iv_avatar;
      // Assigning to a typed local casts the result, so a view of another class under this id
      // throws ClassCastException instead of yielding null.
      StackAvatarView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      RoundedImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as layoutContent, so it equals getRoot(). The cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.layout_disabled;
      LinearLayoutCompat layoutDisabled = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisabled == null) {
        break missingId;
      }

      id = R.id.rv_image;
      RecyclerView rvImage = ViewBindings.findChildViewById(rootView, id);
      if (rvImage == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_disabled_hint;
      TextView tvDisabledHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDisabledHint == null) {
        break missingId;
      }

      id = R.id.tv_disabled_tip;
      TextView tvDisabledTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDisabledTip == null) {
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

      id = R.id.view_dot;
      View viewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDot == null) {
        break missingId;
      }

      // Example: if rv_image is absent, the check above breaks with id equal to R.id.rv_image, and
      // the later ids are never looked up.
      return new TuiItemInteractMsgBinding((ConstraintLayout) rootView, ivAvatar, ivCover,
          layoutContent, layoutDisabled, rvImage, tvDescription, tvDisabledHint, tvDisabledTip,
          tvTime, tvTitle, viewDot);
    }
    // Reached only through a break. The message carries the full resource name, e.g.
    // com.welratix.mingqu:id/iv_cover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
