/*
 * Holds typed references to the views of the item_search_video layout: a circular user avatar, two
 * like-state icons, a rounded cover image and four text views under a RelativeLayout root. Callers
 * either inflate the layout through an inflate overload or pass an already inflated view to bind.
 * Both routes end in bind, which looks up every child by id and builds the instance only when all
 * eight are found. The fields are final, so an instance stays tied to the same views for its whole
 * life.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemSearchVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civUserAvatar;

  @NonNull
  public final ImageView ivVideoLikeNo;

  @NonNull
  public final ImageView ivVideoLikeYes;

  @NonNull
  public final RoundedImageView rivVideoCover;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvReleaseTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVideoTxt;

  private ItemSearchVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civUserAvatar, @NonNull ImageView ivVideoLikeNo,
      @NonNull ImageView ivVideoLikeYes, @NonNull RoundedImageView rivVideoCover,
      @NonNull TextView tvLikeNum, @NonNull TextView tvReleaseTime, @NonNull TextView tvUserName,
      @NonNull TextView tvVideoTxt) {
    this.rootView = rootView;
    this.civUserAvatar = civUserAvatar;
    this.ivVideoLikeNo = ivVideoLikeNo;
    this.ivVideoLikeYes = ivVideoLikeYes;
    this.rivVideoCover = rivVideoCover;
    this.tvLikeNum = tvLikeNum;
    this.tvReleaseTime = tvReleaseTime;
    this.tvUserName = tvUserName;
    this.tvVideoTxt = tvVideoTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root that suit the
    // parent's type. Attach is always false here, so the inflated root, not the parent, is
    // returned and can be bound.
    View root = inflater.inflate(R.layout.item_search_video, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a break out of this block leaves id naming the
    // first view not found. For example, if iv_video_like_yes is absent, the two earlier lookups
    // succeed, id holds R.id.iv_video_like_yes, and the five later lookups never run.
    missingId: {
      id = R.id.civ_user_avatar;
      CircleImageView civUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_video_like_no;
      ImageView ivVideoLikeNo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoLikeNo == null) {
        break missingId;
      }

      id = R.id.iv_video_like_yes;
      ImageView ivVideoLikeYes = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoLikeYes == null) {
        break missingId;
      }

      id = R.id.riv_video_cover;
      RoundedImageView rivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (rivVideoCover == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_release_time;
      TextView tvReleaseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseTime == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_video_txt;
      TextView tvVideoTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTxt == null) {
        break missingId;
      }

      // The cast requires the given view to be a RelativeLayout; any other root type throws
      // ClassCastException here, even when every child was found.
      return new ItemSearchVideoBinding((RelativeLayout) rootView, civUserAvatar, ivVideoLikeNo,
          ivVideoLikeYes, rivVideoCover, tvLikeNum, tvReleaseTime, tvUserName, tvVideoTxt);
    }
    // Turns the stored id into its full resource name, so the exception message names the missing
    // view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
