/*
 * Binds the dialog_invite_user layout, a ConstraintLayout root with six image views and four text
 * views. inflate creates the tree and sends its root to bind. bind looks up the ten children in a
 * fixed order, breaking out on the first null, and builds the binding only when every one was
 * found. The result exposes the root through getRoot and each child as a final public field, with
 * no other state.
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

public final class DialogInviteUserBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; all ten public fields are descendants of this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Held as an ImageView like the other iv fields; the lookup in bind assigns to the same type.
   */
  @NonNull
  public final ImageView ivInviteBg;

  @NonNull
  public final ImageView ivInviteCoupon;

  @NonNull
  public final ImageView ivInviteDiamond;

  @NonNull
  public final ImageView ivInviteTitle;

  @NonNull
  public final TextView tvCouponBt;

  @NonNull
  public final TextView tvDiamondBt;

  /**
   * Held as an ImageView, unlike the TextView fields tvCouponBt and tvDiamondBt, so TextView calls
   * such as setText are not available on it; the element with id tv_invite_bt must be an
   * ImageView.
   */
  @NonNull
  public final ImageView tvInviteBt;

  @NonNull
  public final TextView tvInviteCoupon;

  @NonNull
  public final TextView tvInviteDiamond;

  /**
   * Takes the root plus the ten children in the same order that bind looks them up; it is reached
   * only after every lookup has returned non-null.
   */
  private DialogInviteUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivInviteBg, @NonNull ImageView ivInviteCoupon,
      @NonNull ImageView ivInviteDiamond, @NonNull ImageView ivInviteTitle,
      @NonNull TextView tvCouponBt, @NonNull TextView tvDiamondBt, @NonNull ImageView tvInviteBt,
      @NonNull TextView tvInviteCoupon, @NonNull TextView tvInviteDiamond) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivInviteBg = ivInviteBg;
    this.ivInviteCoupon = ivInviteCoupon;
    this.ivInviteDiamond = ivInviteDiamond;
    this.ivInviteTitle = ivInviteTitle;
    this.tvCouponBt = tvCouponBt;
    this.tvDiamondBt = tvDiamondBt;
    this.tvInviteBt = tvInviteBt;
    this.tvInviteCoupon = tvInviteCoupon;
    this.tvInviteDiamond = tvInviteDiamond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the ConstraintLayout root that bind
    // expects; attaching, when asked for, happens below.
    View root = inflater.inflate(R.layout.dialog_invite_user, parent, false);
    if (attachToParent) {
      // This path requires a non-null parent. Because the add comes before bind, a bind failure
      // leaves the root in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_close;
      // findChildViewById searches only below rootView, so these ids must be on descendants, not
      // on the root element itself.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_invite_bg;
      ImageView ivInviteBg = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteBg == null) {
        break missingId;
      }

      id = R.id.iv_invite_coupon;
      ImageView ivInviteCoupon = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteCoupon == null) {
        break missingId;
      }

      id = R.id.iv_invite_diamond;
      ImageView ivInviteDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteDiamond == null) {
        break missingId;
      }

      id = R.id.iv_invite_title;
      ImageView ivInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteTitle == null) {
        break missingId;
      }

      id = R.id.tv_coupon_bt;
      TextView tvCouponBt = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponBt == null) {
        break missingId;
      }

      id = R.id.tv_diamond_bt;
      TextView tvDiamondBt = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamondBt == null) {
        break missingId;
      }

      id = R.id.tv_invite_bt;
      // The generic result is assigned to ImageView here, so a TextView under tv_invite_bt would
      // throw ClassCastException instead of taking the missing-id break.
      ImageView tvInviteBt = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteBt == null) {
        break missingId;
      }

      id = R.id.tv_invite_coupon;
      TextView tvInviteCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCoupon == null) {
        break missingId;
      }

      id = R.id.tv_invite_diamond;
      TextView tvInviteDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteDiamond == null) {
        break missingId;
      }

      // The cast requires the root element of dialog_invite_user to be a ConstraintLayout.
      return new DialogInviteUserBinding((ConstraintLayout) rootView, ivClose, ivInviteBg,
          ivInviteCoupon, ivInviteDiamond, ivInviteTitle, tvCouponBt, tvDiamondBt, tvInviteBt,
          tvInviteCoupon, tvInviteDiamond);
    }
    // If iv_invite_title is the first id that is absent, the break leaves id at
    // R.id.iv_invite_title, the five later lookups are skipped, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
