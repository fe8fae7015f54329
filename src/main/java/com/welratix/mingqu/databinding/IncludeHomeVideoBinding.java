/*
 * Holds typed references to the required children of the include_home_video layout, whose root
 * must be a RelativeLayout. Either inflate overload turns the layout resource into views and hands
 * the root to bind. bind looks up each child by id, stops at the first one that is absent, and
 * otherwise passes all of them to the private constructor. The resulting object only stores
 * references, and callers reach the view tree through getRoot and the public final fields, which
 * cannot be reassigned.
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
import com.borjabravo.readmoretextview.ReadMoreTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind, because the constructor is private. Every field is therefore
 * non-null once an instance exists, since bind rejects any absent child before construction.
 */
public final class IncludeHomeVideoBinding implements ViewBinding {
  /**
   * The same object as the view passed to bind, cast to RelativeLayout. It is private and reached
   * through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final RelativeLayout civVideoAvatar;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivFollowNo;

  @NonNull
  public final ImageView ivLabel;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivLiving;

  @NonNull
  public final ImageView ivSmilingFace;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final LinearLayout layoutBottomView;

  @NonNull
  public final LinearLayout layoutComment;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final RelativeLayout rlCollect;

  @NonNull
  public final RelativeLayout rlCollectView;

  @NonNull
  public final RelativeLayout rlFollow;

  @NonNull
  public final RelativeLayout rlHomeVideo;

  @NonNull
  public final RelativeLayout rlLike;

  @NonNull
  public final RelativeLayout rlLikeStar;

  @NonNull
  public final RelativeLayout rlLikeStarPag;

  @NonNull
  public final RelativeLayout rlLikeView;

  @NonNull
  public final RelativeLayout rlLivePag;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final RelativeLayout rlSeekbarTime;

  /**
   * The lookup in bind assigns the found view to this SlideSeekBar type. A view of another class
   * at slide_seekbar makes bind fail with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final SlideSeekBar slideSeekbar;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommentBt;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final ReadMoreTextView tvReadMore;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvVideoLocation;

  /**
   * A plain SeekBar, separate from slideSeekbar, and bind requires both of them to be present.
   */
  @NonNull
  public final SeekBar videoSeekbar;

  private IncludeHomeVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull RelativeLayout civVideoAvatar,
      @NonNull ImageView ivAlbum, @NonNull ImageView ivCollect, @NonNull ImageView ivFollowNo,
      @NonNull ImageView ivLabel, @NonNull ImageView ivLike, @NonNull ImageView ivLiving,
      @NonNull ImageView ivSmilingFace, @NonNull ImageView ivVideoPlay,
      @NonNull LinearLayout layoutBottomView, @NonNull LinearLayout layoutComment,
      @NonNull LinearLayout layoutTime, @NonNull RelativeLayout rlCollect,
      @NonNull RelativeLayout rlCollectView, @NonNull RelativeLayout rlFollow,
      @NonNull RelativeLayout rlHomeVideo, @NonNull RelativeLayout rlLike,
      @NonNull RelativeLayout rlLikeStar, @NonNull RelativeLayout rlLikeStarPag,
      @NonNull RelativeLayout rlLikeView, @NonNull RelativeLayout rlLivePag,
      @NonNull RelativeLayout rlLiving, @NonNull RelativeLayout rlSeekbarTime,
      @NonNull SlideSeekBar slideSeekbar, @NonNull TextView tvBottom, @NonNull TextView tvCollect,
      @NonNull TextView tvComment, @NonNull TextView tvCommentBt, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvLike, @NonNull TextView tvLiving, @NonNull TextView tvName,
      @NonNull TextView tvPublishTime, @NonNull ReadMoreTextView tvReadMore,
      @NonNull TextView tvShare, @NonNull TextView tvTotalTime, @NonNull TextView tvVideoLocation,
      @NonNull SeekBar videoSeekbar) {
    // Plain assignments in parameter order. Swapping two arguments of the same type, such as two
    // TextViews, would still compile but would quietly bind the wrong view to a field.
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.civVideoAvatar = civVideoAvatar;
    this.ivAlbum = ivAlbum;
    this.ivCollect = ivCollect;
    this.ivFollowNo = ivFollowNo;
    this.ivLabel = ivLabel;
    this.ivLike = ivLike;
    this.ivLiving = ivLiving;
    this.ivSmilingFace = ivSmilingFace;
    this.ivVideoPlay = ivVideoPlay;
    this.layoutBottomView = layoutBottomView;
    this.layoutComment = layoutComment;
    this.layoutTime = layoutTime;
    this.rlCollect = rlCollect;
    this.rlCollectView = rlCollectView;
    this.rlFollow = rlFollow;
    this.rlHomeVideo = rlHomeVideo;
    this.rlLike = rlLike;
    this.rlLikeStar = rlLikeStar;
    this.rlLikeStarPag = rlLikeStarPag;
    this.rlLikeView = rlLikeView;
    this.rlLivePag = rlLivePag;
    this.rlLiving = rlLiving;
    this.rlSeekbarTime = rlSeekbarTime;
    this.slideSeekbar = slideSeekbar;
    this.tvBottom = tvBottom;
    this.tvCollect = tvCollect;
    this.tvComment = tvComment;
    this.tvCommentBt = tvCommentBt;
    this.tvCurrentTime = tvCurrentTime;
    this.tvLike = tvLike;
    this.tvLiving = tvLiving;
    this.tvName = tvName;
    this.tvPublishTime = tvPublishTime;
    this.tvReadMore = tvReadMore;
    this.tvShare = tvShare;
    this.tvTotalTime = tvTotalTime;
    this.tvVideoLocation = tvVideoLocation;
    this.videoSeekbar = videoSeekbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view bind received. Calling findViewById on it therefore reaches the same
    // children these fields hold.
    return rootView;
  }

  @NonNull
  public static IncludeHomeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere. The caller has to add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHomeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, because with true inflate would return
    // parent instead of the layout's own root. parent, if given, only supplies layout params here,
    // and attaching happens below so that bind receives the real root.
    View root = inflater.inflate(R.layout.include_home_video, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws NullPointerException,
      // since nothing checks parent first.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHomeVideoBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id so the error can name it.
    int id;
    // The checks run in the order written, so when several children are absent only the first in
    // this sequence is reported. For example, if both iv_like and tv_like are missing, the message
    // names iv_like.
    missingId: {
      id = R.id.civ_avatar;
      // findChildViewById searches the views below rootView, not rootView itself. A child may
      // therefore sit at any depth under the root, but the root cannot match one of these ids.
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.civ_video_avatar;
      RelativeLayout civVideoAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civVideoAvatar == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_follow_no;
      ImageView ivFollowNo = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowNo == null) {
        break missingId;
      }

      id = R.id.iv_label;
      ImageView ivLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivLabel == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_living;
      ImageView ivLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivLiving == null) {
        break missingId;
      }

      id = R.id.iv_smiling_face;
      ImageView ivSmilingFace = ViewBindings.findChildViewById(rootView, id);
      if (ivSmilingFace == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.layout_bottom_view;
      LinearLayout layoutBottomView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomView == null) {
        break missingId;
      }

      id = R.id.layout_comment;
      LinearLayout layoutComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutComment == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.rl_collect;
      RelativeLayout rlCollect = ViewBindings.findChildViewById(rootView, id);
      if (rlCollect == null) {
        break missingId;
      }

      id = R.id.rl_collect_view;
      RelativeLayout rlCollectView = ViewBindings.findChildViewById(rootView, id);
      if (rlCollectView == null) {
        break missingId;
      }

      id = R.id.rl_follow;
      RelativeLayout rlFollow = ViewBindings.findChildViewById(rootView, id);
      if (rlFollow == null) {
        break missingId;
      }

      id = R.id.rl_home_video;
      RelativeLayout rlHomeVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlHomeVideo == null) {
        break missingId;
      }

      id = R.id.rl_like;
      RelativeLayout rlLike = ViewBindings.findChildViewById(rootView, id);
      if (rlLike == null) {
        break missingId;
      }

      id = R.id.rl_like_star;
      RelativeLayout rlLikeStar = ViewBindings.findChildViewById(rootView, id);
      if (rlLikeStar == null) {
        break missingId;
      }

      id = R.id.rl_like_star_pag;
      RelativeLayout rlLikeStarPag = ViewBindings.findChildViewById(rootView, id);
      if (rlLikeStarPag == null) {
        break missingId;
      }

      id = R.id.rl_like_view;
      RelativeLayout rlLikeView = ViewBindings.findChildViewById(rootView, id);
      if (rlLikeView == null) {
        break missingId;
      }

      id = R.id.rl_live_pag;
      RelativeLayout rlLivePag = ViewBindings.findChildViewById(rootView, id);
      if (rlLivePag == null) {
        break missingId;
      }

      id = R.id.rl_living;
      RelativeLayout rlLiving = ViewBindings.findChildViewById(rootView, id);
      if (rlLiving == null) {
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

      id = R.id.tv_bottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_comment_bt;
      TextView tvCommentBt = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentBt == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tv_read_more;
      // Typed as the readmoretextview library's ReadMoreTextView. A plain TextView at tv_read_more
      // makes the assignment fail with ClassCastException rather than a missing-view error.
      ReadMoreTextView tvReadMore = ViewBindings.findChildViewById(rootView, id);
      if (tvReadMore == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tv_video_location;
      TextView tvVideoLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoLocation == null) {
        break missingId;
      }

      id = R.id.video_seekbar;
      SeekBar videoSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekbar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast still requires the bound view to be a
      // RelativeLayout, and any other root type fails here with ClassCastException.
      return new IncludeHomeVideoBinding((RelativeLayout) rootView, civAvatar, civVideoAvatar,
          ivAlbum, ivCollect, ivFollowNo, ivLabel, ivLike, ivLiving, ivSmilingFace, ivVideoPlay,
          layoutBottomView, layoutComment, layoutTime, rlCollect, rlCollectView, rlFollow,
          rlHomeVideo, rlLike, rlLikeStar, rlLikeStarPag, rlLikeView, rlLivePag, rlLiving,
          rlSeekbarTime, slideSeekbar, tvBottom, tvCollect, tvComment, tvCommentBt, tvCurrentTime,
          tvLike, tvLiving, tvName, tvPublishTime, tvReadMore, tvShare, tvTotalTime, tvVideoLocation,
          videoSeekbar);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly built binding is ever returned. Code that wants to catch a missing view has to
    // catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
