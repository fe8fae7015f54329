/*
 * Binds the activity_video_same layout: it inflates the layout or takes an existing root, finds
 * each required child by ID, and exposes the results as final fields for a screen with music-disc,
 * video-list and refresh views. Both inflate overloads end in bind, which does the lookups in a
 * fixed order and calls the private constructor only once every view has been found. If any lookup
 * comes back null, binding stops at that view and a NullPointerException names its resource.
 * Nothing is shared between instances, and each binding holds the views of one inflated tree.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.ShadowProjectionView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityVideoSameBinding implements ViewBinding {
  /**
   * getRoot returns this view, and it is the same object as main, because bind passes the root
   * cast to ConstraintLayout for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RoundedImageView ivCover;

  @NonNull
  public final RoundedImageView ivCoverBg;

  @NonNull
  public final RoundedImageView ivCoverDisc;

  @NonNull
  public final ImageView ivMusicStatus;

  @NonNull
  public final ImageView ivVideoBack;

  @NonNull
  public final ConstraintLayout layoutDisc;

  @NonNull
  public final ConstraintLayout layoutMusic;

  @NonNull
  public final LinearLayoutCompat layoutVideo;

  /**
   * Unlike the other fields, this is not a child lookup: it is the root view itself.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final NestedScrollView nestedScrollVideoSame;

  @NonNull
  public final RecyclerView recycleVideoDetail;

  @NonNull
  public final RelativeLayout rlSearchVideo;

  @NonNull
  public final ConstraintLayout rlTitle;

  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final ShadowProjectionView shadowProjectionView;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  @NonNull
  public final TextView tvMusicName;

  @NonNull
  public final TextView tvMusicSinger;

  /**
   * Only assigns the fields and checks nothing, so the non-null promise rests on bind having
   * rejected every missing view first.
   */
  private ActivityVideoSameBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RoundedImageView ivCover, @NonNull RoundedImageView ivCoverBg,
      @NonNull RoundedImageView ivCoverDisc, @NonNull ImageView ivMusicStatus,
      @NonNull ImageView ivVideoBack, @NonNull ConstraintLayout layoutDisc,
      @NonNull ConstraintLayout layoutMusic, @NonNull LinearLayoutCompat layoutVideo,
      @NonNull ConstraintLayout main, @NonNull NestedScrollView nestedScrollVideoSame,
      @NonNull RecyclerView recycleVideoDetail, @NonNull RelativeLayout rlSearchVideo,
      @NonNull ConstraintLayout rlTitle, @NonNull RecyclerView rvVideo,
      @NonNull ShadowProjectionView shadowProjectionView,
      @NonNull SmartRefreshLayout swipeLoadRefresh, @NonNull TextView tvMusicName,
      @NonNull TextView tvMusicSinger) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCover = ivCover;
    this.ivCoverBg = ivCoverBg;
    this.ivCoverDisc = ivCoverDisc;
    this.ivMusicStatus = ivMusicStatus;
    this.ivVideoBack = ivVideoBack;
    this.layoutDisc = layoutDisc;
    this.layoutMusic = layoutMusic;
    this.layoutVideo = layoutVideo;
    this.main = main;
    this.nestedScrollVideoSame = nestedScrollVideoSame;
    this.recycleVideoDetail = recycleVideoDetail;
    this.rlSearchVideo = rlSearchVideo;
    this.rlTitle = rlTitle;
    this.rvVideo = rvVideo;
    this.shadowProjectionView = shadowProjectionView;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvMusicName = tvMusicName;
    this.tvMusicSinger = tvMusicSinger;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params from, so the root's
    // XML layout attributes are not turned into params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view by hand, so the parent only
    // supplies layout params; when attachToParent is true the parent must not be null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_video_same, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so if a required view is missing, the exception is thrown while
    // the inflated root is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSameBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it identifies exactly which view
    // was not found.
    int id;
    // Every lookup that finds nothing breaks out of this labelled block, while full success
    // returns from inside it; reaching the code after the block therefore always means a missing
    // view.
    missingId: {
      id = R.id.iv_back;
      // The generic return is cast at this assignment, so a view with the right ID but the wrong
      // class raises ClassCastException rather than the missing-view error.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      RoundedImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_bg;
      RoundedImageView ivCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverBg == null) {
        break missingId;
      }

      id = R.id.iv_cover_disc;
      RoundedImageView ivCoverDisc = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverDisc == null) {
        break missingId;
      }

      id = R.id.iv_music_status;
      ImageView ivMusicStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicStatus == null) {
        break missingId;
      }

      id = R.id.iv_video_back;
      ImageView ivVideoBack = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoBack == null) {
        break missingId;
      }

      id = R.id.layout_disc;
      ConstraintLayout layoutDisc = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisc == null) {
        break missingId;
      }

      id = R.id.layout_music;
      ConstraintLayout layoutMusic = ViewBindings.findChildViewById(rootView, id);
      if (layoutMusic == null) {
        break missingId;
      }

      id = R.id.layout_video;
      LinearLayoutCompat layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      // Needs no lookup or null check, but a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.nested_scroll_video_same;
      NestedScrollView nestedScrollVideoSame = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollVideoSame == null) {
        break missingId;
      }

      id = R.id.recycle_video_detail;
      RecyclerView recycleVideoDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleVideoDetail == null) {
        break missingId;
      }

      id = R.id.rl_search_video;
      RelativeLayout rlSearchVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchVideo == null) {
        break missingId;
      }

      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rv_video;
      RecyclerView rvVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      id = R.id.shadowProjectionView;
      ShadowProjectionView shadowProjectionView = ViewBindings.findChildViewById(rootView, id);
      if (shadowProjectionView == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.tv_music_singer;
      TextView tvMusicSinger = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicSinger == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly, since several
      // parameters share a type and a swap would still compile.
      return new ActivityVideoSameBinding((ConstraintLayout) rootView, ivBack, ivCover, ivCoverBg,
          ivCoverDisc, ivMusicStatus, ivVideoBack, layoutDisc, layoutMusic, layoutVideo, main,
          nestedScrollVideoSame, recycleVideoDetail, rlSearchVideo, rlTitle, rvVideo,
          shadowProjectionView, swipeLoadRefresh, tvMusicName, tvMusicSinger);
    }
    // For example, if rv_video is absent, id still equals R.id.rv_video, and the message reports
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
