/*
 * Binds the include_live_top layout: inflate creates the tree from R.layout.include_live_top, and
 * bind fills one field per view. Bind looks up fourteen views by id, reuses the root as rlLiveTop,
 * and passes fifteen views plus the root to the private constructor. The first lookup that returns
 * null ends the process with an exception naming that id, so a binding that exists has every field
 * set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fields are final and set only through bind, so each instance refers to a single inflated or
 * bound view tree.
 */
public final class IncludeLiveTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final CircleImageView civAvatar1;

  @NonNull
  public final CircleImageView civAvatar2;

  @NonNull
  public final CircleImageView civAvatar3;

  @NonNull
  public final ImageView ivCloseLive;

  @NonNull
  public final LinearLayout layoutAvatar;

  /**
   * Refers to the root view itself, the same object getRoot returns, because bind assigns the root
   * here without a lookup.
   */
  @NonNull
  public final RelativeLayout rlLiveTop;

  @NonNull
  public final TextView tvEarning;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnlineNum;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Declared, passed and looked up after viewFlipper rather than in name order; its position in
   * the constructor call in bind must still line up with this parameter.
   */
  @NonNull
  public final ImageView ivFansClub;

  /**
   * Several neighbouring parameters share a type, such as the four CircleImageViews and six
   * TextViews, so a swapped argument in bind would compile and silently bind the wrong view.
   */
  private IncludeLiveTopBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView civAvatar,
      @NonNull CircleImageView civAvatar1, @NonNull CircleImageView civAvatar2,
      @NonNull CircleImageView civAvatar3, @NonNull ImageView ivCloseLive,
      @NonNull LinearLayout layoutAvatar, @NonNull RelativeLayout rlLiveTop,
      @NonNull TextView tvEarning, @NonNull TextView tvFollow, @NonNull TextView tvLike,
      @NonNull TextView tvLikeNum, @NonNull TextView tvName, @NonNull TextView tvOnlineNum,
      @NonNull ViewFlipper viewFlipper, @NonNull ImageView ivFansClub) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.civAvatar1 = civAvatar1;
    this.civAvatar2 = civAvatar2;
    this.civAvatar3 = civAvatar3;
    this.ivCloseLive = ivCloseLive;
    this.layoutAvatar = layoutAvatar;
    this.rlLiveTop = rlLiveTop;
    this.tvEarning = tvEarning;
    this.tvFollow = tvFollow;
    this.tvLike = tvLike;
    this.tvLikeNum = tvLikeNum;
    this.tvName = tvName;
    this.tvOnlineNum = tvOnlineNum;
    this.viewFlipper = viewFlipper;
    this.ivFansClub = ivFansClub;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the layout root; parent, when given, only
    // supplies layout parameters, and attaching happens by addView below.
    View root = inflater.inflate(R.layout.include_live_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveTopBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // id is overwritten before each lookup, so after a break it holds the resource id of the first
    // view not found.
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.civ_avatar1;
      CircleImageView civAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar1 == null) {
        break missingId;
      }

      id = R.id.civ_avatar2;
      CircleImageView civAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar2 == null) {
        break missingId;
      }

      id = R.id.civ_avatar3;
      CircleImageView civAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar3 == null) {
        break missingId;
      }

      id = R.id.iv_close_live;
      ImageView ivCloseLive = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseLive == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      // The root is cast here in the middle of the lookups, so a root of another type throws
      // ClassCastException before the text views are searched.
      RelativeLayout rlLiveTop = (RelativeLayout) rootView;

      id = R.id.tv_earning;
      TextView tvEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvEarning == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_online_num;
      TextView tvOnlineNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineNum == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }
      // Looked up last, so a layout lacking both this view and an earlier one reports only the
      // earlier one.
      id = R.id.iv_fans_club;
      ImageView ivFansClub = ViewBindings.findChildViewById(rootView, id);
      if (ivFansClub == null) {
        break missingId;
      }


      // The root is cast again for the rootView field; it is the same object as rlLiveTop.
      return new IncludeLiveTopBinding((RelativeLayout) rootView, civAvatar, civAvatar1, civAvatar2,
          civAvatar3, ivCloseLive, layoutAvatar, rlLiveTop, tvEarning, tvFollow, tvLike, tvLikeNum,
          tvName, tvOnlineNum, viewFlipper, ivFansClub);
    }
    // For a missing iv_fans_club, id is R.id.iv_fans_club and the message reads Missing required
    // view with ID: followed by a name like package:id/iv_fans_club.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
