/*
 * Wraps one inflated share-card message layout, whose root is a FrameLayout, and holds a typed,
 * final reference to each of the 45 views that bind looks up, so callers reach them without their
 * own ID lookups. Both inflate overloads read the layout resource and pass its root to bind. bind
 * looks up every ID in a fixed order and either calls the private constructor with all the views
 * or throws naming the first ID it could not find. The binding sets no text, image or visibility
 * itself, and its fields never change after construction.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemShareCardMessageBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind receives it as a plain View and casts
   * it when building the binding, so the inflated layout's root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * From here on, every field is public and final and is set once in the constructor to the view
   * bind found for the matching R.id. None can be null, because bind throws before construction if
   * any lookup fails.
   */
  @NonNull
  public final RoundedImageView ivCommentCover;

  @NonNull
  public final RoundedImageView ivCommentImage;

  @NonNull
  public final CircleImageView ivGroupAvatar;

  @NonNull
  public final CircleImageView ivLiveAvatar;

  @NonNull
  public final RoundedImageView ivLiveCover;

  @NonNull
  public final ImageView ivLiveEnded;

  @NonNull
  public final ImageView ivMallGoodsCover;

  @NonNull
  public final ImageView ivMallStoreLogo;

  @NonNull
  public final CircleImageView ivUserAvatar;

  /**
   * ivUserWork1 to ivUserWork3 map to R.id.iv_user_work_1 to iv_user_work_3 as three separate
   * fields, and the binding offers no indexed access to them.
   */
  @NonNull
  public final ImageView ivUserWork1;

  @NonNull
  public final ImageView ivUserWork2;

  @NonNull
  public final ImageView ivUserWork3;

  @NonNull
  public final CircleImageView ivWorksAvatar;

  @NonNull
  public final RoundedImageView ivWorksCover;

  @NonNull
  public final LinearLayout layoutLiveBadge;

  @NonNull
  public final LinearLayout layoutLiving;

  @NonNull
  public final LinearLayout layoutShareComment;

  @NonNull
  public final LinearLayout layoutShareGoodsInvalid;

  @NonNull
  public final LinearLayout layoutShareGroup;

  /**
   * Unlike the other layoutShare containers, which are LinearLayouts, this one is typed as a
   * FrameLayout. The generic lookup result is cast to the field's type on assignment, so the view
   * with R.id.layout_share_live must really be a FrameLayout or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutShareLive;

  @NonNull
  public final LinearLayout layoutShareMallGoods;

  @NonNull
  public final LinearLayout layoutShareMallStore;

  @NonNull
  public final LinearLayout layoutShareWorks;

  /**
   * This field is declared after layoutShareWorks, but the constructor takes layoutShareUser
   * before layoutShareWorks. Both are LinearLayouts, so swapping those two arguments would still
   * compile and silently cross the fields. The constructor's parameter order is the one bind must
   * follow.
   */
  @NonNull
  public final LinearLayout layoutShareUser;

  @NonNull
  public final LinearLayout layoutUserWorks;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final TextView tvCommentContent;

  @NonNull
  public final TextView tvCommentTitle;

  @NonNull
  public final TextView tvCommentWorks;

  @NonNull
  public final TextView tvGroupDesc;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupSend;

  @NonNull
  public final TextView tvGroupStatus;

  @NonNull
  public final TextView tvLiveBadge;

  @NonNull
  public final TextView tvLiveName;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvMallGoodsPrice;

  @NonNull
  public final TextView tvMallGoodsTitle;

  @NonNull
  public final TextView tvMallStoreName;

  @NonNull
  public final TextView tvShareInvalidDesc;

  @NonNull
  public final TextView tvShareInvalidTitle;

  @NonNull
  public final TextView tvUserFans;

  @NonNull
  public final TextView tvUserFollow;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWorksName;

  /**
   * Private, so instances come only from bind, either directly or through inflate. The arguments
   * are positional and many share a type, so this parameter order must match both the assignments
   * below and the argument list in bind.
   */
  private ItemShareCardMessageBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedImageView ivCommentCover, @NonNull RoundedImageView ivCommentImage,
      @NonNull CircleImageView ivGroupAvatar, @NonNull CircleImageView ivLiveAvatar,
      @NonNull RoundedImageView ivLiveCover, @NonNull ImageView ivLiveEnded,
      @NonNull ImageView ivMallGoodsCover, @NonNull ImageView ivMallStoreLogo,
      @NonNull CircleImageView ivUserAvatar, @NonNull ImageView ivUserWork1,
      @NonNull ImageView ivUserWork2, @NonNull ImageView ivUserWork3,
      @NonNull CircleImageView ivWorksAvatar, @NonNull RoundedImageView ivWorksCover,
      @NonNull LinearLayout layoutLiveBadge, @NonNull LinearLayout layoutLiving,
      @NonNull LinearLayout layoutShareComment, @NonNull LinearLayout layoutShareGoodsInvalid,
      @NonNull LinearLayout layoutShareGroup, @NonNull FrameLayout layoutShareLive,
      @NonNull LinearLayout layoutShareMallGoods, @NonNull LinearLayout layoutShareMallStore,
      @NonNull LinearLayout layoutShareUser, @NonNull LinearLayout layoutShareWorks,
      @NonNull LinearLayout layoutUserWorks, @NonNull RelativeLayout rlLiving,
      @NonNull TextView tvCommentContent, @NonNull TextView tvCommentTitle,
      @NonNull TextView tvCommentWorks, @NonNull TextView tvGroupDesc, @NonNull TextView tvGroupName,
      @NonNull TextView tvGroupSend, @NonNull TextView tvGroupStatus, @NonNull TextView tvLiveBadge,
      @NonNull TextView tvLiveName, @NonNull TextView tvLiving, @NonNull TextView tvMallGoodsPrice,
      @NonNull TextView tvMallGoodsTitle, @NonNull TextView tvMallStoreName,
      @NonNull TextView tvShareInvalidDesc, @NonNull TextView tvShareInvalidTitle,
      @NonNull TextView tvUserFans, @NonNull TextView tvUserFollow, @NonNull TextView tvUserName,
      @NonNull TextView tvWorksName) {
    this.rootView = rootView;
    this.ivCommentCover = ivCommentCover;
    this.ivCommentImage = ivCommentImage;
    this.ivGroupAvatar = ivGroupAvatar;
    this.ivLiveAvatar = ivLiveAvatar;
    this.ivLiveCover = ivLiveCover;
    this.ivLiveEnded = ivLiveEnded;
    this.ivMallGoodsCover = ivMallGoodsCover;
    this.ivMallStoreLogo = ivMallStoreLogo;
    this.ivUserAvatar = ivUserAvatar;
    this.ivUserWork1 = ivUserWork1;
    this.ivUserWork2 = ivUserWork2;
    this.ivUserWork3 = ivUserWork3;
    this.ivWorksAvatar = ivWorksAvatar;
    this.ivWorksCover = ivWorksCover;
    this.layoutLiveBadge = layoutLiveBadge;
    this.layoutLiving = layoutLiving;
    this.layoutShareComment = layoutShareComment;
    this.layoutShareGoodsInvalid = layoutShareGoodsInvalid;
    this.layoutShareGroup = layoutShareGroup;
    this.layoutShareLive = layoutShareLive;
    this.layoutShareMallGoods = layoutShareMallGoods;
    this.layoutShareMallStore = layoutShareMallStore;
    this.layoutShareWorks = layoutShareWorks;
    this.layoutShareUser = layoutShareUser;
    this.layoutUserWorks = layoutUserWorks;
    this.rlLiving = rlLiving;
    this.tvCommentContent = tvCommentContent;
    this.tvCommentTitle = tvCommentTitle;
    this.tvCommentWorks = tvCommentWorks;
    this.tvGroupDesc = tvGroupDesc;
    this.tvGroupName = tvGroupName;
    this.tvGroupSend = tvGroupSend;
    this.tvGroupStatus = tvGroupStatus;
    this.tvLiveBadge = tvLiveBadge;
    this.tvLiveName = tvLiveName;
    this.tvLiving = tvLiving;
    this.tvMallGoodsPrice = tvMallGoodsPrice;
    this.tvMallGoodsTitle = tvMallGoodsTitle;
    this.tvMallStoreName = tvMallStoreName;
    this.tvShareInvalidDesc = tvShareInvalidDesc;
    this.tvShareInvalidTitle = tvShareInvalidTitle;
    this.tvUserFans = tvUserFans;
    this.tvUserFollow = tvUserFollow;
    this.tvUserName = tvUserName;
    this.tvWorksName = tvWorksName;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use frame-specific API on
   * the root without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater builds no layout params from the root's XML
   * attributes and the view stays detached. Use the three-argument overload when the parent's
   * params matter.
   */
  @NonNull
  public static ItemShareCardMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and, if asked, attaches afterwards with addView.
   * Passing a parent still lets LayoutInflater build the root's layout params for that parent
   * type. When attachToParent is true, parent must be non-null, since addView is called on it
   * directly.
   */
  @NonNull
  public static ItemShareCardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_share_card_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, for example one already placed in a hierarchy. The
   * lookups below run one after another, and a null from any of them skips every later lookup and
   * the constructor.
   */
  @NonNull
  public static ItemShareCardMessageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID so it can be reported below.
    int id;
    missingId: {
      // id is assigned before each lookup rather than after it, so that on a break it still holds
      // the ID of the view that was not found.
      id = R.id.iv_comment_cover;
      // findChildViewById returns null when no view under rootView carries this ID. Otherwise its
      // generic result is cast to the declared local type.
      RoundedImageView ivCommentCover = ViewBindings.findChildViewById(rootView, id);
      // For example, if both iv_comment_cover and tv_works_name are absent, this first check
      // breaks and the error names iv_comment_cover. The absence of tv_works_name is only reported
      // once the first view exists.
      if (ivCommentCover == null) {
        break missingId;
      }

      id = R.id.iv_comment_image;
      RoundedImageView ivCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentImage == null) {
        break missingId;
      }

      id = R.id.iv_group_avatar;
      CircleImageView ivGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAvatar == null) {
        break missingId;
      }

      id = R.id.iv_live_avatar;
      CircleImageView ivLiveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveAvatar == null) {
        break missingId;
      }

      id = R.id.iv_live_cover;
      RoundedImageView ivLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCover == null) {
        break missingId;
      }

      id = R.id.iv_live_ended;
      ImageView ivLiveEnded = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveEnded == null) {
        break missingId;
      }

      id = R.id.iv_mall_goods_cover;
      ImageView ivMallGoodsCover = ViewBindings.findChildViewById(rootView, id);
      if (ivMallGoodsCover == null) {
        break missingId;
      }

      id = R.id.iv_mall_store_logo;
      ImageView ivMallStoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMallStoreLogo == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      CircleImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_user_work_1;
      ImageView ivUserWork1 = ViewBindings.findChildViewById(rootView, id);
      if (ivUserWork1 == null) {
        break missingId;
      }

      id = R.id.iv_user_work_2;
      ImageView ivUserWork2 = ViewBindings.findChildViewById(rootView, id);
      if (ivUserWork2 == null) {
        break missingId;
      }

      id = R.id.iv_user_work_3;
      ImageView ivUserWork3 = ViewBindings.findChildViewById(rootView, id);
      if (ivUserWork3 == null) {
        break missingId;
      }

      id = R.id.iv_works_avatar;
      CircleImageView ivWorksAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivWorksAvatar == null) {
        break missingId;
      }

      id = R.id.iv_works_cover;
      RoundedImageView ivWorksCover = ViewBindings.findChildViewById(rootView, id);
      if (ivWorksCover == null) {
        break missingId;
      }

      // The container views are looked up after all image views and before the text views. This
      // order only decides which ID is reported when several are absent at once.
      id = R.id.layout_live_badge;
      LinearLayout layoutLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveBadge == null) {
        break missingId;
      }

      id = R.id.layout_living;
      LinearLayout layoutLiving = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiving == null) {
        break missingId;
      }

      id = R.id.layout_share_comment;
      LinearLayout layoutShareComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareComment == null) {
        break missingId;
      }

      id = R.id.layout_share_goods_invalid;
      LinearLayout layoutShareGoodsInvalid = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareGoodsInvalid == null) {
        break missingId;
      }

      id = R.id.layout_share_group;
      LinearLayout layoutShareGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareGroup == null) {
        break missingId;
      }

      id = R.id.layout_share_live;
      FrameLayout layoutShareLive = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareLive == null) {
        break missingId;
      }

      id = R.id.layout_share_mall_goods;
      LinearLayout layoutShareMallGoods = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareMallGoods == null) {
        break missingId;
      }

      id = R.id.layout_share_mall_store;
      LinearLayout layoutShareMallStore = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareMallStore == null) {
        break missingId;
      }

      // layout_share_user is looked up before layout_share_works, matching the constructor's
      // parameter order rather than the field declaration order.
      id = R.id.layout_share_user;
      LinearLayout layoutShareUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareUser == null) {
        break missingId;
      }

      id = R.id.layout_share_works;
      LinearLayout layoutShareWorks = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareWorks == null) {
        break missingId;
      }

      id = R.id.layout_user_works;
      LinearLayout layoutUserWorks = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserWorks == null) {
        break missingId;
      }

      id = R.id.rl_living;
      RelativeLayout rlLiving = ViewBindings.findChildViewById(rootView, id);
      if (rlLiving == null) {
        break missingId;
      }

      id = R.id.tv_comment_content;
      TextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tv_comment_title;
      TextView tvCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTitle == null) {
        break missingId;
      }

      id = R.id.tv_comment_works;
      TextView tvCommentWorks = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentWorks == null) {
        break missingId;
      }

      id = R.id.tv_group_desc;
      TextView tvGroupDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupDesc == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_send;
      TextView tvGroupSend = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupSend == null) {
        break missingId;
      }

      id = R.id.tv_group_status;
      TextView tvGroupStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupStatus == null) {
        break missingId;
      }

      id = R.id.tv_live_badge;
      TextView tvLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBadge == null) {
        break missingId;
      }

      id = R.id.tv_live_name;
      TextView tvLiveName = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveName == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_mall_goods_price;
      TextView tvMallGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMallGoodsPrice == null) {
        break missingId;
      }

      id = R.id.tv_mall_goods_title;
      TextView tvMallGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMallGoodsTitle == null) {
        break missingId;
      }

      id = R.id.tv_mall_store_name;
      TextView tvMallStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvMallStoreName == null) {
        break missingId;
      }

      id = R.id.tv_share_invalid_desc;
      TextView tvShareInvalidDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvShareInvalidDesc == null) {
        break missingId;
      }

      id = R.id.tv_share_invalid_title;
      TextView tvShareInvalidTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareInvalidTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_fans;
      TextView tvUserFans = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFans == null) {
        break missingId;
      }

      id = R.id.tv_user_follow;
      TextView tvUserFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFollow == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Last required view. Reaching the return below means every lookup succeeded.
      id = R.id.tv_works_name;
      TextView tvWorksName = ViewBindings.findChildViewById(rootView, id);
      if (tvWorksName == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all lookups pass, so a root of another type gives a
      // ClassCastException here rather than a missing-view error. The arguments follow the
      // constructor's positional order.
      return new ItemShareCardMessageBinding((FrameLayout) rootView, ivCommentCover, ivCommentImage,
          ivGroupAvatar, ivLiveAvatar, ivLiveCover, ivLiveEnded, ivMallGoodsCover, ivMallStoreLogo,
          ivUserAvatar, ivUserWork1, ivUserWork2, ivUserWork3, ivWorksAvatar, ivWorksCover,
          layoutLiveBadge, layoutLiving, layoutShareComment, layoutShareGoodsInvalid,
          layoutShareGroup, layoutShareLive, layoutShareMallGoods, layoutShareMallStore,
          layoutShareUser, layoutShareWorks, layoutUserWorks, rlLiving, tvCommentContent,
          tvCommentTitle, tvCommentWorks, tvGroupDesc, tvGroupName, tvGroupSend, tvGroupStatus,
          tvLiveBadge, tvLiveName, tvLiving, tvMallGoodsPrice, tvMallGoodsTitle, tvMallStoreName,
          tvShareInvalidDesc, tvShareInvalidTitle, tvUserFans, tvUserFollow, tvUserName,
          tvWorksName);
    }
    // Only reached through a break, so id holds the ID that just failed. getResourceName gives the
    // full "package:type/entry" form, e.g. "com.welratix.mingqu:id/tv_works_name" when the last lookup
    // fails.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any one required ID fails here, when it is bound, rather than later when
    // a field would be used. The failure is a NullPointerException that carries the full resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
