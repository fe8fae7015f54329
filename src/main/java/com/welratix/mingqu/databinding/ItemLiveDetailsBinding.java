/*
 * Binds the live-details layout to typed fields so callers can reach its views without their own
 * id lookups. Callers get an instance from inflate, which inflates R.layout.item_live_details, or
 * from bind on a root that is already inflated. Both paths end in bind, which looks up every
 * required child id in a fixed order, wraps each included sub-layout in its own binding class, and
 * passes the results to the private constructor. The first id that finds no view stops the lookup
 * and becomes a NullPointerException naming that id, so any binding that is returned has every
 * field set.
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
import android.widget.FrameLayout;
import com.welratix.mingqu.view.live.LiveOverlayBanner;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.ClearScreenLayout;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Holds one reference per required view. Every field is final and is filled once by the
 * constructor, so an instance keeps the views it found at bind time.
 */
public final class ItemLiveDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object passed to bind, cast to ClearScreenLayout.
   */
  @NonNull
  private final ClearScreenLayout rootView;

  @NonNull
  public final AnimView animViewGift;

  @NonNull
  public final ClearScreenLayout clearLive;

  /**
   * Holds a binding object rather than a View. bind builds it with IncludeLiveGiftListBinding.bind
   * from the view found under R.id.include_gift_list, and the other include fields follow the same
   * pattern.
   */
  @NonNull
  public final IncludeLiveGiftListBinding includeGiftList;

  @NonNull
  public final IncludeLiveCommentBinding includeLiveComment;

  @NonNull
  public final IncludeLiveTopBinding includeLiveTop;

  @NonNull
  public final IncludeUserChatBinding includeUserChat;

  @NonNull
  public final ImageView ivClearLive;

  @NonNull
  public final ImageView ivLiveGift;

  @NonNull
  public final ImageView ivLiveLove;

  @NonNull
  public final ImageView ivLiveMask;

  @NonNull
  public final ImageView ivLiveMaskLeave;

  @NonNull
  public final ImageView ivLiveShare;

  @NonNull
  public final ImageView ivLiveSticker;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final RelativeLayout rlClearLive;

  @NonNull
  public final RelativeLayout rlLikeContainer;

  @NonNull
  public final RelativeLayout rlLikeEffect;

  @NonNull
  public final RelativeLayout rlLiveLove;

  @NonNull
  public final RelativeLayout rlLivePga;

  @NonNull
  public final RelativeLayout rlLiveView;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvExitClear;

  @NonNull
  public final TextView tvHostLeave;

  @NonNull
  public final TextView tvLiveType;

  @NonNull
  public final TextView tvOpenChat;

  /**
   * txLive and txGuestLive have the same type, so the compiler cannot catch a mix-up between them.
   * Only their ids, R.id.tx_live and R.id.tx_guest_live, tell them apart.
   */
  @NonNull
  public final TxCloudVideoContainer txLive;

  @NonNull
  public final TxCloudVideoContainer txGuestLive;

  @NonNull
  public final RelativeLayout rlLiveLinkLayer;

  @NonNull
  public final LiveOverlayBanner bannerLiveOverlay;

  @NonNull
  public final FrameLayout flStickerContainer;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivLiveEmoji;

  @NonNull
  public final LinearLayout layoutOpenChat;

  /**
   * Like the other include fields, this holds a binding whose own fields reach the included
   * layout's views.
   */
  @NonNull
  public final IncludeMainGuestBinding includeMainGuest;

  @NonNull
  public final IncludeMainGuestNameBinding includeMainGuestName;

  @NonNull
  public final IncludeLayoutLinkSeatBinding includeLayoutLink;

  @NonNull
  public final LinearLayout layoutLiveConnect;

  @NonNull
  public final TextView tvLiveConnectCount;

  @NonNull
  public final ImageView ivLiveConnect;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewLinkInteraction;

  @NonNull
  public final IncludeLiveLuckyBagBinding includeLuckyBag;

  @NonNull
  public final RelativeLayout rlLiveShopCard;

  @NonNull
  public final ImageView ivLiveHouseCard;

  @NonNull
  public final IncludeLiveShopBinding includeLiveShop;

  /**
   * Private, so bind is the only way to build an instance and every field has passed its presence
   * check. It copies each argument into its field unchanged. Argument order must match the call in
   * bind exactly: many parameters share a type, such as the run of ImageViews, so a reordered call
   * would still compile but would swap views.
   */
  private ItemLiveDetailsBinding(@NonNull ClearScreenLayout rootView,
      @NonNull AnimView animViewGift, @NonNull ClearScreenLayout clearLive,
      @NonNull IncludeLiveGiftListBinding includeGiftList,
      @NonNull IncludeLiveCommentBinding includeLiveComment,
      @NonNull IncludeLiveTopBinding includeLiveTop,
      @NonNull IncludeUserChatBinding includeUserChat, @NonNull ImageView ivClearLive,
      @NonNull ImageView ivLiveGift, @NonNull ImageView ivLiveLove, @NonNull ImageView ivLiveMask,
      @NonNull ImageView ivLiveMaskLeave, @NonNull ImageView ivLiveShare,
      @NonNull ImageView ivLiveSticker, @NonNull LinearLayout layoutBottom,
      @NonNull RelativeLayout rlClearLive, @NonNull RelativeLayout rlLikeContainer,
      @NonNull RelativeLayout rlLikeEffect, @NonNull RelativeLayout rlLiveLove,
      @NonNull RelativeLayout rlLivePga, @NonNull RelativeLayout rlLiveView,
      @NonNull TextView tvCenter, @NonNull TextView tvExitClear, @NonNull TextView tvHostLeave,
      @NonNull TextView tvLiveType, @NonNull TextView tvOpenChat,
      @NonNull TxCloudVideoContainer txLive, @NonNull TxCloudVideoContainer txGuestLive, @NonNull RelativeLayout rlLiveLinkLayer, @NonNull LiveOverlayBanner bannerLiveOverlay, @NonNull FrameLayout flStickerContainer, @NonNull ImageView ivFullScreen, @NonNull ImageView ivLiveEmoji, @NonNull LinearLayout layoutOpenChat, @NonNull IncludeMainGuestBinding includeMainGuest, @NonNull IncludeMainGuestNameBinding includeMainGuestName, @NonNull IncludeLayoutLinkSeatBinding includeLayoutLink, @NonNull LinearLayout layoutLiveConnect, @NonNull TextView tvLiveConnectCount, @NonNull ImageView ivLiveConnect, @NonNull View viewLinkInteraction, @NonNull IncludeLiveLuckyBagBinding includeLuckyBag, @NonNull RelativeLayout rlLiveShopCard, @NonNull ImageView ivLiveHouseCard, @NonNull IncludeLiveShopBinding includeLiveShop) {
    this.rootView = rootView;
    this.animViewGift = animViewGift;
    this.clearLive = clearLive;
    this.includeGiftList = includeGiftList;
    this.includeLiveComment = includeLiveComment;
    this.includeLiveTop = includeLiveTop;
    this.includeUserChat = includeUserChat;
    this.ivClearLive = ivClearLive;
    this.ivLiveGift = ivLiveGift;
    this.ivLiveLove = ivLiveLove;
    this.ivLiveMask = ivLiveMask;
    this.ivLiveMaskLeave = ivLiveMaskLeave;
    this.ivLiveShare = ivLiveShare;
    this.ivLiveSticker = ivLiveSticker;
    this.layoutBottom = layoutBottom;
    this.rlClearLive = rlClearLive;
    this.rlLikeContainer = rlLikeContainer;
    this.rlLikeEffect = rlLikeEffect;
    this.rlLiveLove = rlLiveLove;
    this.rlLivePga = rlLivePga;
    this.rlLiveView = rlLiveView;
    this.tvCenter = tvCenter;
    this.tvExitClear = tvExitClear;
    this.tvHostLeave = tvHostLeave;
    this.tvLiveType = tvLiveType;
    this.tvOpenChat = tvOpenChat;
    this.txLive = txLive;
    this.txGuestLive = txGuestLive;
    this.rlLiveLinkLayer = rlLiveLinkLayer;
    this.bannerLiveOverlay = bannerLiveOverlay;
    this.flStickerContainer = flStickerContainer;
    this.ivFullScreen = ivFullScreen;
    this.ivLiveEmoji = ivLiveEmoji;
    this.layoutOpenChat = layoutOpenChat;
    this.includeMainGuest = includeMainGuest;
    this.includeMainGuestName = includeMainGuestName;
    this.includeLayoutLink = includeLayoutLink;
    this.layoutLiveConnect = layoutLiveConnect;
    this.tvLiveConnectCount = tvLiveConnectCount;
    this.ivLiveConnect = ivLiveConnect;
    this.viewLinkInteraction = viewLinkInteraction;
    this.includeLuckyBag = includeLuckyBag;
    this.rlLiveShopCard = rlLiveShopCard;
    this.ivLiveHouseCard = ivLiveHouseCard;
    this.includeLiveShop = includeLiveShop;
  }

  @Override
  @NonNull
  public ClearScreenLayout getRoot() {
    // Returns the ClearScreenLayout passed to bind. After inflate, that is the freshly inflated
    // layout root and never the parent.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent. Use the
   * three-argument form when the result will live in a known ViewGroup.
   */
  @NonNull
  public static ItemLiveDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. parent, when given, only supplies layout params,
    // and attaching is done separately below so that root stays the layout root and is not
    // replaced by the parent.
    View root = inflater.inflate(R.layout.item_live_details, parent, false);
    // attachToParent true requires a non-null parent; with null, parent.addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if an id is missing the root stays added to parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Fails fast. It throws NullPointerException naming the first missing id, and ClassCastException
   * if rootView is not a ClearScreenLayout or a found view does not have its field's type.
   */
  @NonNull
  public static ItemLiveDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block: a failed lookup leaves it with break and skips the return, and the code
    // after the block reads id to report which view was absent.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id that failed. For
      // example, if R.id.iv_live_gift is missing, the checks for the earlier ids pass and the
      // break leaves id set to R.id.iv_live_gift.
      id = R.id.anim_view_gift;
      AnimView animViewGift = ViewBindings.findChildViewById(rootView, id);
      if (animViewGift == null) {
        break missingId;
      }

      // The root itself is used here with no lookup and no null check, so this cast is where a
      // root of the wrong type fails.
      ClearScreenLayout clearLive = (ClearScreenLayout) rootView;

      id = R.id.include_gift_list;
      View includeGiftList = ViewBindings.findChildViewById(rootView, id);
      if (includeGiftList == null) {
        break missingId;
      }
      // An included layout is found as a plain View and handed to its own binding class; only the
      // returned binding is kept, not the raw View.
      IncludeLiveGiftListBinding binding_includeGiftList = IncludeLiveGiftListBinding.bind(includeGiftList);

      id = R.id.include_live_comment;
      View includeLiveComment = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveComment == null) {
        break missingId;
      }
      IncludeLiveCommentBinding binding_includeLiveComment = IncludeLiveCommentBinding.bind(includeLiveComment);

      id = R.id.include_live_top;
      View includeLiveTop = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveTop == null) {
        break missingId;
      }
      IncludeLiveTopBinding binding_includeLiveTop = IncludeLiveTopBinding.bind(includeLiveTop);

      id = R.id.include_user_chat;
      View includeUserChat = ViewBindings.findChildViewById(rootView, id);
      if (includeUserChat == null) {
        break missingId;
      }
      IncludeUserChatBinding binding_includeUserChat = IncludeUserChatBinding.bind(includeUserChat);

      id = R.id.iv_clear_live;
      ImageView ivClearLive = ViewBindings.findChildViewById(rootView, id);
      if (ivClearLive == null) {
        break missingId;
      }

      id = R.id.iv_live_gift;
      ImageView ivLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveGift == null) {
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

      id = R.id.iv_live_mask_leave;
      ImageView ivLiveMaskLeave = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveMaskLeave == null) {
        break missingId;
      }

      id = R.id.iv_live_share;
      ImageView ivLiveShare = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveShare == null) {
        break missingId;
      }

      id = R.id.iv_live_sticker;
      ImageView ivLiveSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSticker == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.rl_clear_live;
      RelativeLayout rlClearLive = ViewBindings.findChildViewById(rootView, id);
      if (rlClearLive == null) {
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

      id = R.id.rl_live_view;
      RelativeLayout rlLiveView = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveView == null) {
        break missingId;
      }

      id = R.id.tv_center;
      TextView tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_exit_clear;
      TextView tvExitClear = ViewBindings.findChildViewById(rootView, id);
      if (tvExitClear == null) {
        break missingId;
      }

      id = R.id.tv_host_leave;
      TextView tvHostLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvHostLeave == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      TextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      id = R.id.tv_open_chat;
      TextView tvOpenChat = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenChat == null) {
        break missingId;
      }

      id = R.id.tx_live;
      TxCloudVideoContainer txLive = ViewBindings.findChildViewById(rootView, id);
      if (txLive == null) {
        break missingId;
      }
      id = R.id.tx_guest_live;
      TxCloudVideoContainer txGuestLive = ViewBindings.findChildViewById(rootView, id);
      if (txGuestLive == null) {
        break missingId;
      }
      id = R.id.rl_live_link_layer;
      RelativeLayout rlLiveLinkLayer = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveLinkLayer == null) {
        break missingId;
      }
      id = R.id.banner_live_overlay;
      LiveOverlayBanner bannerLiveOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bannerLiveOverlay == null) {
        break missingId;
      }
      id = R.id.fl_sticker_container;
      FrameLayout flStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flStickerContainer == null) {
        break missingId;
      }
      id = R.id.iv_full_screen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }
      id = R.id.iv_live_emoji;
      ImageView ivLiveEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveEmoji == null) {
        break missingId;
      }
      id = R.id.layout_open_chat;
      LinearLayout layoutOpenChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenChat == null) {
        break missingId;
      }
      id = R.id.include_main_guest;
      View includeMainGuest = ViewBindings.findChildViewById(rootView, id);
      if (includeMainGuest == null) {
        break missingId;
      }
      IncludeMainGuestBinding binding_includeMainGuest = IncludeMainGuestBinding.bind(includeMainGuest);
      id = R.id.include_main_guest_name;
      View includeMainGuestName = ViewBindings.findChildViewById(rootView, id);
      if (includeMainGuestName == null) {
        break missingId;
      }
      IncludeMainGuestNameBinding binding_includeMainGuestName = IncludeMainGuestNameBinding.bind(includeMainGuestName);
      id = R.id.include_layout_link;
      View includeLayoutLink = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutLink == null) {
        break missingId;
      }
      IncludeLayoutLinkSeatBinding binding_includeLayoutLink = IncludeLayoutLinkSeatBinding.bind(includeLayoutLink);
      id = R.id.layout_live_connect;
      LinearLayout layoutLiveConnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveConnect == null) {
        break missingId;
      }
      id = R.id.tv_live_connect_count;
      TextView tvLiveConnectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveConnectCount == null) {
        break missingId;
      }
      id = R.id.iv_live_connect;
      ImageView ivLiveConnect = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveConnect == null) {
        break missingId;
      }
      id = R.id.view_link_interaction;
      // Looked up as plain View, so a view of any type with this id satisfies the check.
      View viewLinkInteraction = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkInteraction == null) {
        break missingId;
      }
      id = R.id.include_lucky_bag;
      View includeLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (includeLuckyBag == null) {
        break missingId;
      }
      IncludeLiveLuckyBagBinding binding_includeLuckyBag = IncludeLiveLuckyBagBinding.bind(includeLuckyBag);
      id = R.id.rl_live_shop_card;
      RelativeLayout rlLiveShopCard = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveShopCard == null) {
        break missingId;
      }
      id = R.id.iv_live_house_card;
      ImageView ivLiveHouseCard = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveHouseCard == null) {
        break missingId;
      }
      id = R.id.include_live_shop;
      View includeLiveShop = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveShop == null) {
        break missingId;
      }
      // Last required lookup; once control passes it, every local that feeds the constructor is
      // non-null.
      IncludeLiveShopBinding binding_includeLiveShop = IncludeLiveShopBinding.bind(includeLiveShop);


















      // rootView is cast again here rather than reusing clearLive. Both casts give the same
      // object, which the constructor stores as both rootView and clearLive.
      return new ItemLiveDetailsBinding((ClearScreenLayout) rootView, animViewGift, clearLive,
          binding_includeGiftList, binding_includeLiveComment, binding_includeLiveTop,
          binding_includeUserChat, ivClearLive, ivLiveGift, ivLiveLove, ivLiveMask,
          ivLiveMaskLeave, ivLiveShare, ivLiveSticker, layoutBottom, rlClearLive, rlLikeContainer,
          rlLikeEffect, rlLiveLove, rlLivePga, rlLiveView, tvCenter, tvExitClear, tvHostLeave,
          tvLiveType, tvOpenChat, txLive, txGuestLive, rlLiveLinkLayer, bannerLiveOverlay, flStickerContainer, ivFullScreen, ivLiveEmoji, layoutOpenChat, binding_includeMainGuest, binding_includeMainGuestName, binding_includeLayoutLink, layoutLiveConnect, tvLiveConnectCount, ivLiveConnect, viewLinkInteraction, binding_includeLuckyBag, rlLiveShopCard, ivLiveHouseCard, binding_includeLiveShop);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is created for a layout that lacks any required view, because the constructor
    // never runs on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
