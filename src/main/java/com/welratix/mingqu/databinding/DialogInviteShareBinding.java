/*
 * Binds the dialog_invite_share layout, a LinearLayout root holding two image views, a nested
 * LinearLayout and four text views. inflate builds the tree from the layout resource and always
 * hands the root to bind. bind checks the seven children in a fixed order and returns a binding
 * whose fields all point into that one tree. If any child is missing, bind throws with the first
 * missing id's name instead of returning.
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

public final class DialogInviteShareBinding implements ViewBinding {
  /**
   * Returned as-is by getRoot; the seven public fields are all descendants of this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivQrCode;

  /**
   * A LinearLayout found below the root, separate from rootView itself, because the lookup in bind
   * never matches the root.
   */
  @NonNull
  public final LinearLayout layoutInviteShare;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final TextView tvWechat;

  /**
   * Private, so bind is the only way to build one, and it calls this only after all seven lookups
   * are non-null.
   */
  private DialogInviteShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivQrCode, @NonNull LinearLayout layoutInviteShare,
      @NonNull TextView tvCopyLink, @NonNull TextView tvDownload, @NonNull TextView tvMoment,
      @NonNull TextView tvWechat) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivQrCode = ivQrCode;
    this.layoutInviteShare = layoutInviteShare;
    this.tvCopyLink = tvCopyLink;
    this.tvDownload = tvDownload;
    this.tvMoment = tvMoment;
    this.tvWechat = tvWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root has no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout's root; with attach set to true,
    // the parent would be returned and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_invite_share, parent, false);
    if (attachToParent) {
      // The root joins parent before bind runs, so if bind throws, the root remains attached;
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteShareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_close;
      // Each lookup assigns the generic result to its field type, so a view of the wrong class
      // under this id throws ClassCastException rather than taking the missing-id path.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layout_invite_share;
      LinearLayout layoutInviteShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteShare == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_moment;
      TextView tvMoment = ViewBindings.findChildViewById(rootView, id);
      if (tvMoment == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new DialogInviteShareBinding((LinearLayout) rootView, ivClose, ivQrCode,
          layoutInviteShare, tvCopyLink, tvDownload, tvMoment, tvWechat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With only tv_wechat absent, the six earlier lookups succeed, id is left at R.id.tv_wechat,
    // and the message ends with that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
