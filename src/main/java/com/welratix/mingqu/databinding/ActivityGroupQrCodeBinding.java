/*
 * Gives typed, non-null references to the views of the group QR code layout, so callers reach them
 * as fields instead of looking them up. Either inflate overload builds the tree from
 * R.layout.activity_group_qr_code and passes its root to bind. bind resolves eleven children by ID
 * in a fixed order and only then calls the private constructor. The save panel comes back as its
 * own ViewGroupQrCodeSaveBinding, so its inner views are reached through viewGroupQrSave. If any
 * ID is absent, bind throws instead of returning a partly filled instance.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;

public final class ActivityGroupQrCodeBinding implements ViewBinding {
  /**
   * Reached only through getRoot. It is the view handed to bind, cast to ConstraintLayout only
   * after all eleven lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SynthesizedImageView civGroupAvatar;

  @NonNull
  public final FrameLayout flQrCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvQrDisabled;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvShare;

  /**
   * A nested binding rather than a View: bind finds the included layout's root by ID and wraps it
   * with ViewGroupQrCodeSaveBinding.bind.
   */
  @NonNull
  public final ViewGroupQrCodeSaveBinding viewGroupQrSave;

  private ActivityGroupQrCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull SynthesizedImageView civGroupAvatar, @NonNull FrameLayout flQrCode,
      @NonNull ImageView ivBack, @NonNull ImageView ivQrCode, @NonNull LinearLayout llActions,
      @NonNull TextView tvExpire, @NonNull TextView tvGroupName, @NonNull TextView tvQrDisabled,
      @NonNull TextView tvSave, @NonNull TextView tvShare,
      @NonNull ViewGroupQrCodeSaveBinding viewGroupQrSave) {
    this.rootView = rootView;
    this.civGroupAvatar = civGroupAvatar;
    this.flQrCode = flQrCode;
    this.ivBack = ivBack;
    this.ivQrCode = ivQrCode;
    this.llActions = llActions;
    this.tvExpire = tvExpire;
    this.tvGroupName = tvGroupName;
    this.tvQrDisabled = tvQrDisabled;
    this.tvSave = tvSave;
    this.tvShare = tvShare;
    this.viewGroupQrSave = viewGroupQrSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given LayoutParams from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The parent is still passed so the root
    // gets LayoutParams generated for it, then addView attaches the root by hand, so a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupQrCodeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Lookups run in field order, so when several views are absent the first one wins. With both
    // iv_back and tv_save missing, id ends as R.id.iv_back and tv_save is never searched.
    missingId: {
      id = R.id.civ_group_avatar;
      // The generic lookup result is cast to the declared type on assignment. A view with the
      // right ID but another class therefore throws ClassCastException rather than reaching the
      // missing-ID path.
      SynthesizedImageView civGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civGroupAvatar == null) {
        break missingId;
      }

      id = R.id.fl_qr_code;
      FrameLayout flQrCode = ViewBindings.findChildViewById(rootView, id);
      if (flQrCode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.tv_expire;
      TextView tvExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvExpire == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_qr_disabled;
      TextView tvQrDisabled = ViewBindings.findChildViewById(rootView, id);
      if (tvQrDisabled == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.view_group_qr_save;
      View viewGroupQrSave = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupQrSave == null) {
        break missingId;
      }
      // Reached only once the include itself was found, so the nested bind always gets a non-null
      // root.
      ViewGroupQrCodeSaveBinding binding_viewGroupQrSave = ViewGroupQrCodeSaveBinding.bind(viewGroupQrSave);

      return new ActivityGroupQrCodeBinding((ConstraintLayout) rootView, civGroupAvatar, flQrCode,
          ivBack, ivQrCode, llActions, tvExpire, tvGroupName, tvQrDisabled, tvSave, tvShare,
          binding_viewGroupQrSave);
    }
    // This String shares the label's name but not its namespace. getResourceName turns the numeric
    // ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
