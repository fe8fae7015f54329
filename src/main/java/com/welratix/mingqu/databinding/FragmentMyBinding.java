/*
 * Holds typed references to the views of the fragment_my layout, so callers need not look them up
 * by id again. The inflate overloads build the view tree from R.layout.fragment_my and pass its
 * root to bind. bind looks up each required child by id inside one labeled block. Only when every
 * lookup succeeds does it call the private constructor, which stores the views in public final
 * fields. The first id not found stops the search and becomes a NullPointerException naming that
 * resource. The root must be a RelativeLayout, since bind casts it to that type and getRoot
 * returns it.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.LiveRefreshHeadView;
import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Each instance is fixed once built: every field is final and set once by the private constructor,
 * so a binding always refers to the view tree it was made from. Binding a different tree needs a
 * new instance from inflate or bind.
 */
public final class FragmentMyBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reached only through getRoot. bind fills it by
   * casting the View it was given, so it is the same object the caller passed in.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CircleImageView civMyAvatar;

  /**
   * Unlike the other fields this is not a View but a nested binding. bind builds it by passing the
   * view found under R.id.include_video_bg to IncludeVideoBackgroundBinding.bind, and views inside
   * that include are reached through it.
   */
  @NonNull
  public final IncludeVideoBackgroundBinding includeVideoBg;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivBgMask;

  @NonNull
  public final ImageView ivBlackMore;

  @NonNull
  public final ImageView ivMyCode;

  @NonNull
  public final ImageView ivMyHome;

  @NonNull
  public final ImageView ivMyMore;

  @NonNull
  public final LinearLayout layoutTag;

  @NonNull
  public final LinearLayout layoutTopMenu;

  /**
   * Held as the library's SmartRefreshLayout type, so callers can use its API on this field
   * without a cast.
   */
  @NonNull
  public final SmartRefreshLayout mySwipe;

  /**
   * Typed as LiveRefreshHeadView, so the view declared under R.id.refresh_head must be that class
   * or a subclass. Otherwise the assignment in bind fails.
   */
  @NonNull
  public final LiveRefreshHeadView refreshHead;

  @NonNull
  public final RoundedImageView rivCommodityOne;

  @NonNull
  public final RoundedImageView rivCommodityTwo;

  @NonNull
  public final RelativeLayout rlMyTop;

  @NonNull
  public final RelativeLayout rlMyVip;

  @NonNull
  public final RelativeLayout rlVipData;

  @NonNull
  public final CommonTabLayout tabMyVideo;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final Toolbar toolbarTopTitle;

  @NonNull
  public final TextView tvCopyAccount;

  @NonNull
  public final TextView tvCurrentPriceOne;

  @NonNull
  public final TextView tvCurrentPriceTwo;

  @NonNull
  public final TextView tvEditHome;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFansNum;

  @NonNull
  public final TextView tvFold;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvFollowNum;

  @NonNull
  public final TextView tvLiked;

  @NonNull
  public final TextView tvLikedNum;

  @NonNull
  public final TextView tvMutualFollow;

  @NonNull
  public final TextView tvMutualFollowNum;

  @NonNull
  public final TextView tvMyAssets;

  @NonNull
  public final TextView tvMyIp;

  @NonNull
  public final TextView tvMyName;

  @NonNull
  public final TextView tvMyOrder;

  @NonNull
  public final TextView tvMyRecharge;

  /**
   * Declared as ReadMoreTextView rather than plain TextView, so that library's API is usable on
   * this field without a cast.
   */
  @NonNull
  public final ReadMoreTextView tvMySignature;

  @NonNull
  public final TextView tvMyVouchers;

  @NonNull
  public final TextView tvNewAssets;

  @NonNull
  public final TextView tvNewOrder;

  @NonNull
  public final TextView tvNewRecharge;

  @NonNull
  public final TextView tvNewVip;

  @NonNull
  public final TextView tvNewVouchers;

  @NonNull
  public final TextView tvOpen;

  @NonNull
  public final TextView tvOriginalPriceOne;

  @NonNull
  public final TextView tvOriginalPriceTwo;

  @NonNull
  public final TextView tvSexAge;

  @NonNull
  public final TextView tvTagOne;

  @NonNull
  public final TextView tvTagTwo;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipPrice;

  @NonNull
  public final ViewPager2 viewPager2Name;

  /**
   * Private, so bind is the only way to build an instance, which means every argument has already
   * passed its null check. The parameter order must match the argument list in bind's return
   * statement. Most parameters share the TextView type, so a swapped pair would still compile and
   * silently point two fields at the wrong views.
   */
  private FragmentMyBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull CircleImageView civMyAvatar, @NonNull IncludeVideoBackgroundBinding includeVideoBg,
      @NonNull ImageView ivBgImg, @NonNull ImageView ivBgMask, @NonNull ImageView ivBlackMore,
      @NonNull ImageView ivMyCode, @NonNull ImageView ivMyHome, @NonNull ImageView ivMyMore,
      @NonNull LinearLayout layoutTag, @NonNull LinearLayout layoutTopMenu,
      @NonNull SmartRefreshLayout mySwipe, @NonNull LiveRefreshHeadView refreshHead,
      @NonNull RoundedImageView rivCommodityOne, @NonNull RoundedImageView rivCommodityTwo,
      @NonNull RelativeLayout rlMyTop, @NonNull RelativeLayout rlMyVip,
      @NonNull RelativeLayout rlVipData, @NonNull CommonTabLayout tabMyVideo,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull Toolbar toolbarTopTitle,
      @NonNull TextView tvCopyAccount, @NonNull TextView tvCurrentPriceOne,
      @NonNull TextView tvCurrentPriceTwo, @NonNull TextView tvEditHome, @NonNull TextView tvFans,
      @NonNull TextView tvFansNum, @NonNull TextView tvFold, @NonNull TextView tvFollow,
      @NonNull TextView tvFollowNum, @NonNull TextView tvLiked, @NonNull TextView tvLikedNum,
      @NonNull TextView tvMutualFollow, @NonNull TextView tvMutualFollowNum,
      @NonNull TextView tvMyAssets, @NonNull TextView tvMyIp, @NonNull TextView tvMyName,
      @NonNull TextView tvMyOrder, @NonNull TextView tvMyRecharge,
      @NonNull ReadMoreTextView tvMySignature, @NonNull TextView tvMyVouchers,
      @NonNull TextView tvNewAssets, @NonNull TextView tvNewOrder, @NonNull TextView tvNewRecharge,
      @NonNull TextView tvNewVip, @NonNull TextView tvNewVouchers, @NonNull TextView tvOpen,
      @NonNull TextView tvOriginalPriceOne, @NonNull TextView tvOriginalPriceTwo,
      @NonNull TextView tvSexAge, @NonNull TextView tvTagOne, @NonNull TextView tvTagTwo,
      @NonNull TextView tvUserName, @NonNull TextView tvVipPrice,
      @NonNull ViewPager2 viewPager2Name) {
    // Plain field copies with no checks of their own; all validation happens earlier in bind.
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.civMyAvatar = civMyAvatar;
    this.includeVideoBg = includeVideoBg;
    this.ivBgImg = ivBgImg;
    this.ivBgMask = ivBgMask;
    this.ivBlackMore = ivBlackMore;
    this.ivMyCode = ivMyCode;
    this.ivMyHome = ivMyHome;
    this.ivMyMore = ivMyMore;
    this.layoutTag = layoutTag;
    this.layoutTopMenu = layoutTopMenu;
    this.mySwipe = mySwipe;
    this.refreshHead = refreshHead;
    this.rivCommodityOne = rivCommodityOne;
    this.rivCommodityTwo = rivCommodityTwo;
    this.rlMyTop = rlMyTop;
    this.rlMyVip = rlMyVip;
    this.rlVipData = rlVipData;
    this.tabMyVideo = tabMyVideo;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTopTitle = toolbarTopTitle;
    this.tvCopyAccount = tvCopyAccount;
    this.tvCurrentPriceOne = tvCurrentPriceOne;
    this.tvCurrentPriceTwo = tvCurrentPriceTwo;
    this.tvEditHome = tvEditHome;
    this.tvFans = tvFans;
    this.tvFansNum = tvFansNum;
    this.tvFold = tvFold;
    this.tvFollow = tvFollow;
    this.tvFollowNum = tvFollowNum;
    this.tvLiked = tvLiked;
    this.tvLikedNum = tvLikedNum;
    this.tvMutualFollow = tvMutualFollow;
    this.tvMutualFollowNum = tvMutualFollowNum;
    this.tvMyAssets = tvMyAssets;
    this.tvMyIp = tvMyIp;
    this.tvMyName = tvMyName;
    this.tvMyOrder = tvMyOrder;
    this.tvMyRecharge = tvMyRecharge;
    this.tvMySignature = tvMySignature;
    this.tvMyVouchers = tvMyVouchers;
    this.tvNewAssets = tvNewAssets;
    this.tvNewOrder = tvNewOrder;
    this.tvNewRecharge = tvNewRecharge;
    this.tvNewVip = tvNewVip;
    this.tvNewVouchers = tvNewVouchers;
    this.tvOpen = tvOpen;
    this.tvOriginalPriceOne = tvOriginalPriceOne;
    this.tvOriginalPriceTwo = tvOriginalPriceTwo;
    this.tvSexAge = tvSexAge;
    this.tvTagOne = tvTagOne;
    this.tvTagTwo = tvTagTwo;
    this.tvUserName = tvUserName;
    this.tvVipPrice = tvVipPrice;
    this.viewPager2Name = viewPager2Name;
  }

  /**
   * Returns the RelativeLayout stored at construction. It narrows the View return type of
   * ViewBinding.getRoot, so callers get the concrete layout type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for a detached tree. It passes a null parent and false, so the root's
   * layout_ attributes get no parent to build layout params from, and the caller attaches
   * getRoot() wherever it is needed.
   */
  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout params for the inflated root even when attachToParent is
   * false. When attachToParent is true, parent must be non-null, because it is used directly in
   * addView.
   */
  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches separately below. Inflating with
    // attachToRoot true would return the parent instead of the layout's own top view, and bind
    // needs that top view.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    // Attaching after inflation keeps root pointing at the layout's own top view, so the bind call
    // below receives the same kind of view whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds every required id. The lookups run in a fixed order, and the
   * first absent id aborts the whole bind, so a partly filled binding is never returned. Example:
   * if appbar_layout and civ_my_avatar are found but include_video_bg is not, the block exits with
   * id still set to R.id.include_video_bg, and the exception names that id.
   */
  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so the id of the lookup that failed is still in scope
    // after break missingId and can be used for the error message.
    int id;
    // Labeled block used as a forward jump. Each null check breaks out of it to the error path,
    // and the only normal way out is the return at its end.
    missingId: {
      id = R.id.appbar_layout;
      // findChildViewById searches the children of rootView and is generic over the view type, so
      // the assignment casts the result to AppBarLayout. A view of the wrong class under this id
      // fails here with ClassCastException rather than with the NullPointerException at the end.
      // The same holds for every lookup that follows.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.civ_my_avatar;
      CircleImageView civMyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civMyAvatar == null) {
        break missingId;
      }

      id = R.id.include_video_bg;
      // Looked up as a plain View, because the field keeps a binding built from this view rather
      // than the view itself.
      View includeVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (includeVideoBg == null) {
        break missingId;
      }
      // Wrapped at once, before the remaining lookups. If a later id turns out to be absent, this
      // nested binding is dropped along with the views already found.
      IncludeVideoBackgroundBinding binding_includeVideoBg = IncludeVideoBackgroundBinding.bind(includeVideoBg);

      id = R.id.iv_bg_img;
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.iv_bg_mask;
      ImageView ivBgMask = ViewBindings.findChildViewById(rootView, id);
      if (ivBgMask == null) {
        break missingId;
      }

      id = R.id.iv_black_more;
      ImageView ivBlackMore = ViewBindings.findChildViewById(rootView, id);
      if (ivBlackMore == null) {
        break missingId;
      }

      id = R.id.iv_my_code;
      ImageView ivMyCode = ViewBindings.findChildViewById(rootView, id);
      if (ivMyCode == null) {
        break missingId;
      }

      id = R.id.iv_my_home;
      ImageView ivMyHome = ViewBindings.findChildViewById(rootView, id);
      if (ivMyHome == null) {
        break missingId;
      }

      id = R.id.iv_my_more;
      ImageView ivMyMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMyMore == null) {
        break missingId;
      }

      id = R.id.layout_tag;
      LinearLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = R.id.layout_top_menu;
      LinearLayout layoutTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopMenu == null) {
        break missingId;
      }

      id = R.id.my_swipe;
      SmartRefreshLayout mySwipe = ViewBindings.findChildViewById(rootView, id);
      if (mySwipe == null) {
        break missingId;
      }

      id = R.id.refresh_head;
      // As with the field, the assignment here requires the found view to be a
      // LiveRefreshHeadView.
      LiveRefreshHeadView refreshHead = ViewBindings.findChildViewById(rootView, id);
      if (refreshHead == null) {
        break missingId;
      }

      id = R.id.riv_commodity_one;
      RoundedImageView rivCommodityOne = ViewBindings.findChildViewById(rootView, id);
      if (rivCommodityOne == null) {
        break missingId;
      }

      id = R.id.riv_commodity_two;
      RoundedImageView rivCommodityTwo = ViewBindings.findChildViewById(rootView, id);
      if (rivCommodityTwo == null) {
        break missingId;
      }

      id = R.id.rl_my_top;
      RelativeLayout rlMyTop = ViewBindings.findChildViewById(rootView, id);
      if (rlMyTop == null) {
        break missingId;
      }

      id = R.id.rl_my_vip;
      RelativeLayout rlMyVip = ViewBindings.findChildViewById(rootView, id);
      if (rlMyVip == null) {
        break missingId;
      }

      id = R.id.rl_vip_data;
      RelativeLayout rlVipData = ViewBindings.findChildViewById(rootView, id);
      if (rlVipData == null) {
        break missingId;
      }

      id = R.id.tab_my_video;
      CommonTabLayout tabMyVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabMyVideo == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_top_title;
      Toolbar toolbarTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_copy_account;
      TextView tvCopyAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyAccount == null) {
        break missingId;
      }

      id = R.id.tv_current_price_one;
      TextView tvCurrentPriceOne = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPriceOne == null) {
        break missingId;
      }

      id = R.id.tv_current_price_two;
      TextView tvCurrentPriceTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPriceTwo == null) {
        break missingId;
      }

      id = R.id.tv_edit_home;
      TextView tvEditHome = ViewBindings.findChildViewById(rootView, id);
      if (tvEditHome == null) {
        break missingId;
      }

      id = R.id.tv_fans;
      TextView tvFans = ViewBindings.findChildViewById(rootView, id);
      if (tvFans == null) {
        break missingId;
      }

      id = R.id.tv_fans_num;
      TextView tvFansNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFansNum == null) {
        break missingId;
      }

      id = R.id.tv_fold;
      TextView tvFold = ViewBindings.findChildViewById(rootView, id);
      if (tvFold == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_follow_num;
      TextView tvFollowNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowNum == null) {
        break missingId;
      }

      id = R.id.tv_liked;
      TextView tvLiked = ViewBindings.findChildViewById(rootView, id);
      if (tvLiked == null) {
        break missingId;
      }

      id = R.id.tv_liked_num;
      TextView tvLikedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikedNum == null) {
        break missingId;
      }

      id = R.id.tv_mutual_follow;
      TextView tvMutualFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvMutualFollow == null) {
        break missingId;
      }

      id = R.id.tv_mutual_follow_num;
      TextView tvMutualFollowNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMutualFollowNum == null) {
        break missingId;
      }

      id = R.id.tv_my_assets;
      TextView tvMyAssets = ViewBindings.findChildViewById(rootView, id);
      if (tvMyAssets == null) {
        break missingId;
      }

      id = R.id.tv_my_ip;
      TextView tvMyIp = ViewBindings.findChildViewById(rootView, id);
      if (tvMyIp == null) {
        break missingId;
      }

      id = R.id.tv_my_name;
      TextView tvMyName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyName == null) {
        break missingId;
      }

      id = R.id.tv_my_order;
      TextView tvMyOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrder == null) {
        break missingId;
      }

      id = R.id.tv_my_recharge;
      TextView tvMyRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvMyRecharge == null) {
        break missingId;
      }

      id = R.id.tv_my_signature;
      // The ReadMoreTextView type is enforced by the assignment cast, in the same way as the plain
      // TextView lookups around it.
      ReadMoreTextView tvMySignature = ViewBindings.findChildViewById(rootView, id);
      if (tvMySignature == null) {
        break missingId;
      }

      id = R.id.tv_my_vouchers;
      TextView tvMyVouchers = ViewBindings.findChildViewById(rootView, id);
      if (tvMyVouchers == null) {
        break missingId;
      }

      id = R.id.tv_new_assets;
      TextView tvNewAssets = ViewBindings.findChildViewById(rootView, id);
      if (tvNewAssets == null) {
        break missingId;
      }

      id = R.id.tv_new_order;
      TextView tvNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNewOrder == null) {
        break missingId;
      }

      id = R.id.tv_new_recharge;
      TextView tvNewRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvNewRecharge == null) {
        break missingId;
      }

      id = R.id.tv_new_vip;
      TextView tvNewVip = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVip == null) {
        break missingId;
      }

      id = R.id.tv_new_vouchers;
      TextView tvNewVouchers = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVouchers == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tv_original_price_one;
      TextView tvOriginalPriceOne = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPriceOne == null) {
        break missingId;
      }

      id = R.id.tv_original_price_two;
      TextView tvOriginalPriceTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPriceTwo == null) {
        break missingId;
      }

      id = R.id.tv_sex_age;
      TextView tvSexAge = ViewBindings.findChildViewById(rootView, id);
      if (tvSexAge == null) {
        break missingId;
      }

      id = R.id.tv_tag_one;
      TextView tvTagOne = ViewBindings.findChildViewById(rootView, id);
      if (tvTagOne == null) {
        break missingId;
      }

      id = R.id.tv_tag_two;
      TextView tvTagTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTwo == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_vip_price;
      TextView tvVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVipPrice == null) {
        break missingId;
      }

      id = R.id.viewPager2_name;
      // Last lookup; getting past this check means every required id was found.
      ViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      // Reached only when no lookup failed. The cast of rootView to RelativeLayout happens here,
      // after all lookups. A tree with every id present but a different root type therefore throws
      // ClassCastException at this point. The arguments follow the constructor's parameter order
      // exactly.
      return new FragmentMyBinding((RelativeLayout) rootView, appbarLayout, civMyAvatar,
          binding_includeVideoBg, ivBgImg, ivBgMask, ivBlackMore, ivMyCode, ivMyHome, ivMyMore,
          layoutTag, layoutTopMenu, mySwipe, refreshHead, rivCommodityOne, rivCommodityTwo, rlMyTop,
          rlMyVip, rlVipData, tabMyVideo, toolbarLayout, toolbarTopTitle, tvCopyAccount,
          tvCurrentPriceOne, tvCurrentPriceTwo, tvEditHome, tvFans, tvFansNum, tvFold, tvFollow,
          tvFollowNum, tvLiked, tvLikedNum, tvMutualFollow, tvMutualFollowNum, tvMyAssets, tvMyIp,
          tvMyName, tvMyOrder, tvMyRecharge, tvMySignature, tvMyVouchers, tvNewAssets, tvNewOrder,
          tvNewRecharge, tvNewVip, tvNewVouchers, tvOpen, tvOriginalPriceOne, tvOriginalPriceTwo,
          tvSexAge, tvTagOne, tvTagTwo, tvUserName, tvVipPrice, viewPager2Name);
    }
    // Runs only after a break, when id holds the first id that was not found. getResourceName
    // turns it into its full resource name, of the form package:id/include_video_bg, so the
    // message points at the layout entry that lacks the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced. It tells the caller
    // that a required non-null view was absent, and nothing is stored or returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
