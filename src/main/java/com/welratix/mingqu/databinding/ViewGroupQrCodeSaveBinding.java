/*
 * Binds a group QR code save layout whose LinearLayout root holds a QR image and two text views
 * for the expiry and group name. inflate creates the tree and bind resolves the children, throwing
 * with the first missing ID. llGroupQrSave is not a separate child but the root itself, so it and
 * getRoot return the same object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ViewGroupQrCodeSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSaveQrCode;

  /**
   * Holds the same LinearLayout as rootView; bind assigns the root here directly instead of
   * looking up a child.
   */
  @NonNull
  public final LinearLayout llGroupQrSave;

  @NonNull
  public final TextView tvSaveExpire;

  @NonNull
  public final TextView tvSaveGroupName;

  private ViewGroupQrCodeSaveBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSaveQrCode, @NonNull LinearLayout llGroupQrSave,
      @NonNull TextView tvSaveExpire, @NonNull TextView tvSaveGroupName) {
    this.rootView = rootView;
    this.ivSaveQrCode = ivSaveQrCode;
    this.llGroupQrSave = llGroupQrSave;
    this.tvSaveExpire = tvSaveExpire;
    this.tvSaveGroupName = tvSaveGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupQrCodeSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupQrCodeSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation. The view is attached only by addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_group_qr_code_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupQrCodeSaveBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing ID is reported by name.
    int id;
    // A break jumps to the throw with id set to the failing lookup's ID.
    missingId: {
      id = R.id.iv_save_qr_code;
          ImageView ivSaveQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveQrCode == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is this view. id still holds
      // iv_save_qr_code here but is overwritten before the next check, so this line can never be
      // reported missing.
      LinearLayout llGroupQrSave = (LinearLayout) rootView;

      id = R.id.tv_save_expire;
          TextView tvSaveExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveExpire == null) {
        break missingId;
      }

      id = R.id.tv_save_group_name;
          TextView tvSaveGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveGroupName == null) {
        break missingId;
      }

      // The root is cast twice to the same type, once for rootView and once above for
      // llGroupQrSave. A non-LinearLayout root therefore fails at the earlier cast.
      return new ViewGroupQrCodeSaveBinding((LinearLayout) rootView, ivSaveQrCode, llGroupQrSave,
              tvSaveExpire, tvSaveGroupName);
    }
    // A missing tv_save_expire, for example, yields a message ending in ":id/tv_save_expire".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
