/*
 * Binds the views of the activity_my_qr_code layout to final fields through the same
 * inflate-then-bind path. Both inflate overloads create the layout and delegate to bind, which
 * checks each required descendant by id and throws on the first one missing. Two fields differ
 * from a plain lookup. rlMagnifyPicture is the root view itself. viewMyQrCode holds a
 * ViewMyQrCodeBinding built from the view found under view_my_qr_code, not the raw view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityMyQrCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bgQrCode;

  /**
   * Typed as the third-party CircleImageView; the lookup casts to it, so the element at
   * civ_my_avatar has to be of that class.
   */
  @NonNull
  public final CircleImageView civMyAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCodeLine;

  @NonNull
  public final ImageView ivQrCode;

  /**
   * Refers to the same object as rootView, since bind fills both from the passed root.
   */
  @NonNull
  public final RelativeLayout rlMagnifyPicture;

  @NonNull
  public final LinearLayout rlQrCode;

  @NonNull
  public final TextView tvChangeStyle;

  @NonNull
  public final TextView tvCopyAccount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSaveCode;

  @NonNull
  public final TextView tvScanCode;

  /**
   * Holds the binding returned by ViewMyQrCodeBinding.bind for the view at view_my_qr_code, so
   * callers go through that object instead of a view.
   */
  @NonNull
  public final ViewMyQrCodeBinding viewMyQrCode;

  private ActivityMyQrCodeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgQrCode,
      @NonNull CircleImageView civMyAvatar, @NonNull ImageView ivBack,
      @NonNull ImageView ivCodeLine, @NonNull ImageView ivQrCode,
      @NonNull RelativeLayout rlMagnifyPicture, @NonNull LinearLayout rlQrCode,
      @NonNull TextView tvChangeStyle, @NonNull TextView tvCopyAccount, @NonNull TextView tvName,
      @NonNull TextView tvSaveCode, @NonNull TextView tvScanCode,
      @NonNull ViewMyQrCodeBinding viewMyQrCode) {
    this.rootView = rootView;
    this.bgQrCode = bgQrCode;
    this.civMyAvatar = civMyAvatar;
    this.ivBack = ivBack;
    this.ivCodeLine = ivCodeLine;
    this.ivQrCode = ivQrCode;
    this.rlMagnifyPicture = rlMagnifyPicture;
    this.rlQrCode = rlQrCode;
    this.tvChangeStyle = tvChangeStyle;
    this.tvCopyAccount = tvCopyAccount;
    this.tvName = tvName;
    this.tvSaveCode = tvSaveCode;
    this.tvScanCode = tvScanCode;
    this.viewMyQrCode = viewMyQrCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. Attaching happens below
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyQrCodeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bg_qr_code;
      ImageView bgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (bgQrCode == null) {
        break missingId;
      }

      id = R.id.civ_my_avatar;
      CircleImageView civMyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civMyAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_code_line;
      ImageView ivCodeLine = ViewBindings.findChildViewById(rootView, id);
      if (ivCodeLine == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      // No lookup and no change to id: findChildViewById only searches below rootView, so the root
      // is taken by cast. A wrong root type surfaces as ClassCastException, not as the
      // missing-view message.
      RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

      id = R.id.rl_qr_code;
      LinearLayout rlQrCode = ViewBindings.findChildViewById(rootView, id);
      if (rlQrCode == null) {
        break missingId;
      }

      id = R.id.tv_change_style;
      TextView tvChangeStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeStyle == null) {
        break missingId;
      }

      id = R.id.tv_copy_account;
      TextView tvCopyAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyAccount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_save_code;
      TextView tvSaveCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveCode == null) {
        break missingId;
      }

      id = R.id.tv_scan_code;
      TextView tvScanCode = ViewBindings.findChildViewById(rootView, id);
      if (tvScanCode == null) {
        break missingId;
      }

      id = R.id.view_my_qr_code;
      // Fetched as a plain View because the stored field is a binding. The null check must come
      // first so that the nested bind is only ever handed a found view.
      View viewMyQrCode = ViewBindings.findChildViewById(rootView, id);
      if (viewMyQrCode == null) {
        break missingId;
      }
      // The nested bind runs before the constructor, so any exception it throws leaves this method
      // before an ActivityMyQrCodeBinding exists.
      ViewMyQrCodeBinding binding_viewMyQrCode = ViewMyQrCodeBinding.bind(viewMyQrCode);

      return new ActivityMyQrCodeBinding((RelativeLayout) rootView, bgQrCode, civMyAvatar, ivBack,
          ivCodeLine, ivQrCode, rlMagnifyPicture, rlQrCode, tvChangeStyle, tvCopyAccount, tvName,
          tvSaveCode, tvScanCode, binding_viewMyQrCode);
    }
    // Only lookups in this method assign id, so the name printed here belongs to one of them, e.g.
    // com.welratix.mingqu:id/tv_scan_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
