/*
 * Wraps include_home_live, a RelativeLayout holding mask image and text, live title, name,
 * location and status texts, relation labels, an enter-live panel with a cancel text, and a
 * landscape image button. bind walks fourteen child ids in a fixed order and returns a binding
 * only when all of them are found. It takes the root for rlHomeLive without a lookup. Both inflate
 * overloads pass their root into bind, so every path that yields a binding has passed the same
 * checks.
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

public final class IncludeHomeLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLiveMask;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final RelativeLayout rlEnterLive;

  /**
   * The root itself, also returned by getRoot; never looked up by id.
   */
  @NonNull
  public final RelativeLayout rlHomeLive;

  @NonNull
  public final RelativeLayout rlLiveData;

  @NonNull
  public final TextView tvCancelEnter;

  @NonNull
  public final TextView tvHit;

  @NonNull
  public final TextView tvLiveLocation;

  @NonNull
  public final TextView tvLiveMask;

  @NonNull
  public final TextView tvLiveName;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvYouFollow;

  @NonNull
  public final TextView tvYouFriend;

  /**
   * Checked last in bind, so a layout lacking only this view still fails, but only after the
   * thirteen other lookups succeed.
   */
  @NonNull
  public final ImageView ivBtnLandscape;

  /**
   * Parameter order here fixes the order bind must pass arguments in; many share a type, so a
   * mismatch compiles but swaps fields.
   */
  private IncludeHomeLiveBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLiveMask,
      @NonNull LinearLayout layoutType, @NonNull RelativeLayout rlEnterLive,
      @NonNull RelativeLayout rlHomeLive, @NonNull RelativeLayout rlLiveData,
      @NonNull TextView tvCancelEnter, @NonNull TextView tvHit, @NonNull TextView tvLiveLocation,
      @NonNull TextView tvLiveMask, @NonNull TextView tvLiveName, @NonNull TextView tvLiveTitle,
      @NonNull TextView tvLiving, @NonNull TextView tvYouFollow, @NonNull TextView tvYouFriend,
      @NonNull ImageView ivBtnLandscape) {
    this.rootView = rootView;
    this.ivLiveMask = ivLiveMask;
    this.layoutType = layoutType;
    this.rlEnterLive = rlEnterLive;
    this.rlHomeLive = rlHomeLive;
    this.rlLiveData = rlLiveData;
    this.tvCancelEnter = tvCancelEnter;
    this.tvHit = tvHit;
    this.tvLiveLocation = tvLiveLocation;
    this.tvLiveMask = tvLiveMask;
    this.tvLiveName = tvLiveName;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiving = tvLiving;
    this.tvYouFollow = tvYouFollow;
    this.tvYouFriend = tvYouFriend;
    this.ivBtnLandscape = ivBtnLandscape;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHomeLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHomeLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root comes back for bind; a given parent only
    // supplies layout parameters, and a true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.include_home_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHomeLiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: with only tv_live_title absent, nine lookups and the root cast pass, id becomes
    // R.id.tv_live_title, and the message ends in id/tv_live_title.
    missingId: {
      id = R.id.iv_live_mask;
      ImageView ivLiveMask = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveMask == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      id = R.id.rl_enter_live;
      RelativeLayout rlEnterLive = ViewBindings.findChildViewById(rootView, id);
      if (rlEnterLive == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException after the first three lookups pass, before rl_live_data is checked.
      RelativeLayout rlHomeLive = (RelativeLayout) rootView;

      id = R.id.rl_live_data;
      RelativeLayout rlLiveData = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveData == null) {
        break missingId;
      }

      id = R.id.tv_cancel_enter;
      TextView tvCancelEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelEnter == null) {
        break missingId;
      }

      id = R.id.tv_hit;
      TextView tvHit = ViewBindings.findChildViewById(rootView, id);
      if (tvHit == null) {
        break missingId;
      }

      id = R.id.tv_live_location;
      TextView tvLiveLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLocation == null) {
        break missingId;
      }

      id = R.id.tv_live_mask;
      TextView tvLiveMask = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveMask == null) {
        break missingId;
      }

      id = R.id.tv_live_name;
      TextView tvLiveName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveName == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_you_follow;
      TextView tvYouFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvYouFollow == null) {
        break missingId;
      }

      id = R.id.tv_you_friend;
      TextView tvYouFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvYouFriend == null) {
        break missingId;
      }

      id = R.id.iv_btn_landscape;
      ImageView ivBtnLandscape = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnLandscape == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field; by this point the earlier cast has
      // already succeeded, so this one cannot fail.
      return new IncludeHomeLiveBinding((RelativeLayout) rootView, ivLiveMask, layoutType,
          rlEnterLive, rlHomeLive, rlLiveData, tvCancelEnter, tvHit, tvLiveLocation, tvLiveMask,
          tvLiveName, tvLiveTitle, tvLiving, tvYouFollow, tvYouFriend, ivBtnLandscape);
    }
    // The numeric id from the failed lookup becomes a readable resource name, so the message
    // identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
