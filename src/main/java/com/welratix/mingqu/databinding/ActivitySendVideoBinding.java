/*
 * Binds the views of the activity_send_video layout to typed fields so that callers reach them
 * without repeated id lookups. inflate builds the view tree from the layout resource and hands its
 * root to bind, and bind can also be called on a tree that already exists. bind looks each
 * required view up by id under the root and stops at the first one it cannot find, throwing an
 * exception that names it. Otherwise it passes every view, plus a nested binding for the included
 * edit layout, to the private constructor. The resulting object holds only final references and
 * does no further lookups.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.GlassTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

/**
 * Every public field is final and set once in the constructor, and only bind creates instances, so
 * after a successful bind none of these references is null.
 */
public final class ActivitySendVideoBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object as layoutPublishWorks,
   * because bind uses the root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLocationClose;

  @NonNull
  public final ImageView ivShopDelete;

  @NonNull
  public final ImageView ivShopEntry;

  @NonNull
  public final ImageView ivTimingClose;

  /**
   * Not found by id: bind casts the root view itself into this field, so it always equals what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutPublishWorks;

  /**
   * Nested binding for the included edit layout. The views inside that include are reached through
   * this object, not as fields of this class.
   */
  @NonNull
  public final LayoutSendVideoEditBinding layoutSendVideoEdit;

  @NonNull
  public final LinearLayout layoutVideoShop;

  @NonNull
  public final LinearLayout lvBtn;

  @NonNull
  public final RoundedImageView rivVideoCover;

  @NonNull
  public final RelativeLayout rlCommentAllow;

  @NonNull
  public final RelativeLayout rlPublishTxt;

  @NonNull
  public final RelativeLayout rlSameAllow;

  @NonNull
  public final RelativeLayout rlSave;

  @NonNull
  public final RelativeLayout rlSaveAllow;

  @NonNull
  public final RelativeLayout rlTiming;

  @NonNull
  public final ConstraintLayout rlTitle;

  @NonNull
  public final RelativeLayout rlVideoShop;

  /**
   * The four switch fields use the imported SwitchView class rather than a platform switch, so the
   * matching views in the layout must be of that type.
   */
  @NonNull
  public final SwitchView swCommentAllow;

  @NonNull
  public final SwitchView swSameAllow;

  @NonNull
  public final SwitchView swSave;

  @NonNull
  public final SwitchView swSaveAllow;

  @NonNull
  public final TextView tvCommentAllow;

  /**
   * Typed as the app's GlassTextView, so the view with this id in the layout must be that class or
   * a subclass. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GlassTextView tvEditCover;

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
  public final TextView tvSameAllow;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSaveAllow;

  @NonNull
  public final TextView tvShopName;

  @NonNull
  public final TextView tvTiming;

  @NonNull
  public final TextView tvVideoHint;

  /**
   * Private so that instances come only from bind, which has already checked each argument; the
   * constructor just stores them.
   */
  private ActivitySendVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivLocationClose, @NonNull ImageView ivShopDelete,
      @NonNull ImageView ivShopEntry, @NonNull ImageView ivTimingClose,
      @NonNull ConstraintLayout layoutPublishWorks,
      @NonNull LayoutSendVideoEditBinding layoutSendVideoEdit,
      @NonNull LinearLayout layoutVideoShop, @NonNull LinearLayout lvBtn,
      @NonNull RoundedImageView rivVideoCover, @NonNull RelativeLayout rlCommentAllow,
      @NonNull RelativeLayout rlPublishTxt, @NonNull RelativeLayout rlSameAllow,
      @NonNull RelativeLayout rlSave, @NonNull RelativeLayout rlSaveAllow,
      @NonNull RelativeLayout rlTiming, @NonNull ConstraintLayout rlTitle,
      @NonNull RelativeLayout rlVideoShop, @NonNull SwitchView swCommentAllow,
      @NonNull SwitchView swSameAllow, @NonNull SwitchView swSave, @NonNull SwitchView swSaveAllow,
      @NonNull TextView tvCommentAllow, @NonNull GlassTextView tvEditCover,
      @NonNull TextView tvLocation, @NonNull TextView tvLock, @NonNull TextView tvPreview,
      @NonNull TextView tvPublish, @NonNull TextView tvPublishAtFriend,
      @NonNull TextView tvPublishTopic, @NonNull TextView tvPublishTxt,
      @NonNull TextView tvPublishTxtNum, @NonNull TextView tvSameAllow, @NonNull TextView tvSave,
      @NonNull TextView tvSaveAllow, @NonNull TextView tvShopName, @NonNull TextView tvTiming,
      @NonNull TextView tvVideoHint) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivLocationClose = ivLocationClose;
    this.ivShopDelete = ivShopDelete;
    this.ivShopEntry = ivShopEntry;
    this.ivTimingClose = ivTimingClose;
    this.layoutPublishWorks = layoutPublishWorks;
    this.layoutSendVideoEdit = layoutSendVideoEdit;
    this.layoutVideoShop = layoutVideoShop;
    this.lvBtn = lvBtn;
    this.rivVideoCover = rivVideoCover;
    this.rlCommentAllow = rlCommentAllow;
    this.rlPublishTxt = rlPublishTxt;
    this.rlSameAllow = rlSameAllow;
    this.rlSave = rlSave;
    this.rlSaveAllow = rlSaveAllow;
    this.rlTiming = rlTiming;
    this.rlTitle = rlTitle;
    this.rlVideoShop = rlVideoShop;
    this.swCommentAllow = swCommentAllow;
    this.swSameAllow = swSameAllow;
    this.swSave = swSave;
    this.swSaveAllow = swSaveAllow;
    this.tvCommentAllow = tvCommentAllow;
    this.tvEditCover = tvEditCover;
    this.tvLocation = tvLocation;
    this.tvLock = tvLock;
    this.tvPreview = tvPreview;
    this.tvPublish = tvPublish;
    this.tvPublishAtFriend = tvPublishAtFriend;
    this.tvPublishTopic = tvPublishTopic;
    this.tvPublishTxt = tvPublishTxt;
    this.tvPublishTxtNum = tvPublishTxtNum;
    this.tvSameAllow = tvSameAllow;
    this.tvSave = tvSave;
    this.tvSaveAllow = tvSaveAllow;
    this.tvShopName = tvShopName;
    this.tvTiming = tvTiming;
    this.tvVideoHint = tvVideoHint;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to the concrete ConstraintLayout that bind
   * cast the root to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must attach it, for example by passing getRoot to setContentView.
   */
  @NonNull
  public static ActivitySendVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivitySendVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be generated from it. Attaching is
    // always false here and done by addView below, so bind receives the layout's own root view in
    // both cases.
    View root = inflater.inflate(R.layout.activity_send_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout, since it is cast twice below. Lookups run in field
   * order, so when several views are missing, only the first in that order is reported.
   */
  @NonNull
  public static ActivitySendVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it holds exactly the id that was not found.
      // For example, if iv_back is found but iv_location_close is not, id is
      // R.id.iv_location_close when the block is left.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_location_close;
      ImageView ivLocationClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationClose == null) {
        break missingId;
      }

      id = R.id.iv_shop_delete;
      ImageView ivShopDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivShopDelete == null) {
        break missingId;
      }

      id = R.id.iv_shop_entry;
      ImageView ivShopEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivShopEntry == null) {
        break missingId;
      }

      id = R.id.iv_timing_close;
      ImageView ivTimingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTimingClose == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this step can never break out of the block. A
      // root that is not a ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout layoutPublishWorks = (ConstraintLayout) rootView;

      id = R.id.layout_send_video_edit;
      // Found as a plain View because it is an included layout. Problems with the views inside it
      // surface from LayoutSendVideoEditBinding.bind on the next step, not from this method's
      // missing-id path.
      View layoutSendVideoEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendVideoEdit == null) {
        break missingId;
      }
      LayoutSendVideoEditBinding binding_layoutSendVideoEdit = LayoutSendVideoEditBinding.bind(layoutSendVideoEdit);

      id = R.id.layout_video_shop;
      LinearLayout layoutVideoShop = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoShop == null) {
        break missingId;
      }

      id = R.id.lv_btn;
      LinearLayout lvBtn = ViewBindings.findChildViewById(rootView, id);
      if (lvBtn == null) {
        break missingId;
      }

      id = R.id.riv_video_cover;
      RoundedImageView rivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (rivVideoCover == null) {
        break missingId;
      }

      id = R.id.rl_comment_allow;
      RelativeLayout rlCommentAllow = ViewBindings.findChildViewById(rootView, id);
      if (rlCommentAllow == null) {
        break missingId;
      }

      id = R.id.rl_publish_txt;
      RelativeLayout rlPublishTxt = ViewBindings.findChildViewById(rootView, id);
      if (rlPublishTxt == null) {
        break missingId;
      }

      id = R.id.rl_same_allow;
      RelativeLayout rlSameAllow = ViewBindings.findChildViewById(rootView, id);
      if (rlSameAllow == null) {
        break missingId;
      }

      id = R.id.rl_save;
      RelativeLayout rlSave = ViewBindings.findChildViewById(rootView, id);
      if (rlSave == null) {
        break missingId;
      }

      id = R.id.rl_save_allow;
      RelativeLayout rlSaveAllow = ViewBindings.findChildViewById(rootView, id);
      if (rlSaveAllow == null) {
        break missingId;
      }

      id = R.id.rl_timing;
      RelativeLayout rlTiming = ViewBindings.findChildViewById(rootView, id);
      if (rlTiming == null) {
        break missingId;
      }

      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rl_video_shop;
      RelativeLayout rlVideoShop = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoShop == null) {
        break missingId;
      }

      id = R.id.sw_comment_allow;
      SwitchView swCommentAllow = ViewBindings.findChildViewById(rootView, id);
      if (swCommentAllow == null) {
        break missingId;
      }

      id = R.id.sw_same_allow;
      SwitchView swSameAllow = ViewBindings.findChildViewById(rootView, id);
      if (swSameAllow == null) {
        break missingId;
      }

      id = R.id.sw_save;
      SwitchView swSave = ViewBindings.findChildViewById(rootView, id);
      if (swSave == null) {
        break missingId;
      }

      id = R.id.sw_save_allow;
      SwitchView swSaveAllow = ViewBindings.findChildViewById(rootView, id);
      if (swSaveAllow == null) {
        break missingId;
      }

      id = R.id.tv_comment_allow;
      TextView tvCommentAllow = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentAllow == null) {
        break missingId;
      }

      id = R.id.tv_edit_cover;
      GlassTextView tvEditCover = ViewBindings.findChildViewById(rootView, id);
      if (tvEditCover == null) {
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

      id = R.id.tv_same_allow;
      TextView tvSameAllow = ViewBindings.findChildViewById(rootView, id);
      if (tvSameAllow == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_save_allow;
      TextView tvSaveAllow = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveAllow == null) {
        break missingId;
      }

      id = R.id.tv_shop_name;
      TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.tv_timing;
      TextView tvTiming = ViewBindings.findChildViewById(rootView, id);
      if (tvTiming == null) {
        break missingId;
      }

      id = R.id.tv_video_hint;
      TextView tvVideoHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoHint == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root is cast again for the rootView field, so
      // getRoot and layoutPublishWorks return the same object.
      return new ActivitySendVideoBinding((ConstraintLayout) rootView, ivBack, ivLocationClose,
          ivShopDelete, ivShopEntry, ivTimingClose, layoutPublishWorks, binding_layoutSendVideoEdit,
          layoutVideoShop, lvBtn, rivVideoCover, rlCommentAllow, rlPublishTxt, rlSameAllow, rlSave,
          rlSaveAllow, rlTiming, rlTitle, rlVideoShop, swCommentAllow, swSameAllow, swSave,
          swSaveAllow, tvCommentAllow, tvEditCover, tvLocation, tvLock, tvPreview, tvPublish,
          tvPublishAtFriend, tvPublishTopic, tvPublishTxt, tvPublishTxtNum, tvSameAllow, tvSave,
          tvSaveAllow, tvShopName, tvTiming, tvVideoHint);
    }
    // Runs only after a break. Converts the numeric id into its full resource name, such as
    // com.welratix.mingqu:id/tv_video_hint, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces during inflate or bind, before the activity can use any field, as a
    // NullPointerException whose message joins the fixed prefix and the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
