/*
 * Binds the views of the dialog_video_share_friend layout into one object of final fields, so
 * callers reach each child without their own lookups. inflate builds the view tree from the layout
 * and hands it to bind. bind looks up each required child by id, stops at the first one that is
 * absent, and throws with that id's resource name; otherwise it builds the binding. The root must
 * be a LinearLayout, and it is stored both as rootView and as shareChatSurface.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.ShareFriendRowView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DialogVideoShareFriendBinding implements ViewBinding {
  /**
   * Top view of the inflated tree, returned by getRoot; bind sets it to the same object as
   * shareChatSurface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etShareIdea;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RoundedImageView ivShareCover;

  @NonNull
  public final ConstraintLayout layoutShareChannels;

  @NonNull
  public final LinearLayout layoutShareCompose;

  /**
   * Not filled by a child lookup: bind sets this to the root view itself, so it and getRoot()
   * refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout shareChatSurface;

  @NonNull
  public final ShareFriendRowView shareFriendRow;

  @NonNull
  public final TextView temp;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final TextView tvShareSend;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final View viewShareBottomDivider;

  /**
   * Private, so instances come only from bind, which has checked that every argument is non-null
   * before calling it.
   */
  private DialogVideoShareFriendBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etShareIdea, @NonNull ImageView ivClose,
      @NonNull RoundedImageView ivShareCover,
      @NonNull ConstraintLayout layoutShareChannels,
      @NonNull LinearLayout layoutShareCompose, @NonNull LinearLayout shareChatSurface,
      @NonNull ShareFriendRowView shareFriendRow, @NonNull TextView temp,
      @NonNull TextView tvCopyLink, @NonNull TextView tvMoment,
      @NonNull TextView tvShareSend, @NonNull TextView tvWechat,
      @NonNull View viewShareBottomDivider) {
    this.rootView = rootView;
    this.etShareIdea = etShareIdea;
    this.ivClose = ivClose;
    this.ivShareCover = ivShareCover;
    this.layoutShareChannels = layoutShareChannels;
    this.layoutShareCompose = layoutShareCompose;
    this.shareChatSurface = shareChatSurface;
    this.shareFriendRow = shareFriendRow;
    this.temp = temp;
    this.tvCopyLink = tvCopyLink;
    this.tvMoment = tvMoment;
    this.tvShareSend = tvShareSend;
    this.tvWechat = tvWechat;
    this.viewShareBottomDivider = viewShareBottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoShareFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container to build
    // LayoutParams from, and the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoShareFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent but false for attach, so the inflater can build the root's LayoutParams
    // from the parent while adding happens below only on request; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_video_share_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoShareFriendBinding bind(@NonNull View rootView) {
    // On a missing view, id holds that view's resource id.
    int id;
    // Each lookup stores its id before searching, and views are checked in this fixed order; for
    // example, if et_share_idea exists but iv_close does not, the block exits with id set to
    // R.id.iv_close, and no later view is searched.
    missingId: {
      id = R.id.et_share_idea;
      EditText etShareIdea = ViewBindings.findChildViewById(rootView, id);
      if (etShareIdea == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_share_cover;
      RoundedImageView ivShareCover = ViewBindings.findChildViewById(rootView, id);
      if (ivShareCover == null) {
        break missingId;
      }

      id = R.id.layout_share_channels;
      ConstraintLayout layoutShareChannels = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareChannels == null) {
        break missingId;
      }

      id = R.id.layout_share_compose;
      LinearLayout layoutShareCompose = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareCompose == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root itself is taken by a cast; a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout shareChatSurface = (LinearLayout) rootView;

      id = R.id.share_friend_row;
      ShareFriendRowView shareFriendRow = ViewBindings.findChildViewById(rootView, id);
      if (shareFriendRow == null) {
        break missingId;
      }

      id = R.id.temp;
      TextView temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_moment;
      TextView tvMoment = ViewBindings.findChildViewById(rootView, id);
      if (tvMoment == null) {
        break missingId;
      }

      id = R.id.tv_share_send;
      TextView tvShareSend = ViewBindings.findChildViewById(rootView, id);
      if (tvShareSend == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.view_share_bottom_divider;
      View viewShareBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewShareBottomDivider == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null.
      return new DialogVideoShareFriendBinding((LinearLayout) rootView, etShareIdea, ivClose,
          ivShareCover, layoutShareChannels, layoutShareCompose, shareChatSurface, shareFriendRow,
          temp, tvCopyLink, tvMoment, tvShareSend, tvWechat, viewShareBottomDivider);
    }
    // getResourceName gives the full package:type/entry form, so the message names the exact view
    // the layout lacks, for example one ending in id/iv_close, instead of returning a partly
    // filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
