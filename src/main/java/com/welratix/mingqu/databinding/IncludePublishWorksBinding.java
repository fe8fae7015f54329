/*
 * Wraps the include_publish_works layout, a LinearLayout root with fifteen required descendants of
 * image, layout and text view types. Callers get a binding from inflate, which inflates the layout
 * and defers to bind, or from bind directly on an existing tree. bind resolves the descendants by
 * id in a fixed order and reuses the root itself for layoutPublishWorks. It either returns a fully
 * populated binding or throws a NullPointerException naming the first missing descendant.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class IncludePublishWorksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeleteVideo;

  @NonNull
  public final ImageView ivLocationClose;

  @NonNull
  public final ImageView ivTimingClose;

  /**
   * Same view as rootView, because bind fills it by casting the root, whose own id a child search
   * would not find.
   */
  @NonNull
  public final LinearLayout layoutPublishWorks;

  @NonNull
  public final RoundedImageView rivVideoCover;

  @NonNull
  public final RelativeLayout rlPublishTxt;

  @NonNull
  public final RelativeLayout rlTiming;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLock;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final TextView tvPublishAtFriend;

  @NonNull
  public final TextView tvPublishTopic;

  @NonNull
  public final TextView tvPublishTxt;

  @NonNull
  public final TextView tvPublishTxtNum;

  @NonNull
  public final TextView tvTiming;

  private IncludePublishWorksBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDeleteVideo, @NonNull ImageView ivLocationClose,
      @NonNull ImageView ivTimingClose, @NonNull LinearLayout layoutPublishWorks,
      @NonNull RoundedImageView rivVideoCover, @NonNull RelativeLayout rlPublishTxt,
      @NonNull RelativeLayout rlTiming, @NonNull TextView tvLocation, @NonNull TextView tvLock,
      @NonNull TextView tvPreview, @NonNull TextView tvPublish,
      @NonNull TextView tvPublishAtFriend, @NonNull TextView tvPublishTopic,
      @NonNull TextView tvPublishTxt, @NonNull TextView tvPublishTxtNum,
      @NonNull TextView tvTiming) {
    this.rootView = rootView;
    this.ivDeleteVideo = ivDeleteVideo;
    this.ivLocationClose = ivLocationClose;
    this.ivTimingClose = ivTimingClose;
    this.layoutPublishWorks = layoutPublishWorks;
    this.rivVideoCover = rivVideoCover;
    this.rlPublishTxt = rlPublishTxt;
    this.rlTiming = rlTiming;
    this.tvLocation = tvLocation;
    this.tvLock = tvLock;
    this.tvPreview = tvPreview;
    this.tvPublish = tvPublish;
    this.tvPublishAtFriend = tvPublishAtFriend;
    this.tvPublishTopic = tvPublishTopic;
    this.tvPublishTxt = tvPublishTxt;
    this.tvPublishTxtNum = tvPublishTxtNum;
    this.tvTiming = tvTiming;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePublishWorksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws NullPointerException at addView. Otherwise
   * inflation never attaches, so the parent, if any, only supplies layout parameters.
   */
  @NonNull
  public static IncludePublishWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_publish_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first id with no matching descendant, and later ids are not checked.
   */
  @NonNull
  public static IncludePublishWorksBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The three ImageView lookups come before the root cast, so a tree missing iv_delete_video
      // is reported as a missing view even when its root is not a LinearLayout.
      id = R.id.iv_delete_video;
      ImageView ivDeleteVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteVideo == null) {
        break missingId;
      }

      id = R.id.iv_location_close;
      ImageView ivLocationClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationClose == null) {
        break missingId;
      }

      id = R.id.iv_timing_close;
      ImageView ivTimingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTimingClose == null) {
        break missingId;
      }

      // Cast rather than looked up because the outer LinearLayout is rootView itself. Placed
      // between lookups, it throws ClassCastException only once the first three children were
      // found.
      LinearLayout layoutPublishWorks = (LinearLayout) rootView;

      id = R.id.riv_video_cover;
      // findChildViewById's result is cast to the assignment type at this call, so a view under
      // riv_video_cover of another class fails with ClassCastException here instead of being
      // reported as missing.
      RoundedImageView rivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (rivVideoCover == null) {
        break missingId;
      }

      id = R.id.rl_publish_txt;
      RelativeLayout rlPublishTxt = ViewBindings.findChildViewById(rootView, id);
      if (rlPublishTxt == null) {
        break missingId;
      }

      id = R.id.rl_timing;
      RelativeLayout rlTiming = ViewBindings.findChildViewById(rootView, id);
      if (rlTiming == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_lock;
      TextView tvLock = ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_publish_at_friend;
      TextView tvPublishAtFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishAtFriend == null) {
        break missingId;
      }

      id = R.id.tv_publish_topic;
      TextView tvPublishTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTopic == null) {
        break missingId;
      }

      id = R.id.tv_publish_txt;
      TextView tvPublishTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTxt == null) {
        break missingId;
      }

      id = R.id.tv_publish_txt_num;
      TextView tvPublishTxtNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTxtNum == null) {
        break missingId;
      }

      id = R.id.tv_timing;
      TextView tvTiming = ViewBindings.findChildViewById(rootView, id);
      if (tvTiming == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is passed twice, once as
      // rootView and once as layoutPublishWorks.
      return new IncludePublishWorksBinding((LinearLayout) rootView, ivDeleteVideo,
          ivLocationClose, ivTimingClose, layoutPublishWorks, rivVideoCover, rlPublishTxt, rlTiming,
          tvLocation, tvLock, tvPreview, tvPublish, tvPublishAtFriend, tvPublishTopic,
          tvPublishTxt, tvPublishTxtNum, tvTiming);
    }
    // id holds the last value assigned before the break, so with tv_lock and tv_timing both absent
    // the name built here is that of tv_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
