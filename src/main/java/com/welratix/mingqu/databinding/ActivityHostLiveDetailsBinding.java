/*
 * Gives typed access to the host live-details layout so callers can reach its views without doing
 * their own lookups. Either inflate method builds the view tree and passes its root to bind. bind
 * finds each required child by id and wraps each included sub-layout in its own child binding. It
 * then hands everything to the private constructor in one positional call. The first id it cannot
 * find stops the search and is reported by resource name in a NullPointerException, so an instance
 * exists only when every lookup succeeded. The fields are public, final and set once, and the
 * class keeps no other state.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.widget.EditText;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qgame.animplayer.AnimView;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;

/**
 * Holds one reference per required view of a single inflated tree; binding a different tree takes
 * a new bind call.
 */
public final class ActivityHostLiveDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the ViewBinding interface returns it with its
   * concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only located here; nothing in this class starts or configures the animation view.
   */
  @NonNull
  public final AnimView animViewGift;

  @NonNull
  public final FrameLayout flStickerContainer;

  /**
   * Holds the child binding built from the included layout, not the included view itself, so the
   * include's inner views are reached through this object's own fields.
   */
  @NonNull
  public final IncludeAnchorChatBinding includeAnchorChat;

  @NonNull
  public final IncludeLiveGiftListBinding includeGiftList;

  @NonNull
  public final IncludeLiveCommentBinding includeLiveComment;

  @NonNull
  public final IncludeLiveTopBinding includeLiveTop;

  @NonNull
  public final IncludeLiveRealtimeStatsBinding includeRealtimeStats;

  @NonNull
  public final LinearLayout layoutLiveTool;

  @NonNull
  public final RelativeLayout rlLivePga;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvHostBeautify;

  @NonNull
  public final TextView tvHostComment;

  @NonNull
  public final TextView tvHostMore;

  @NonNull
  public final TextView tvHostSpecialEffects;

  @NonNull
  public final TextView tvHostSticker;

  @NonNull
  public final TextView tvLiveType;

  @NonNull
  public final TxCloudVideoContainer txLive;

  @NonNull
  public final TextView tvHostShop;

  @NonNull
  public final TextView tvHostGroupBuy;

  @NonNull
  public final TextView tvHostLuckyBag;

  @NonNull
  public final IncludeLiveLuckyBagBinding includeLuckyBag;

  @NonNull
  public final TextView tvStickerBt;

  @NonNull
  public final RelativeLayout rlEditSticker;

  /**
   * Typed as plain View, so any view class under this id passes the lookup, and only View methods
   * are reachable through the field.
   */
  @NonNull
  public final View viewStickerEditBg;

  @NonNull
  public final LinearLayout layoutEditSticker;

  /**
   * An EditText is also a TextView, so this value would fit any of the TextView slots in the
   * constructor; its position in the call in bind has to stay matched.
   */
  @NonNull
  public final EditText editSticker;

  @NonNull
  public final LinearLayout layoutHostLink;

  @NonNull
  public final TextView tvHostLink;

  @NonNull
  public final TextView tvHostLinkCount;

  @NonNull
  public final IncludeMainGuestBinding includeMainGuest;

  @NonNull
  public final IncludeMainGuestNameBinding includeMainGuestName;

  @NonNull
  public final IncludeLayoutLinkSeatBinding includeLayoutLink;

  @NonNull
  public final IncludeLiveShopBinding includeLiveShop;

  /**
   * Private, so bind is the only source of instances. The parameters are positional and many share
   * the TextView type, so swapping two of them here or in bind's call still compiles but silently
   * binds each field to the other view.
   */
  private ActivityHostLiveDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimView animViewGift, @NonNull FrameLayout flStickerContainer,
      @NonNull IncludeAnchorChatBinding includeAnchorChat,
      @NonNull IncludeLiveGiftListBinding includeGiftList,
      @NonNull IncludeLiveCommentBinding includeLiveComment,
      @NonNull IncludeLiveTopBinding includeLiveTop,
      @NonNull IncludeLiveRealtimeStatsBinding includeRealtimeStats,
      @NonNull LinearLayout layoutLiveTool, @NonNull RelativeLayout rlLivePga,
      @NonNull TextView tvCenter, @NonNull TextView tvHostBeautify, @NonNull TextView tvHostComment,
      @NonNull TextView tvHostMore, @NonNull TextView tvHostSpecialEffects,
      @NonNull TextView tvHostSticker, @NonNull TextView tvLiveType,
      @NonNull TxCloudVideoContainer txLive, @NonNull TextView tvHostShop, @NonNull TextView tvHostGroupBuy, @NonNull TextView tvHostLuckyBag, @NonNull IncludeLiveLuckyBagBinding includeLuckyBag, @NonNull TextView tvStickerBt, @NonNull RelativeLayout rlEditSticker, @NonNull View viewStickerEditBg, @NonNull LinearLayout layoutEditSticker, @NonNull EditText editSticker,
      @NonNull LinearLayout layoutHostLink, @NonNull TextView tvHostLink, @NonNull TextView tvHostLinkCount,
      @NonNull IncludeMainGuestBinding includeMainGuest, @NonNull IncludeMainGuestNameBinding includeMainGuestName,
      @NonNull IncludeLayoutLinkSeatBinding includeLayoutLink, @NonNull IncludeLiveShopBinding includeLiveShop) {
    // Plain assignments with no checks; every view argument has already passed its null check in
    // bind.
    this.rootView = rootView;
    this.animViewGift = animViewGift;
    this.flStickerContainer = flStickerContainer;
    this.includeAnchorChat = includeAnchorChat;
    this.includeGiftList = includeGiftList;
    this.includeLiveComment = includeLiveComment;
    this.includeLiveTop = includeLiveTop;
    this.includeRealtimeStats = includeRealtimeStats;
    this.layoutLiveTool = layoutLiveTool;
    this.rlLivePga = rlLivePga;
    this.tvCenter = tvCenter;
    this.tvHostBeautify = tvHostBeautify;
    this.tvHostComment = tvHostComment;
    this.tvHostMore = tvHostMore;
    this.tvHostSpecialEffects = tvHostSpecialEffects;
    this.tvHostSticker = tvHostSticker;
    this.tvLiveType = tvLiveType;
    this.txLive = txLive;
    this.tvHostShop = tvHostShop;
    this.tvHostGroupBuy = tvHostGroupBuy;
    this.tvHostLuckyBag = tvHostLuckyBag;
    this.includeLuckyBag = includeLuckyBag;
    this.tvStickerBt = tvStickerBt;
    this.rlEditSticker = rlEditSticker;
    this.viewStickerEditBg = viewStickerEditBg;
    this.layoutEditSticker = layoutEditSticker;
    this.editSticker = editSticker;
    this.layoutHostLink = layoutHostLink;
    this.tvHostLink = tvHostLink;
    this.tvHostLinkCount = tvHostLinkCount;
    this.includeMainGuest = includeMainGuest;
    this.includeMainGuestName = includeMainGuestName;
    this.includeLayoutLink = includeLayoutLink;
    this.includeLiveShop = includeLiveShop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view bind received, which after inflate is the layout's own inflated root and
    // never the parent passed in.
    return rootView;
  }

  @NonNull
  public static ActivityHostLiveDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the parent is never used; the root comes
    // back unattached, and its XML layout_ attributes are not turned into LayoutParams because
    // there is no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHostLiveDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true, because LayoutInflater would
    // otherwise return parent instead of the inflated root, and bind needs the root. Passing
    // parent still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.activity_host_live_details, parent, false);
    // Attaching by hand after inflation gives the same tree as letting the inflater attach, while
    // keeping root as the value handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHostLiveDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed null check jump past the return to the error path below;
    // the block ends in a return only when every lookup has succeeded.
    missingId: {
      id = R.id.anim_view_gift;
      // findChildViewById looks for the id among rootView's descendants, skipping rootView itself,
      // and returns null when nothing matches. The result is cast to the declared variable type,
      // so a view of a different class under this id throws ClassCastException instead of taking
      // the missing-view path.
      AnimView animViewGift = ViewBindings.findChildViewById(rootView, id);
      if (animViewGift == null) {
        break missingId;
      }

      // Example: if anim_view_gift is found but fl_sticker_container is not, id already holds
      // R.id.fl_sticker_container when the break runs, so the exception names
      // fl_sticker_container.
      id = R.id.fl_sticker_container;
      FrameLayout flStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flStickerContainer == null) {
        break missingId;
      }

      id = R.id.include_anchor_chat;
      // Included layouts are fetched as plain View, because only their own binding class knows
      // their inner structure.
      View includeAnchorChat = ViewBindings.findChildViewById(rootView, id);
      if (includeAnchorChat == null) {
        break missingId;
      }
      // The child binding is built right away, so if this call throws, none of the lookups after
      // it run.
      IncludeAnchorChatBinding binding_includeAnchorChat = IncludeAnchorChatBinding.bind(includeAnchorChat);

      id = R.id.include_gift_list;
      View includeGiftList = ViewBindings.findChildViewById(rootView, id);
      if (includeGiftList == null) {
        break missingId;
      }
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

      id = R.id.include_realtime_stats;
      View includeRealtimeStats = ViewBindings.findChildViewById(rootView, id);
      if (includeRealtimeStats == null) {
        break missingId;
      }
      IncludeLiveRealtimeStatsBinding binding_includeRealtimeStats = IncludeLiveRealtimeStatsBinding.bind(includeRealtimeStats);

      id = R.id.layout_live_tool;
      LinearLayout layoutLiveTool = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveTool == null) {
        break missingId;
      }

      id = R.id.rl_live_pga;
      RelativeLayout rlLivePga = ViewBindings.findChildViewById(rootView, id);
      if (rlLivePga == null) {
        break missingId;
      }

      id = R.id.tv_center;
      TextView tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_host_beautify;
      TextView tvHostBeautify = ViewBindings.findChildViewById(rootView, id);
      if (tvHostBeautify == null) {
        break missingId;
      }

      id = R.id.tv_host_comment;
      TextView tvHostComment = ViewBindings.findChildViewById(rootView, id);
      if (tvHostComment == null) {
        break missingId;
      }

      id = R.id.tv_host_more;
      TextView tvHostMore = ViewBindings.findChildViewById(rootView, id);
      if (tvHostMore == null) {
        break missingId;
      }

      id = R.id.tv_host_special_effects;
      TextView tvHostSpecialEffects = ViewBindings.findChildViewById(rootView, id);
      if (tvHostSpecialEffects == null) {
        break missingId;
      }

      id = R.id.tv_host_sticker;
      TextView tvHostSticker = ViewBindings.findChildViewById(rootView, id);
      if (tvHostSticker == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      TextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      // Like every typed lookup here, this one depends on the layout declaring the project's
      // container class under tx_live.
      id = R.id.tx_live;
      TxCloudVideoContainer txLive = ViewBindings.findChildViewById(rootView, id);
      if (txLive == null) {
        break missingId;
      }
      id = R.id.tv_host_shop;
      TextView tvHostShop = ViewBindings.findChildViewById(rootView, id);
      if (tvHostShop == null) {
        break missingId;
      }
      id = R.id.tv_host_group_buy;
      TextView tvHostGroupBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvHostGroupBuy == null) {
        break missingId;
      }
      id = R.id.tv_host_lucky_bag;
      TextView tvHostLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (tvHostLuckyBag == null) {
        break missingId;
      }
      id = R.id.include_lucky_bag;
      View includeLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (includeLuckyBag == null) {
        break missingId;
      }
      // The lucky-bag include sits among the plain views in lookup order; the order only decides
      // which missing id gets reported first, not what the binding holds.
      IncludeLiveLuckyBagBinding binding_includeLuckyBag = IncludeLiveLuckyBagBinding.bind(includeLuckyBag);
      id = R.id.tv_sticker_bt;
      TextView tvStickerBt = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerBt == null) {
        break missingId;
      }
      id = R.id.rl_edit_sticker;
      RelativeLayout rlEditSticker = ViewBindings.findChildViewById(rootView, id);
      if (rlEditSticker == null) {
        break missingId;
      }
      id = R.id.view_sticker_edit_bg;
      View viewStickerEditBg = ViewBindings.findChildViewById(rootView, id);
      if (viewStickerEditBg == null) {
        break missingId;
      }
      id = R.id.layout_edit_sticker;
      LinearLayout layoutEditSticker = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditSticker == null) {
        break missingId;
      }
      id = R.id.edit_sticker;
      EditText editSticker = ViewBindings.findChildViewById(rootView, id);
      if (editSticker == null) {
        break missingId;
      }
      id = R.id.layout_host_link;
      LinearLayout layoutHostLink = ViewBindings.findChildViewById(rootView, id);
      if (layoutHostLink == null) {
        break missingId;
      }
      id = R.id.tv_host_link;
      TextView tvHostLink = ViewBindings.findChildViewById(rootView, id);
      if (tvHostLink == null) {
        break missingId;
      }
      id = R.id.tv_host_link_count;
      TextView tvHostLinkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHostLinkCount == null) {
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
      id = R.id.include_live_shop;
      View includeLiveShop = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveShop == null) {
        break missingId;
      }
      // This is the last include. Past this point every required view and child binding exists,
      // and the following return is the only way out of the block without an exception.
      IncludeLiveShopBinding binding_includeLiveShop = IncludeLiveShopBinding.bind(includeLiveShop);










      // The arguments must follow the constructor's parameter list exactly. The rootView cast
      // succeeds only when the layout root is a RelativeLayout; any other root throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityHostLiveDetailsBinding((RelativeLayout) rootView, animViewGift,
          flStickerContainer, binding_includeAnchorChat, binding_includeGiftList,
          binding_includeLiveComment, binding_includeLiveTop, binding_includeRealtimeStats,
          layoutLiveTool, rlLivePga, tvCenter, tvHostBeautify, tvHostComment, tvHostMore,
          tvHostSpecialEffects, tvHostSticker, tvLiveType, txLive, tvHostShop, tvHostGroupBuy, tvHostLuckyBag, binding_includeLuckyBag, tvStickerBt, rlEditSticker, viewStickerEditBg, layoutEditSticker, editSticker,
          layoutHostLink, tvHostLink, tvHostLinkCount, binding_includeMainGuest, binding_includeMainGuestName,
          binding_includeLayoutLink, binding_includeLiveShop);
    }
    // Reached only through a break, so id still holds the first id that was not found.
    // getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller gets either a complete binding or an
    // exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
