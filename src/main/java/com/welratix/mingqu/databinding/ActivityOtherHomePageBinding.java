/*
 * Turns the activity_other_home_page layout into a typed holder of its views. inflate builds the
 * view tree from that layout resource and passes the root to bind. bind searches the tree for each
 * required child by id and hands the results to the private constructor, which stores them in
 * public final fields. Lookup happens once, so callers read views from fields instead of searching
 * repeatedly. bind either returns a holder whose every field is non-null or throws, naming the
 * first id it could not find. One included sub-layout is wrapped in a nested binding rather than
 * kept as a bare view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.LiveRefreshHeadView;
import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from the static inflate and bind methods, because the constructor is
 * private. Each instance refers to exactly one view tree and keeps no other state, so a fresh
 * inflate gives a fresh, independent set of fields.
 */
public final class ActivityOtherHomePageBinding implements ViewBinding {
  /**
   * Top of the tree, returned by getRoot. bind casts the view it receives to RelativeLayout when
   * building the instance, so the layout's root element must be that class or a subclass.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field here, this is found by searching all descendants of the root. Its
   * depth in the hierarchy does not matter to bind; only its id and class do.
   */
  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CircleImageView civMyAvatar;

  /**
   * Holds the binding of the included layout found under include_video_bg, not a View. Reach that
   * layout's own children through this object's fields.
   */
  @NonNull
  public final IncludeVideoBackgroundBinding includeVideoBg;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackWhite;

  @NonNull
  public final ImageView ivBackWorks;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final ImageView ivBgMask;

  @NonNull
  public final ImageView ivBlackMore;

  @NonNull
  public final ImageView ivHottest;

  @NonNull
  public final ImageView ivMyMore;

  @NonNull
  public final ImageView ivNewest;

  @NonNull
  public final ImageView ivPlusSign;

  @NonNull
  public final ImageView ivSendMessage;

  @NonNull
  public final ImageView ivUpTriangle;

  @NonNull
  public final LinearLayout layoutFollowView;

  @NonNull
  public final LinearLayout layoutLiving;

  @NonNull
  public final LinearLayout layoutTag;

  @NonNull
  public final SmartRefreshLayout mySwipe;

  /**
   * recycleWork and recycleWorkDetail share a type and sit side by side in the constructor and in
   * bind's return. A swap there would still compile but would wire each list to the other's field.
   */
  @NonNull
  public final RecyclerView recycleWork;

  @NonNull
  public final RecyclerView recycleWorkDetail;

  @NonNull
  public final LiveRefreshHeadView refreshHead;

  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final RelativeLayout rlAvatarTop;

  /**
   * Named with the rl prefix but declared, passed and looked up as LinearLayout. If the layout
   * element's class changes, the field, the constructor parameter and the lookup in bind must
   * change together, or the cast at the lookup fails.
   */
  @NonNull
  public final LinearLayout rlMutualFollow;

  @NonNull
  public final RelativeLayout rlOtherTop;

  @NonNull
  public final RelativeLayout rlSendMessage;

  @NonNull
  public final RelativeLayout rlVipData;

  @NonNull
  public final RelativeLayout rlWorkTime;

  @NonNull
  public final RelativeLayout rlWorks;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar. The element under
   * toolbar_top_title must be that class for the lookup's cast to pass.
   */
  @NonNull
  public final Toolbar toolbarTopTitle;

  @NonNull
  public final TextView tvCopyAccount;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvFansNum;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvFollowNum;

  @NonNull
  public final TextView tvHottest;

  @NonNull
  public final TextView tvLiked;

  @NonNull
  public final TextView tvLikedNum;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvMutualFollow;

  @NonNull
  public final TextView tvMyIp;

  @NonNull
  public final TextView tvMyName;

  /**
   * A ReadMoreTextView from a third-party library rather than a plain TextView. The lookup casts
   * to this class, so the layout must declare it, or a subclass, for tv_my_signature.
   */
  @NonNull
  public final ReadMoreTextView tvMySignature;

  @NonNull
  public final TextView tvNewest;

  @NonNull
  public final TextView tvSendMessage;

  @NonNull
  public final TextView tvSexAge;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTxt;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWorkHid;

  @NonNull
  public final TextView tvWorkLine;

  @NonNull
  public final TextView tvWorkNum;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null. The parameter
   * order must match the argument order in bind's final return one for one. Many neighbouring
   * parameters share a type, so a mismatch compiles silently and assigns views to the wrong
   * fields.
   */
  private ActivityOtherHomePageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CircleImageView civMyAvatar,
      @NonNull IncludeVideoBackgroundBinding includeVideoBg, @NonNull ImageView ivBack,
      @NonNull ImageView ivBackWhite, @NonNull ImageView ivBackWorks, @NonNull ImageView ivBgImg,
      @NonNull ImageView ivBgMask, @NonNull ImageView ivBlackMore, @NonNull ImageView ivHottest,
      @NonNull ImageView ivMyMore, @NonNull ImageView ivNewest, @NonNull ImageView ivPlusSign,
      @NonNull ImageView ivSendMessage, @NonNull ImageView ivUpTriangle,
      @NonNull LinearLayout layoutFollowView, @NonNull LinearLayout layoutLiving,
      @NonNull LinearLayout layoutTag, @NonNull SmartRefreshLayout mySwipe,
      @NonNull RecyclerView recycleWork, @NonNull RecyclerView recycleWorkDetail,
      @NonNull LiveRefreshHeadView refreshHead, @NonNull RelativeLayout rlAvatar,
      @NonNull RelativeLayout rlAvatarTop, @NonNull LinearLayout rlMutualFollow,
      @NonNull RelativeLayout rlOtherTop, @NonNull RelativeLayout rlSendMessage,
      @NonNull RelativeLayout rlVipData, @NonNull RelativeLayout rlWorkTime,
      @NonNull RelativeLayout rlWorks, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull Toolbar toolbarTopTitle, @NonNull TextView tvCopyAccount, @NonNull TextView tvFans,
      @NonNull TextView tvFansNum, @NonNull TextView tvFollow, @NonNull TextView tvFollowNum,
      @NonNull TextView tvHottest, @NonNull TextView tvLiked, @NonNull TextView tvLikedNum,
      @NonNull TextView tvLiving, @NonNull TextView tvMutualFollow, @NonNull TextView tvMyIp,
      @NonNull TextView tvMyName, @NonNull ReadMoreTextView tvMySignature,
      @NonNull TextView tvNewest, @NonNull TextView tvSendMessage, @NonNull TextView tvSexAge,
      @NonNull TextView tvTitle, @NonNull TextView tvTxt, @NonNull TextView tvUserName,
      @NonNull TextView tvWorkHid, @NonNull TextView tvWorkLine, @NonNull TextView tvWorkNum) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.civMyAvatar = civMyAvatar;
    this.includeVideoBg = includeVideoBg;
    this.ivBack = ivBack;
    this.ivBackWhite = ivBackWhite;
    this.ivBackWorks = ivBackWorks;
    this.ivBgImg = ivBgImg;
    this.ivBgMask = ivBgMask;
    this.ivBlackMore = ivBlackMore;
    this.ivHottest = ivHottest;
    this.ivMyMore = ivMyMore;
    this.ivNewest = ivNewest;
    this.ivPlusSign = ivPlusSign;
    this.ivSendMessage = ivSendMessage;
    this.ivUpTriangle = ivUpTriangle;
    this.layoutFollowView = layoutFollowView;
    this.layoutLiving = layoutLiving;
    this.layoutTag = layoutTag;
    this.mySwipe = mySwipe;
    this.recycleWork = recycleWork;
    this.recycleWorkDetail = recycleWorkDetail;
    this.refreshHead = refreshHead;
    this.rlAvatar = rlAvatar;
    this.rlAvatarTop = rlAvatarTop;
    this.rlMutualFollow = rlMutualFollow;
    this.rlOtherTop = rlOtherTop;
    this.rlSendMessage = rlSendMessage;
    this.rlVipData = rlVipData;
    this.rlWorkTime = rlWorkTime;
    this.rlWorks = rlWorks;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTopTitle = toolbarTopTitle;
    this.tvCopyAccount = tvCopyAccount;
    this.tvFans = tvFans;
    this.tvFansNum = tvFansNum;
    this.tvFollow = tvFollow;
    this.tvFollowNum = tvFollowNum;
    this.tvHottest = tvHottest;
    this.tvLiked = tvLiked;
    this.tvLikedNum = tvLikedNum;
    this.tvLiving = tvLiving;
    this.tvMutualFollow = tvMutualFollow;
    this.tvMyIp = tvMyIp;
    this.tvMyName = tvMyName;
    this.tvMySignature = tvMySignature;
    this.tvNewest = tvNewest;
    this.tvSendMessage = tvSendMessage;
    this.tvSexAge = tvSexAge;
    this.tvTitle = tvTitle;
    this.tvTxt = tvTxt;
    this.tvUserName = tvUserName;
    this.tvWorkHid = tvWorkHid;
    this.tvWorkLine = tvWorkLine;
    this.tvWorkNum = tvWorkNum;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root. The RelativeLayout return type
   * lets callers use layout-specific methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent. LayoutInflater then has no container to build layout params from, so the
   * root's width and height attributes take effect only once the view is added to a parent.
   */
  @NonNull
  public static ActivityOtherHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is
   * dereferenced for addView. With a null parent and false, this behaves like the one-argument
   * overload.
   */
  @NonNull
  public static ActivityOtherHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching. The parent still supplies layout params
    // for the new root, but LayoutInflater returns the inflated view rather than the parent, and
    // that view is what bind must search.
    View root = inflater.inflate(R.layout.activity_other_home_page, parent, false);
    if (attachToParent) {
      // The view is added before bind runs. If a required id is missing, the exception is thrown
      // after the view is already attached to parent.
      parent.addView(root);
    }
    // bind always receives the inflated layout's root, never parent, so the search covers only
    // this layout's views.
    return bind(root);
  }

  /**
   * Works on a view tree that already exists and inflates nothing itself. findChildViewById
   * searches the root's descendants, so the root's own id is never looked up. The root is accepted
   * as given and is checked only by the cast at the end.
   */
  @NonNull
  public static ActivityOtherHomePageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported in the exception.
    int id;
    missingId: {
      // Lookups run in a fixed order, from appbar_layout to tv_work_num, and id is set before each
      // one. If both iv_back and tv_title were absent, id would hold iv_back when the break fires.
      // Only that id is reported, and the later ones are never searched.
      id = R.id.appbar_layout;
      // findChildViewById returns null when no descendant has the id, which leads to the break.
      // Its generic result is cast to the declared type on assignment, so a view of the wrong
      // class under a valid id throws ClassCastException instead.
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
      // Found as a plain View because it is wrapped rather than stored directly. The null check
      // has to come first so that the nested bind below always gets a real view.
      View includeVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (includeVideoBg == null) {
        break missingId;
      }
      // The nested binding is made as soon as its root is found, before the remaining lookups. If
      // a later id turns out to be missing, this object is discarded along with everything else
      // found so far.
      IncludeVideoBackgroundBinding binding_includeVideoBg = IncludeVideoBackgroundBinding.bind(includeVideoBg);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back_white;
      ImageView ivBackWhite = ViewBindings.findChildViewById(rootView, id);
      if (ivBackWhite == null) {
        break missingId;
      }

      id = R.id.iv_back_works;
      ImageView ivBackWorks = ViewBindings.findChildViewById(rootView, id);
      if (ivBackWorks == null) {
        break missingId;
      }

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

      id = R.id.iv_hottest;
      ImageView ivHottest = ViewBindings.findChildViewById(rootView, id);
      if (ivHottest == null) {
        break missingId;
      }

      id = R.id.iv_my_more;
      ImageView ivMyMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMyMore == null) {
        break missingId;
      }

      id = R.id.iv_newest;
      ImageView ivNewest = ViewBindings.findChildViewById(rootView, id);
      if (ivNewest == null) {
        break missingId;
      }

      id = R.id.iv_plus_sign;
      ImageView ivPlusSign = ViewBindings.findChildViewById(rootView, id);
      if (ivPlusSign == null) {
        break missingId;
      }

      id = R.id.iv_send_message;
      ImageView ivSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMessage == null) {
        break missingId;
      }

      id = R.id.iv_up_triangle;
      ImageView ivUpTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivUpTriangle == null) {
        break missingId;
      }

      id = R.id.layout_follow_view;
      LinearLayout layoutFollowView = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowView == null) {
        break missingId;
      }

      id = R.id.layout_living;
      LinearLayout layoutLiving = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiving == null) {
        break missingId;
      }

      id = R.id.layout_tag;
      LinearLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = R.id.my_swipe;
      SmartRefreshLayout mySwipe = ViewBindings.findChildViewById(rootView, id);
      if (mySwipe == null) {
        break missingId;
      }

      id = R.id.recycle_work;
      RecyclerView recycleWork = ViewBindings.findChildViewById(rootView, id);
      if (recycleWork == null) {
        break missingId;
      }

      id = R.id.recycle_work_detail;
      RecyclerView recycleWorkDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleWorkDetail == null) {
        break missingId;
      }

      id = R.id.refresh_head;
      LiveRefreshHeadView refreshHead = ViewBindings.findChildViewById(rootView, id);
      if (refreshHead == null) {
        break missingId;
      }

      id = R.id.rl_avatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.rl_avatar_top;
      RelativeLayout rlAvatarTop = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatarTop == null) {
        break missingId;
      }

      id = R.id.rl_mutual_follow;
      LinearLayout rlMutualFollow = ViewBindings.findChildViewById(rootView, id);
      if (rlMutualFollow == null) {
        break missingId;
      }

      id = R.id.rl_other_top;
      RelativeLayout rlOtherTop = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherTop == null) {
        break missingId;
      }

      id = R.id.rl_send_message;
      RelativeLayout rlSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (rlSendMessage == null) {
        break missingId;
      }

      id = R.id.rl_vip_data;
      RelativeLayout rlVipData = ViewBindings.findChildViewById(rootView, id);
      if (rlVipData == null) {
        break missingId;
      }

      id = R.id.rl_work_time;
      RelativeLayout rlWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (rlWorkTime == null) {
        break missingId;
      }

      id = R.id.rl_works;
      RelativeLayout rlWorks = ViewBindings.findChildViewById(rootView, id);
      if (rlWorks == null) {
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

      id = R.id.tv_hottest;
      TextView tvHottest = ViewBindings.findChildViewById(rootView, id);
      if (tvHottest == null) {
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

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_mutual_follow;
      TextView tvMutualFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvMutualFollow == null) {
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

      id = R.id.tv_my_signature;
      ReadMoreTextView tvMySignature = ViewBindings.findChildViewById(rootView, id);
      if (tvMySignature == null) {
        break missingId;
      }

      id = R.id.tv_newest;
      TextView tvNewest = ViewBindings.findChildViewById(rootView, id);
      if (tvNewest == null) {
        break missingId;
      }

      id = R.id.tv_send_message;
      TextView tvSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMessage == null) {
        break missingId;
      }

      id = R.id.tv_sex_age;
      TextView tvSexAge = ViewBindings.findChildViewById(rootView, id);
      if (tvSexAge == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_txt;
      TextView tvTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTxt == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_work_hid;
      TextView tvWorkHid = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkHid == null) {
        break missingId;
      }

      id = R.id.tv_work_line;
      TextView tvWorkLine = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkLine == null) {
        break missingId;
      }

      // Final required lookup. Reaching the return below means no check broke out, so every local
      // assigned in this block is non-null.
      id = R.id.tv_work_num;
      TextView tvWorkNum = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkNum == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all lookups, so a root of another class fails with
      // ClassCastException even when every child was found. The arguments follow the constructor's
      // parameters in the same order.
      return new ActivityOtherHomePageBinding((RelativeLayout) rootView, appbarLayout, civMyAvatar,
          binding_includeVideoBg, ivBack, ivBackWhite, ivBackWorks, ivBgImg, ivBgMask, ivBlackMore,
          ivHottest, ivMyMore, ivNewest, ivPlusSign, ivSendMessage, ivUpTriangle, layoutFollowView,
          layoutLiving, layoutTag, mySwipe, recycleWork, recycleWorkDetail, refreshHead, rlAvatar,
          rlAvatarTop, rlMutualFollow, rlOtherTop, rlSendMessage, rlVipData, rlWorkTime, rlWorks,
          toolbarLayout, toolbarTopTitle, tvCopyAccount, tvFans, tvFansNum, tvFollow, tvFollowNum,
          tvHottest, tvLiked, tvLikedNum, tvLiving, tvMutualFollow, tvMyIp, tvMyName,
          tvMySignature, tvNewest, tvSendMessage, tvSexAge, tvTitle, tvTxt, tvUserName, tvWorkHid,
          tvWorkLine, tvWorkNum);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName
    // returns the full package:type/entry form, so a missing iv_back yields a name ending in
    // id/iv_back. That points straight at the layout element to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown rather than a null being returned. As a result, callers of inflate
    // and bind never receive a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
