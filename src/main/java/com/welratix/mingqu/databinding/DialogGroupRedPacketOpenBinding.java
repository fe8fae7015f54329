/*
 * Binds the open-red-packet dialog layout, whose root is a ConstraintLayout. It exposes fifteen
 * public view fields: fourteen are found by id under the root, and one, layoutOpenRoot, is the
 * root itself. bind resolves the fourteen in a fixed sequence and throws on the first absent one,
 * so every field of a returned binding is non-null. Despite their tv prefix, tvOpenClose is an
 * ImageView and tvOpenDetail a LinearLayout, so field types, not names, tell what each holds.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/** ViewBinding for {@code R.layout.dialog_group_red_packet_open}. */
public final class DialogGroupRedPacketOpenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOpenAction;

  @NonNull
  public final ImageView ivOpenAvatar;

  @NonNull
  public final ImageView ivOpenBlur;

  @NonNull
  public final ImageView ivOpenSkinBottom;

  @NonNull
  public final ImageView ivOpenSkinOpened;

  @NonNull
  public final ImageView ivOpenSkinTop;

  @NonNull
  public final ImageView ivOpenSkinTopPd;

  @NonNull
  public final ConstraintLayout layoutOpenBottom;

  @NonNull
  public final ConstraintLayout layoutOpenContent;

  /**
   * Not looked up by id: bind casts rootView into this field, so it and getRoot return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutOpenRoot;

  @NonNull
  public final ConstraintLayout layoutOpenTop;

  /**
   * Declared as ImageView even though it is named like a text view, so TextView methods cannot be
   * called on it without a cast.
   */
  @NonNull
  public final ImageView tvOpenClose;

  /**
   * A LinearLayout container despite the tv prefix.
   */
  @NonNull
  public final LinearLayout tvOpenDetail;

  @NonNull
  public final TextView tvOpenMessage;

  @NonNull
  public final TextView tvOpenSender;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling.
   */
  private DialogGroupRedPacketOpenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivOpenAction, @NonNull ImageView ivOpenAvatar,
      @NonNull ImageView ivOpenBlur, @NonNull ImageView ivOpenSkinBottom,
      @NonNull ImageView ivOpenSkinOpened, @NonNull ImageView ivOpenSkinTop,
      @NonNull ImageView ivOpenSkinTopPd, @NonNull ConstraintLayout layoutOpenBottom,
      @NonNull ConstraintLayout layoutOpenContent, @NonNull ConstraintLayout layoutOpenRoot,
      @NonNull ConstraintLayout layoutOpenTop, @NonNull ImageView tvOpenClose,
      @NonNull LinearLayout tvOpenDetail, @NonNull TextView tvOpenMessage,
      @NonNull TextView tvOpenSender) {
    this.rootView = rootView;
    this.ivOpenAction = ivOpenAction;
    this.ivOpenAvatar = ivOpenAvatar;
    this.ivOpenBlur = ivOpenBlur;
    this.ivOpenSkinBottom = ivOpenSkinBottom;
    this.ivOpenSkinOpened = ivOpenSkinOpened;
    this.ivOpenSkinTop = ivOpenSkinTop;
    this.ivOpenSkinTopPd = ivOpenSkinTopPd;
    this.layoutOpenBottom = layoutOpenBottom;
    this.layoutOpenContent = layoutOpenContent;
    this.layoutOpenRoot = layoutOpenRoot;
    this.layoutOpenTop = layoutOpenTop;
    this.tvOpenClose = tvOpenClose;
    this.tvOpenDetail = tvOpenDetail;
    this.tvOpenMessage = tvOpenMessage;
    this.tvOpenSender = tvOpenSender;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGroupRedPacketOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params for the root ConstraintLayout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGroupRedPacketOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_group_red_packet_open, parent, false);
    if (attachToParent) {
      // Attached before bind runs, so a missing id throws after the incomplete tree is already in
      // the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGroupRedPacketOpenBinding bind(@NonNull View rootView) {
    // With fourteen sequential lookups, id always holds the last one attempted, which on a break
    // is the one that failed.
    int id;
    missingId: {
      id = R.id.iv_open_action;
      ImageView ivOpenAction = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenAction == null) {
        break missingId;
      }

      id = R.id.iv_open_avatar;
      ImageView ivOpenAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenAvatar == null) {
        break missingId;
      }

      id = R.id.iv_open_blur;
      ImageView ivOpenBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenBlur == null) {
        break missingId;
      }

      id = R.id.iv_open_skin_bottom;
      ImageView ivOpenSkinBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenSkinBottom == null) {
        break missingId;
      }

      id = R.id.iv_open_skin_opened;
      ImageView ivOpenSkinOpened = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenSkinOpened == null) {
        break missingId;
      }

      id = R.id.iv_open_skin_top;
      ImageView ivOpenSkinTop = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenSkinTop == null) {
        break missingId;
      }

      id = R.id.iv_open_skin_top_pd;
      ImageView ivOpenSkinTopPd = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenSkinTopPd == null) {
        break missingId;
      }

      id = R.id.layout_open_bottom;
      ConstraintLayout layoutOpenBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenBottom == null) {
        break missingId;
      }

      id = R.id.layout_open_content;
      ConstraintLayout layoutOpenContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenContent == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById searches only
      // below rootView and could never return the root.
      ConstraintLayout layoutOpenRoot = (ConstraintLayout) rootView;

      id = R.id.layout_open_top;
      ConstraintLayout layoutOpenTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenTop == null) {
        break missingId;
      }

      id = R.id.tv_open_close;
      ImageView tvOpenClose = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenClose == null) {
        break missingId;
      }

      id = R.id.tv_open_detail;
      LinearLayout tvOpenDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenDetail == null) {
        break missingId;
      }

      id = R.id.tv_open_message;
      TextView tvOpenMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMessage == null) {
        break missingId;
      }

      id = R.id.tv_open_sender;
      TextView tvOpenSender = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenSender == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; swapping two views of the same
      // type, such as the seven ImageViews, would compile yet wire fields to the wrong views.
      return new DialogGroupRedPacketOpenBinding((ConstraintLayout) rootView, ivOpenAction,
          ivOpenAvatar, ivOpenBlur, ivOpenSkinBottom, ivOpenSkinOpened, ivOpenSkinTop,
          ivOpenSkinTopPd, layoutOpenBottom, layoutOpenContent, layoutOpenRoot, layoutOpenTop,
          tvOpenClose, tvOpenDetail, tvOpenMessage, tvOpenSender);
    }
    // For example, if iv_open_skin_top is absent, lookups stop there and the message names that
    // entry; later ids such as tv_open_sender are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
