/*
 * Binds the views of the activity_full_screen_live_detail layout to typed fields, so callers don't
 * have to look them up by id. inflate builds the view tree from the layout and hands its root to
 * bind. bind finds each of the 30 required views in a fixed order and stops at the first missing
 * one with a NullPointerException that names its id. Five of those lookups find included
 * sub-layouts and wrap them in their own binding classes, so callers reach those views through
 * nested fields. The private constructor runs only after every lookup has succeeded, so each
 * public field holds a non-null view from the same tree as getRoot.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;
import com.bytedance.danmaku.render.engine.DanmakuView;

/**
 * Implements ViewBinding so code that handles bindings generically can call getRoot. It holds no
 * state beyond the root and one final reference per required view.
 */
public final class ActivityFullScreenLiveDetailBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the same view bind was given, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as DanmakuView from the bytedance danmaku render engine, so the layout must declare that
   * class under danmaku_view; a view of another class there fails the cast in bind.
   */
  @NonNull
  public final DanmakuView danmakuView;

  @NonNull
  public final FrameLayout flGiftNoticeContainer;

  /**
   * Typed as TxCloudVideoContainer from the app's view.live package, and the view under full_live
   * must be of that class.
   */
  @NonNull
  public final TxCloudVideoContainer fullLive;

  /**
   * Holds the nested binding built from the included layout's root, not the view itself, so the
   * included views are reached through it. The other four include fields below work the same way.
   */
  @NonNull
  public final IncludeLiveCommentBinding includeLiveComment;

  @NonNull
  public final IncludeLiveShopBinding includeLiveShop;

  @NonNull
  public final IncludeLiveTopLandBinding includeLiveTopLand;

  /**
   * Named after the id include_lucky_bag rather than after its binding class
   * IncludeLiveLuckyBagBinding, so search by the id when renaming.
   */
  @NonNull
  public final IncludeLiveLuckyBagBinding includeLuckyBag;

  @NonNull
  public final IncludeUserChatBinding includeUserChat;

  @NonNull
  public final ImageView ivBarrageSetting;

  @NonNull
  public final ImageView ivBarrageSwitch;

  @NonNull
  public final ImageView ivLiveEmoji;

  @NonNull
  public final ImageView ivLiveGift;

  @NonNull
  public final ImageView ivLiveHouseCard;

  @NonNull
  public final ImageView ivLiveLove;

  @NonNull
  public final ImageView ivLiveMask;

  @NonNull
  public final ImageView ivLiveSystemControl;

  @NonNull
  public final ImageView ivTopMask;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutLiveSystemControl;

  @NonNull
  public final LinearLayout layoutOpenChat;

  @NonNull
  public final ProgressBar progressLiveSystemControl;

  @NonNull
  public final RelativeLayout rlLikeContainer;

  @NonNull
  public final RelativeLayout rlLikeEffect;

  @NonNull
  public final RelativeLayout rlLiveLove;

  @NonNull
  public final RelativeLayout rlLivePga;

  @NonNull
  public final TextView tvHostLeave;

  @NonNull
  public final TextView tvOpenChat;

  /**
   * Typed as plain View, as are the two fields after it, so bind accepts a view of any class under
   * their ids.
   */
  @NonNull
  public final View viewLiveBrightnessGradient;

  @NonNull
  public final View viewLiveDialogDim;

  @NonNull
  public final View viewLiveVolumeGradient;

  /**
   * Stores the 31 references as given, with no checks. It is private and called only from bind,
   * after each of the 30 lookups has returned non-null.
   */
  private ActivityFullScreenLiveDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull DanmakuView danmakuView, @NonNull FrameLayout flGiftNoticeContainer,
      @NonNull TxCloudVideoContainer fullLive, @NonNull IncludeLiveCommentBinding includeLiveComment,
      @NonNull IncludeLiveShopBinding includeLiveShop,
      @NonNull IncludeLiveTopLandBinding includeLiveTopLand,
      @NonNull IncludeLiveLuckyBagBinding includeLuckyBag,
      @NonNull IncludeUserChatBinding includeUserChat, @NonNull ImageView ivBarrageSetting,
      @NonNull ImageView ivBarrageSwitch, @NonNull ImageView ivLiveEmoji,
      @NonNull ImageView ivLiveGift, @NonNull ImageView ivLiveHouseCard,
      @NonNull ImageView ivLiveLove, @NonNull ImageView ivLiveMask,
      @NonNull ImageView ivLiveSystemControl, @NonNull ImageView ivTopMask,
      @NonNull ConstraintLayout layoutBottom, @NonNull LinearLayout layoutLiveSystemControl,
      @NonNull LinearLayout layoutOpenChat, @NonNull ProgressBar progressLiveSystemControl,
      @NonNull RelativeLayout rlLikeContainer, @NonNull RelativeLayout rlLikeEffect,
      @NonNull RelativeLayout rlLiveLove, @NonNull RelativeLayout rlLivePga,
      @NonNull TextView tvHostLeave, @NonNull TextView tvOpenChat,
      @NonNull View viewLiveBrightnessGradient, @NonNull View viewLiveDialogDim,
      @NonNull View viewLiveVolumeGradient) {
    this.rootView = rootView;
    this.danmakuView = danmakuView;
    this.flGiftNoticeContainer = flGiftNoticeContainer;
    this.fullLive = fullLive;
    this.includeLiveComment = includeLiveComment;
    this.includeLiveShop = includeLiveShop;
    this.includeLiveTopLand = includeLiveTopLand;
    this.includeLuckyBag = includeLuckyBag;
    this.includeUserChat = includeUserChat;
    this.ivBarrageSetting = ivBarrageSetting;
    this.ivBarrageSwitch = ivBarrageSwitch;
    this.ivLiveEmoji = ivLiveEmoji;
    this.ivLiveGift = ivLiveGift;
    this.ivLiveHouseCard = ivLiveHouseCard;
    this.ivLiveLove = ivLiveLove;
    this.ivLiveMask = ivLiveMask;
    this.ivLiveSystemControl = ivLiveSystemControl;
    this.ivTopMask = ivTopMask;
    this.layoutBottom = layoutBottom;
    this.layoutLiveSystemControl = layoutLiveSystemControl;
    this.layoutOpenChat = layoutOpenChat;
    this.progressLiveSystemControl = progressLiveSystemControl;
    this.rlLikeContainer = rlLikeContainer;
    this.rlLikeEffect = rlLikeEffect;
    this.rlLiveLove = rlLiveLove;
    this.rlLivePga = rlLivePga;
    this.tvHostLeave = tvHostLeave;
    this.tvOpenChat = tvOpenChat;
    this.viewLiveBrightnessGradient = viewLiveBrightnessGradient;
    this.viewLiveDialogDim = viewLiveDialogDim;
    this.viewLiveVolumeGradient = viewLiveVolumeGradient;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the layout type
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenLiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false. The root therefore gets no layout params from a
    // parent and is attached nowhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenLiveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false here. parent only supplies layout params, and
    // attaching is done on the next lines, so inflate returns the layout's own root rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_full_screen_live_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing, root stays added to parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Can also be called on a tree inflated elsewhere. rootView must be a RelativeLayout that
   * contains every id below, since none of them is optional.
   */
  @NonNull
  public static ActivityFullScreenLiveDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.danmaku_view;
      // If a view with this id exists but is of another class, the assignment throws
      // ClassCastException; the null check never sees it.
      DanmakuView danmakuView = ViewBindings.findChildViewById(rootView, id);
      if (danmakuView == null) {
        break missingId;
      }

      id = R.id.fl_gift_notice_container;
      FrameLayout flGiftNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flGiftNoticeContainer == null) {
        break missingId;
      }

      id = R.id.full_live;
      TxCloudVideoContainer fullLive = ViewBindings.findChildViewById(rootView, id);
      if (fullLive == null) {
        break missingId;
      }

      id = R.id.include_live_comment;
      // Included layouts are looked up as plain View by the include's id, because only the nested
      // binding needs their concrete type.
      View includeLiveComment = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveComment == null) {
        break missingId;
      }
      // The nested bind receives only the included subtree and runs before any later lookup here.
      // The local keeps that binding and later passes it to the constructor.
      IncludeLiveCommentBinding binding_includeLiveComment = IncludeLiveCommentBinding.bind(includeLiveComment);

      id = R.id.include_live_shop;
      View includeLiveShop = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveShop == null) {
        break missingId;
      }
      IncludeLiveShopBinding binding_includeLiveShop = IncludeLiveShopBinding.bind(includeLiveShop);

      id = R.id.include_live_top_land;
      View includeLiveTopLand = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveTopLand == null) {
        break missingId;
      }
      IncludeLiveTopLandBinding binding_includeLiveTopLand = IncludeLiveTopLandBinding.bind(includeLiveTopLand);

      id = R.id.include_lucky_bag;
      View includeLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (includeLuckyBag == null) {
        break missingId;
      }
      IncludeLiveLuckyBagBinding binding_includeLuckyBag = IncludeLiveLuckyBagBinding.bind(includeLuckyBag);

      id = R.id.include_user_chat;
      View includeUserChat = ViewBindings.findChildViewById(rootView, id);
      if (includeUserChat == null) {
        break missingId;
      }
      IncludeUserChatBinding binding_includeUserChat = IncludeUserChatBinding.bind(includeUserChat);

      // Lookups follow field order, so the reported id is the first missing one in this order, not
      // necessarily the only missing one.
      id = R.id.iv_barrage_setting;
      ImageView ivBarrageSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageSetting == null) {
        break missingId;
      }

      id = R.id.iv_barrage_switch;
      ImageView ivBarrageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageSwitch == null) {
        break missingId;
      }

      id = R.id.iv_live_emoji;
      ImageView ivLiveEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveEmoji == null) {
        break missingId;
      }

      id = R.id.iv_live_gift;
      ImageView ivLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveGift == null) {
        break missingId;
      }

      id = R.id.iv_live_house_card;
      ImageView ivLiveHouseCard = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveHouseCard == null) {
        break missingId;
      }

      id = R.id.iv_live_love;
      ImageView ivLiveLove = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLove == null) {
        break missingId;
      }

      id = R.id.iv_live_mask;
      ImageView ivLiveMask = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveMask == null) {
        break missingId;
      }

      id = R.id.iv_live_system_control;
      ImageView ivLiveSystemControl = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSystemControl == null) {
        break missingId;
      }

      id = R.id.iv_top_mask;
      ImageView ivTopMask = ViewBindings.findChildViewById(rootView, id);
      if (ivTopMask == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_live_system_control;
      LinearLayout layoutLiveSystemControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveSystemControl == null) {
        break missingId;
      }

      id = R.id.layout_open_chat;
      LinearLayout layoutOpenChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenChat == null) {
        break missingId;
      }

      id = R.id.progress_live_system_control;
      ProgressBar progressLiveSystemControl = ViewBindings.findChildViewById(rootView, id);
      if (progressLiveSystemControl == null) {
        break missingId;
      }

      id = R.id.rl_like_container;
      RelativeLayout rlLikeContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlLikeContainer == null) {
        break missingId;
      }

      id = R.id.rl_like_effect;
      RelativeLayout rlLikeEffect = ViewBindings.findChildViewById(rootView, id);
      if (rlLikeEffect == null) {
        break missingId;
      }

      id = R.id.rl_live_love;
      RelativeLayout rlLiveLove = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveLove == null) {
        break missingId;
      }

      id = R.id.rl_live_pga;
      RelativeLayout rlLivePga = ViewBindings.findChildViewById(rootView, id);
      if (rlLivePga == null) {
        break missingId;
      }

      id = R.id.tv_host_leave;
      TextView tvHostLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvHostLeave == null) {
        break missingId;
      }

      id = R.id.tv_open_chat;
      TextView tvOpenChat = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenChat == null) {
        break missingId;
      }

      id = R.id.view_live_brightness_gradient;
      View viewLiveBrightnessGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveBrightnessGradient == null) {
        break missingId;
      }

      id = R.id.view_live_dialog_dim;
      View viewLiveDialogDim = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveDialogDim == null) {
        break missingId;
      }

      id = R.id.view_live_volume_gradient;
      View viewLiveVolumeGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveVolumeGradient == null) {
        break missingId;
      }

      // Reached only when all 30 lookups have succeeded. rootView is cast here, after the lookups,
      // so a missing view is reported before a wrong root type would be.
      return new ActivityFullScreenLiveDetailBinding((RelativeLayout) rootView, danmakuView,
          flGiftNoticeContainer, fullLive, binding_includeLiveComment, binding_includeLiveShop,
          binding_includeLiveTopLand, binding_includeLuckyBag, binding_includeUserChat,
          ivBarrageSetting, ivBarrageSwitch, ivLiveEmoji, ivLiveGift, ivLiveHouseCard, ivLiveLove,
          ivLiveMask, ivLiveSystemControl, ivTopMask, layoutBottom, layoutLiveSystemControl,
          layoutOpenChat, progressLiveSystemControl, rlLikeContainer, rlLikeEffect, rlLiveLove,
          rlLivePga, tvHostLeave, tvOpenChat, viewLiveBrightnessGradient, viewLiveDialogDim,
          viewLiveVolumeGradient);
    }
    // This line is reached only through a break, so id still holds the lookup that failed.
    // getResourceName turns it into a readable name, e.g. com.welratix.mingqu:id/danmaku_view when the
    // first lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
