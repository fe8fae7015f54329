/*
 * Binds the item_order_msg layout, a ConstraintLayout root holding image views, a nested
 * ConstraintLayout, text views and two plain Views, to typed fields. inflate builds the tree and
 * passes the root to bind. bind resolves the children in a fixed order, stops at the first id
 * whose lookup returns null, and throws with that id's resource name. If every lookup succeeds, it
 * returns a binding whose fields all point into the one tree.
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

public final class ItemOrderMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A RoundedImageView from the makeramen library, so the view with this id in the layout must be
   * of that class or a subclass.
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
   * This is the root view itself, not a separate child, so it and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  /**
   * Unlike layoutContent, this is a distinct ConstraintLayout found by id somewhere below the
   * root.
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
   * viewDot and viewLine are typed as plain View, so any view class with those ids is accepted.
   */
  @NonNull
  public final View viewDot;

  @NonNull
  public final View viewLine;

  private ItemOrderMsgBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemOrderMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches only through addView when asked. attachToParent true
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.item_order_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_goods;
      // Lookups search beneath the root. Their order fixes the reported id: with tv_title and
      // view_dot both absent, bind breaks at tv_title and never reaches view_dot.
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

      // The root cast happens midway, before layout_next and the later lookups. A root that is not
      // a ConstraintLayout throws ClassCastException here, even if iv_goods through iv_next all
      // exist and later ids are missing.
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

      // The root is cast again here; it is the same object already held in layoutContent.
      return new ItemOrderMsgBinding((ConstraintLayout) rootView, ivGoods, ivIcon, ivMore, ivNext,
          layoutContent, layoutNext, tvDescription, tvTime, tvTitle, tvType, viewDot, viewLine);
    }
    // id keeps the value assigned just before the failed lookup, which getResourceName converts
    // into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
