/*
 * Holds typed references to the eighteen child views of the activity_magnify_picture layout. These
 * include images, a TXCloudVideoView, a SeekBar, a SlideSeekBar and several text views. inflate
 * builds the tree and delegates to bind. bind resolves every child by id in a fixed sequence and
 * throws with the resource name of the first one it cannot find, so a binding exists only when all
 * are present. No field aliases the root; getRoot alone returns the RelativeLayout.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.progressbar.SlideSeekBar;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityMagnifyPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TXCloudVideoView bgVideo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final ImageView ivVideoBt;

  @NonNull
  public final LinearLayout layoutVideoUpload;

  @NonNull
  public final RelativeLayout rlChangeBg;

  @NonNull
  public final RelativeLayout rlPictureBg;

  @NonNull
  public final RelativeLayout rlSeekbarTime;

  @NonNull
  public final LinearLayout rlVideoBg;

  /**
   * The app's own SlideSeekBar type from the view.progressbar package, separate from the framework
   * SeekBar held in videoSeekbar.
   */
  @NonNull
  public final SlideSeekBar slideSeekbar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvChangeBg;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvVideoUploadBt;

  @NonNull
  public final SeekBar videoSeekbar;

  private ActivityMagnifyPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull TXCloudVideoView bgVideo, @NonNull ImageView ivBack, @NonNull ImageView ivPicture,
      @NonNull ImageView ivVideoBt, @NonNull LinearLayout layoutVideoUpload,
      @NonNull RelativeLayout rlChangeBg, @NonNull RelativeLayout rlPictureBg,
      @NonNull RelativeLayout rlSeekbarTime, @NonNull LinearLayout rlVideoBg,
      @NonNull SlideSeekBar slideSeekbar, @NonNull TextView tvCancel, @NonNull TextView tvChange,
      @NonNull TextView tvChangeBg, @NonNull TextView tvCurrentTime, @NonNull TextView tvSave,
      @NonNull TextView tvTotalTime, @NonNull TextView tvVideoUploadBt,
      @NonNull SeekBar videoSeekbar) {
    this.rootView = rootView;
    this.bgVideo = bgVideo;
    this.ivBack = ivBack;
    this.ivPicture = ivPicture;
    this.ivVideoBt = ivVideoBt;
    this.layoutVideoUpload = layoutVideoUpload;
    this.rlChangeBg = rlChangeBg;
    this.rlPictureBg = rlPictureBg;
    this.rlSeekbarTime = rlSeekbarTime;
    this.rlVideoBg = rlVideoBg;
    this.slideSeekbar = slideSeekbar;
    this.tvCancel = tvCancel;
    this.tvChange = tvChange;
    this.tvChangeBg = tvChangeBg;
    this.tvCurrentTime = tvCurrentTime;
    this.tvSave = tvSave;
    this.tvTotalTime = tvTotalTime;
    this.tvVideoUploadBt = tvVideoUploadBt;
    this.videoSeekbar = videoSeekbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagnifyPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagnifyPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself instead of the parent, which is the view bind
    // expects to cast to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_magnify_picture, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagnifyPictureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Eighteen lookups run in order, each setting id first, and the first null breaks out so later
    // views are never searched. Example: if only tv_save is missing, the fourteen lookups before
    // it succeed, id holds R.id.tv_save, and the exception names id/tv_save.
    missingId: {
      id = R.id.bg_video;
      // findChildViewById is generic, so the result is cast to TXCloudVideoView on assignment. A
      // view of another type with this id throws ClassCastException rather than breaking to the
      // missing-view message.
      TXCloudVideoView bgVideo = ViewBindings.findChildViewById(rootView, id);
      if (bgVideo == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_video_bt;
      ImageView ivVideoBt = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoBt == null) {
        break missingId;
      }

      id = R.id.layout_video_upload;
      LinearLayout layoutVideoUpload = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoUpload == null) {
        break missingId;
      }

      id = R.id.rl_change_bg;
      RelativeLayout rlChangeBg = ViewBindings.findChildViewById(rootView, id);
      if (rlChangeBg == null) {
        break missingId;
      }

      id = R.id.rl_picture_bg;
      RelativeLayout rlPictureBg = ViewBindings.findChildViewById(rootView, id);
      if (rlPictureBg == null) {
        break missingId;
      }

      id = R.id.rl_seekbar_time;
      RelativeLayout rlSeekbarTime = ViewBindings.findChildViewById(rootView, id);
      if (rlSeekbarTime == null) {
        break missingId;
      }

      id = R.id.rl_video_bg;
      LinearLayout rlVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoBg == null) {
        break missingId;
      }

      id = R.id.slide_seekbar;
      // Same implicit cast as above, here to the app's SlideSeekBar, so a plain SeekBar under
      // slide_seekbar would not pass.
      SlideSeekBar slideSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (slideSeekbar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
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

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tv_video_upload_bt;
      TextView tvVideoUploadBt = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoUploadBt == null) {
        break missingId;
      }

      id = R.id.video_seekbar;
      // The last lookup; after it succeeds no break remains and control reaches the constructor.
      SeekBar videoSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found, so a wrong root type
      // surfaces only when the layout is otherwise complete.
      return new ActivityMagnifyPictureBinding((RelativeLayout) rootView, bgVideo, ivBack,
          ivPicture, ivVideoBt, layoutVideoUpload, rlChangeBg, rlPictureBg, rlSeekbarTime,
          rlVideoBg, slideSeekbar, tvCancel, tvChange, tvChangeBg, tvCurrentTime, tvSave,
          tvTotalTime, tvVideoUploadBt, videoSeekbar);
    }
    // Reached only through a break; getResourceName converts the last id assigned into its
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
