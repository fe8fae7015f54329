/*
 * Gives typed access to the children of a row layout rooted at a ConstraintLayout: a
 * RoundedImageView, three ImageViews, a nested ConstraintLayout, four TextViews and two plain
 * Views. inflate creates the tree, and bind walks the required ids one after another. It builds
 * the binding only when all are present and otherwise throws with the first missing id's name.
 * layoutContent is not looked up as a child; it is the root itself, so it and getRoot() return the
 * same object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemLogisticsMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as RoundedImageView, so the view with id iv_goods has to be that class or a subclass, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivGoods;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNext;

  /**
   * Same object as rootView, because bind assigns the cast root here. Changes made through either
   * reference affect the one view.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutNext;

  @NonNull
  public final TextView tvDescription;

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

  private ItemLogisticsMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivGoods, @NonNull ImageView ivIcon, @NonNull ImageView ivMore,
      @NonNull ImageView ivNext, @NonNull ConstraintLayout layoutContent,
      @NonNull ConstraintLayout layoutNext, @NonNull TextView tvDescription,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvType,
      @NonNull View viewDot, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivGoods = ivGoods;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.ivNext = ivNext;
    this.layoutContent = layoutContent;
    this.layoutNext = layoutNext;
    this.tvDescription = tvDescription;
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
  public static ItemLogisticsMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogisticsMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens on the next lines, which need
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_logistics_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogisticsMsgBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // Lookups follow the order of the fields, and each failure breaks straight to the error path
    // below. Once one view is missing, the later ids are never searched.
    missingId: {
      id = R.id.iv_goods;
      RoundedImageView ivGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivGoods == null) {
        break missingId;
      }

      id = R.id.iv_icon;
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

      // The root has no separate lookup; it is reused as layoutContent. id is left unchanged
      // because this step cannot fail, except by ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.layout_next;
      ConstraintLayout layoutNext = ViewBindings.findChildViewById(rootView, id);
      if (layoutNext == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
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

      return new ItemLogisticsMsgBinding((ConstraintLayout) rootView, ivGoods, ivIcon, ivMore,
          ivNext, layoutContent, layoutNext, tvDescription, tvTime, tvTitle, tvType, viewDot,
          viewLine);
    }
    // Reached only by a break, so id names the child that was not found. For example, it is
    // R.id.tv_time when every lookup up to tv_description succeeded and tv_time did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
