/*
 * Binds the item_premium_plan_msg layout, a ConstraintLayout root with a RoundedImageView, a
 * CircleImageView, two more image views, a nested ConstraintLayout, four text views and a divider
 * View, to typed fields. inflate builds the tree and passes the root to bind. bind resolves the
 * children in a fixed order and either returns a binding holding them all or throws with the
 * resource name of the first missing id.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemPremiumPlanMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivGoods;

  /**
   * Typed as CircleImageView from the hdodenhof library, so the view with id iv_icon must be of
   * that class, or bind throws ClassCastException when assigning it.
   */
  @NonNull
  public final CircleImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNext;

  /**
   * This is the root view itself rather than a looked-up child, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  /**
   * A separate nested ConstraintLayout found by id, distinct from the root held in layoutContent.
   */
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

  /**
   * Typed only as View, so any view class with id view_line is accepted.
   */
  @NonNull
  public final View viewLine;

  private ItemPremiumPlanMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivGoods, @NonNull CircleImageView ivIcon, @NonNull ImageView ivMore,
      @NonNull ImageView ivNext, @NonNull ConstraintLayout layoutContent,
      @NonNull ConstraintLayout layoutNext, @NonNull TextView tvDescription,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull TextView tvType,
      @NonNull View viewLine) {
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
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPremiumPlanMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPremiumPlanMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent, if given, only supplies layout params. Attaching is done by
    // addView below, which fails with a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_premium_plan_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPremiumPlanMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_goods;
      // Lookups search beneath the root. Because iv_goods is checked first, a layout missing both
      // iv_goods and view_line reports iv_goods.
      RoundedImageView ivGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivGoods == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      CircleImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast here, before layout_next and the later lookups. A root that is not a
      // ConstraintLayout throws ClassCastException at this point, even when some later ids are
      // also missing.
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

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object as layoutContent.
      return new ItemPremiumPlanMsgBinding((ConstraintLayout) rootView, ivGoods, ivIcon, ivMore,
          ivNext, layoutContent, layoutNext, tvDescription, tvTime, tvTitle, tvType, viewLine);
    }
    // Reached only by a break, with id still set to the value whose lookup returned null.
    // getResourceName turns it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
