/*
 * Gives typed access to the views of the item_video_manage layout, so callers can fill a row
 * without repeated id lookups. Both inflate overloads build the tree from that layout and pass it
 * to bind. bind finds each of the eighteen child views by id, in a fixed order, and either returns
 * a binding holding all of them or throws naming the first id it could not find. The binding keeps
 * only these final references, set once in the private constructor.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemVideoManageBinding implements ViewBinding {
  /**
   * Top of the tree, typed as LinearLayout because bind casts the root to that type; getRoot hands
   * it out so the row can be placed in a container.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are read directly by callers; none is null, since bind never reaches the
   * constructor while any lookup has failed.
   */
  @NonNull
  public final ConstraintLayout clVideoStats;

  @NonNull
  public final RoundedImageView ivVideoCover;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final LinearLayout layoutVideoTags;

  @NonNull
  public final TextView tvBg;

  @NonNull
  public final TextView tvCommentTag;

  @NonNull
  public final TextView tvCommissionAmount;

  @NonNull
  public final TextView tvCommissionLabel;

  @NonNull
  public final TextView tvGmvAmount;

  @NonNull
  public final TextView tvGmvLabel;

  @NonNull
  public final TextView tvMountComment;

  @NonNull
  public final TextView tvMountVideo;

  @NonNull
  public final TextView tvOrderCount;

  @NonNull
  public final TextView tvOrderLabel;

  @NonNull
  public final TextView tvPromoteTag;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final TextView tvVideoTitle;

  /**
   * Only stores its arguments; the non-null checks have already been done by bind, the sole caller
   * of this private constructor.
   */
  private ItemVideoManageBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clVideoStats, @NonNull RoundedImageView ivVideoCover,
      @NonNull ImageView ivVideoPlay, @NonNull LinearLayout layoutVideoTags, @NonNull TextView tvBg,
      @NonNull TextView tvCommentTag, @NonNull TextView tvCommissionAmount,
      @NonNull TextView tvCommissionLabel, @NonNull TextView tvGmvAmount,
      @NonNull TextView tvGmvLabel, @NonNull TextView tvMountComment, @NonNull TextView tvMountVideo,
      @NonNull TextView tvOrderCount, @NonNull TextView tvOrderLabel, @NonNull TextView tvPromoteTag,
      @NonNull TextView tvPublishTime, @NonNull TextView tvVideoDuration,
      @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.clVideoStats = clVideoStats;
    this.ivVideoCover = ivVideoCover;
    this.ivVideoPlay = ivVideoPlay;
    this.layoutVideoTags = layoutVideoTags;
    this.tvBg = tvBg;
    this.tvCommentTag = tvCommentTag;
    this.tvCommissionAmount = tvCommissionAmount;
    this.tvCommissionLabel = tvCommissionLabel;
    this.tvGmvAmount = tvGmvAmount;
    this.tvGmvLabel = tvGmvLabel;
    this.tvMountComment = tvMountComment;
    this.tvMountVideo = tvMountVideo;
    this.tvOrderCount = tvOrderCount;
    this.tvOrderLabel = tvOrderLabel;
    this.tvPromoteTag = tvPromoteTag;
    this.tvPublishTime = tvPublishTime;
    this.tvVideoDuration = tvVideoDuration;
    this.tvVideoTitle = tvVideoTitle;
  }

  /**
   * Java allows this covariant override, so the ViewBinding contract is met while callers get a
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoManageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater drops the root's layout_ attributes from the XML, so the
    // caller must supply layout parameters when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given here only so the inflater can build matching layout parameters;
    // attaching is left to the next step, and when attachToParent is true the parent must be
    // non-null because it is dereferenced there.
    View root = inflater.inflate(R.layout.item_video_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end in bind, so a layout lacking any required id fails with the same
    // exception whichever overload is used.
    return bind(root);
  }

  @NonNull
  public static ItemVideoManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is written before each lookup, so after a break it still holds the id that failed; if
    // both tv_bg and tv_video_title were absent, the message would name tv_bg, because it is
    // checked first.
    missingId: {
      id = R.id.cl_video_stats;
      // findChildViewById searches the views beneath rootView and returns null for an absent id
      // instead of throwing, which is what sends each miss to the error path.
      ConstraintLayout clVideoStats = ViewBindings.findChildViewById(rootView, id);
      if (clVideoStats == null) {
        break missingId;
      }

      id = R.id.iv_video_cover;
      RoundedImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.layout_video_tags;
      LinearLayout layoutVideoTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoTags == null) {
        break missingId;
      }

      id = R.id.tv_bg;
      TextView tvBg = ViewBindings.findChildViewById(rootView, id);
      if (tvBg == null) {
        break missingId;
      }

      id = R.id.tv_comment_tag;
      TextView tvCommentTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTag == null) {
        break missingId;
      }

      id = R.id.tv_commission_amount;
      TextView tvCommissionAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionAmount == null) {
        break missingId;
      }

      id = R.id.tv_commission_label;
      TextView tvCommissionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionLabel == null) {
        break missingId;
      }

      id = R.id.tv_gmv_amount;
      TextView tvGmvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvGmvAmount == null) {
        break missingId;
      }

      id = R.id.tv_gmv_label;
      TextView tvGmvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGmvLabel == null) {
        break missingId;
      }

      id = R.id.tv_mount_comment;
      TextView tvMountComment = ViewBindings.findChildViewById(rootView, id);
      if (tvMountComment == null) {
        break missingId;
      }

      id = R.id.tv_mount_video;
      TextView tvMountVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvMountVideo == null) {
        break missingId;
      }

      id = R.id.tv_order_count;
      TextView tvOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCount == null) {
        break missingId;
      }

      id = R.id.tv_order_label;
      TextView tvOrderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderLabel == null) {
        break missingId;
      }

      id = R.id.tv_promote_tag;
      TextView tvPromoteTag = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoteTag == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.tv_video_title;
      TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      // A layout whose root is not a LinearLayout throws ClassCastException here, after every
      // lookup has succeeded.
      return new ItemVideoManageBinding((LinearLayout) rootView, clVideoStats, ivVideoCover,
          ivVideoPlay, layoutVideoTags, tvBg, tvCommentTag, tvCommissionAmount, tvCommissionLabel,
          tvGmvAmount, tvGmvLabel, tvMountComment, tvMountVideo, tvOrderCount, tvOrderLabel,
          tvPromoteTag, tvPublishTime, tvVideoDuration, tvVideoTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
