/*
 * Gives typed access to the ten required child views of the activity_user_live_end layout, under a
 * RelativeLayout root. These include a CircleImageView from the hdodenhof library and two separate
 * RecyclerViews. The inflate overloads build the tree and call bind. bind looks up each id in
 * order and either builds the binding or throws, naming the first id that is absent. The binding's
 * fields are final, so one instance always refers to the views of the tree it was bound to.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityUserLiveEndBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the library's CircleImageView, so the view under civ_avatar must be that class, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutMyData;

  /**
   * recycle_live_detail and recycle_recommend_live are two distinct RecyclerViews. Each is found
   * by its own id and needs its own adapter and layout manager from the caller.
   */
  @NonNull
  public final RecyclerView recycleLiveDetail;

  @NonNull
  public final RecyclerView recycleRecommendLive;

  @NonNull
  public final TextView tvFollow;

  /**
   * tv_live_empty is required like every other id, so bind throws if it is missing, whatever its
   * visibility in the layout.
   */
  @NonNull
  public final TextView tvLiveEmpty;

  @NonNull
  public final TextView tvMoreLive;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWatchNum;

  private ActivityUserLiveEndBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutMyData, @NonNull RecyclerView recycleLiveDetail,
      @NonNull RecyclerView recycleRecommendLive, @NonNull TextView tvFollow,
      @NonNull TextView tvLiveEmpty, @NonNull TextView tvMoreLive, @NonNull TextView tvName,
      @NonNull TextView tvWatchNum) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ivBack = ivBack;
    this.layoutMyData = layoutMyData;
    this.recycleLiveDetail = recycleLiveDetail;
    this.recycleRecommendLive = recycleRecommendLive;
    this.tvFollow = tvFollow;
    this.tvLiveEmpty = tvLiveEmpty;
    this.tvMoreLive = tvMoreLive;
    this.tvName = tvName;
    this.tvWatchNum = tvWatchNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLiveEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching, so the root has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLiveEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root and not the parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_user_live_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLiveEndBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // civ_avatar is tried first. If it and tv_name are both absent, the message names civ_avatar,
    // and the remaining ids are not looked up.
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_my_data;
      LinearLayout layoutMyData = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyData == null) {
        break missingId;
      }

      id = R.id.recycle_live_detail;
      RecyclerView recycleLiveDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveDetail == null) {
        break missingId;
      }

      id = R.id.recycle_recommend_live;
      RecyclerView recycleRecommendLive = ViewBindings.findChildViewById(rootView, id);
      if (recycleRecommendLive == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_live_empty;
      TextView tvLiveEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEmpty == null) {
        break missingId;
      }

      id = R.id.tv_more_live;
      TextView tvMoreLive = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreLive == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_watch_num;
      TextView tvWatchNum = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchNum == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; any other top view type throws
      // ClassCastException.
      return new ActivityUserLiveEndBinding((RelativeLayout) rootView, civAvatar, ivBack,
          layoutMyData, recycleLiveDetail, recycleRecommendLive, tvFollow, tvLiveEmpty, tvMoreLive,
          tvName, tvWatchNum);
    }
    // id holds the lookup that failed, and getResourceName turns it into the package:type/name
    // string shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
