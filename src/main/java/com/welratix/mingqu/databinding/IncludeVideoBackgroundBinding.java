/*
 * Binds the include_video_background layout, whose root is a SmartRefreshLayout holding a
 * TXCloudVideoView, two seek bars, time labels and background controls. The inflate overloads
 * build the tree and pass its root to bind. bind looks up eleven children by id in a fixed order,
 * then casts the root, and builds the binding only if everything resolves. Unlike a failed lookup,
 * a root of the wrong type shows up as a ClassCastException rather than the missing-view
 * NullPointerException. All fields are final and set once in the private constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.progressbar.SlideSeekBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class IncludeVideoBackgroundBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final TXCloudVideoView bgVideo;

  @NonNull
  public final ImageView ivVideoBt;

  @NonNull
  public final ImageView ivVideoClose;

  @NonNull
  public final RelativeLayout layoutChangeBg;

  @NonNull
  public final RelativeLayout rlSeekbarTime;

  /**
   * A SlideSeekBar, a separate view from videoSeekbar; both must exist in the layout, or bind
   * throws.
   */
  @NonNull
  public final SlideSeekBar slideSeekbar;

  @NonNull
  public final TextView tvChangeBg;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvRestoreHome;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * A plain platform SeekBar, unlike slideSeekbar.
   */
  @NonNull
  public final SeekBar videoSeekbar;

  /**
   * Taken from the root by cast in bind, never by child lookup, so it always equals getRoot().
   */
  @NonNull
  public final SmartRefreshLayout videoSwipe;

  private IncludeVideoBackgroundBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull TXCloudVideoView bgVideo, @NonNull ImageView ivVideoBt,
      @NonNull ImageView ivVideoClose, @NonNull RelativeLayout layoutChangeBg,
      @NonNull RelativeLayout rlSeekbarTime, @NonNull SlideSeekBar slideSeekbar,
      @NonNull TextView tvChangeBg, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvRestoreHome, @NonNull TextView tvTotalTime,
      @NonNull SeekBar videoSeekbar, @NonNull SmartRefreshLayout videoSwipe) {
    this.rootView = rootView;
    this.bgVideo = bgVideo;
    this.ivVideoBt = ivVideoBt;
    this.ivVideoClose = ivVideoClose;
    this.layoutChangeBg = layoutChangeBg;
    this.rlSeekbarTime = rlSeekbarTime;
    this.slideSeekbar = slideSeekbar;
    this.tvChangeBg = tvChangeBg;
    this.tvCurrentTime = tvCurrentTime;
    this.tvRestoreHome = tvRestoreHome;
    this.tvTotalTime = tvTotalTime;
    this.videoSeekbar = videoSeekbar;
    this.videoSwipe = videoSwipe;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeVideoBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from its XML layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeVideoBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false gives the root layout params for that
    // parent while still returning the root itself. That root is what bind needs, since the root
    // must be the SmartRefreshLayout.
    View root = inflater.inflate(R.layout.include_video_background, parent, false);
    // A true flag requires a non-null parent; a null parent throws NullPointerException on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeVideoBackgroundBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      // Each step stores the id before looking it up, so a break leaves id naming the first absent
      // view. For example, with bg_video present and iv_video_bt absent, the message names
      // iv_video_bt.
      id = R.id.bg_video;
      TXCloudVideoView bgVideo = ViewBindings.findChildViewById(rootView, id);
      if (bgVideo == null) {
        break missingId;
      }

      id = R.id.iv_video_bt;
      ImageView ivVideoBt = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoBt == null) {
        break missingId;
      }

      id = R.id.iv_video_close;
      ImageView ivVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoClose == null) {
        break missingId;
      }

      id = R.id.layout_change_bg;
      RelativeLayout layoutChangeBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeBg == null) {
        break missingId;
      }

      id = R.id.rl_seekbar_time;
      RelativeLayout rlSeekbarTime = ViewBindings.findChildViewById(rootView, id);
      if (rlSeekbarTime == null) {
        break missingId;
      }

      id = R.id.slide_seekbar;
      SlideSeekBar slideSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (slideSeekbar == null) {
        break missingId;
      }

      id = R.id.tv_change_bg;
      TextView tvChangeBg = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeBg == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_restore_home;
      TextView tvRestoreHome = ViewBindings.findChildViewById(rootView, id);
      if (tvRestoreHome == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.video_seekbar;
      SeekBar videoSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekbar == null) {
        break missingId;
      }

      // The cast comes after all eleven lookups, so a layout missing a child reports that child
      // first. The cast only runs once all children are found.
      SmartRefreshLayout videoSwipe = (SmartRefreshLayout) rootView;

      // Every argument is non-null here, since each lookup either succeeded or broke out of the
      // block.
      return new IncludeVideoBackgroundBinding((SmartRefreshLayout) rootView, bgVideo, ivVideoBt,
          ivVideoClose, layoutChangeBg, rlSeekbarTime, slideSeekbar, tvChangeBg, tvCurrentTime,
          tvRestoreHome, tvTotalTime, videoSeekbar, videoSwipe);
    }
    // Builds the message from the qualified resource name, for example
    // "com.welratix.mingqu:id/video_seekbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
