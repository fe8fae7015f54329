/*
 * Binds the views of the include_live_gift_list layout to typed fields, so callers reach each view
 * without their own findViewById calls. Either inflate method builds the view tree and hands its
 * root to bind. Bind looks up 22 child views by id in a fixed order, casts the root itself to a
 * RelativeLayout, and passes everything to the private constructor. The result holds only final
 * references, so one instance stays tied to one view tree. If any looked-up view is absent, bind
 * throws instead of returning a partly filled binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private; every public field is final and set once there.
 */
public final class IncludeLiveGiftListBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; it is the same object that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivGiftSort;

  @NonNull
  public final ImageView ivGiftSortDown;

  @NonNull
  public final ImageView ivGiftSortUp;

  @NonNull
  public final ImageView ivLevel;

  @NonNull
  public final ImageView ivMz;

  @NonNull
  public final SeekBar levelSeekbar;

  @NonNull
  public final RecyclerView recycleGiftList;

  @NonNull
  public final RelativeLayout rlGiftArea;

  @NonNull
  public final RelativeLayout rlGiftBottom;

  @NonNull
  public final RelativeLayout rlGiftBottomUp;

  /**
   * Not searched for by id: bind fills this with the root view itself, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout rlGiftList;

  @NonNull
  public final RelativeLayout rlGiftTop;

  @NonNull
  public final RelativeLayout rlLiveGift;

  @NonNull
  public final RelativeLayout rlMzBalance;

  @NonNull
  public final TextView tvGiftHide;

  @NonNull
  public final TextView tvGiftNumber;

  @NonNull
  public final TextView tvLevelTitle;

  @NonNull
  public final TextView tvMzBalance;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvRecommendLine;

  @NonNull
  public final TextView tvTopUp;

  @NonNull
  public final TextView tvWhiteLine;

  @NonNull
  public final ViewPager2 viewPagerGiftList;

  /**
   * Stores the views that bind already found; the parameter order must match the argument order in
   * bind, since many neighbours share a type and a swap would still compile.
   */
  private IncludeLiveGiftListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivGiftSort,
      @NonNull ImageView ivGiftSortDown, @NonNull ImageView ivGiftSortUp, @NonNull ImageView ivLevel,
      @NonNull ImageView ivMz, @NonNull SeekBar levelSeekbar, @NonNull RecyclerView recycleGiftList,
      @NonNull RelativeLayout rlGiftArea, @NonNull RelativeLayout rlGiftBottom,
      @NonNull RelativeLayout rlGiftBottomUp, @NonNull RelativeLayout rlGiftList,
      @NonNull RelativeLayout rlGiftTop, @NonNull RelativeLayout rlLiveGift,
      @NonNull RelativeLayout rlMzBalance, @NonNull TextView tvGiftHide, @NonNull TextView tvGiftNumber,
      @NonNull TextView tvLevelTitle, @NonNull TextView tvMzBalance, @NonNull TextView tvRecommend,
      @NonNull TextView tvRecommendLine, @NonNull TextView tvTopUp, @NonNull TextView tvWhiteLine,
      @NonNull ViewPager2 viewPagerGiftList) {
    this.rootView = rootView;
    this.ivGiftSort = ivGiftSort;
    this.ivGiftSortDown = ivGiftSortDown;
    this.ivGiftSortUp = ivGiftSortUp;
    this.ivLevel = ivLevel;
    this.ivMz = ivMz;
    this.levelSeekbar = levelSeekbar;
    this.recycleGiftList = recycleGiftList;
    this.rlGiftArea = rlGiftArea;
    this.rlGiftBottom = rlGiftBottom;
    this.rlGiftBottomUp = rlGiftBottomUp;
    this.rlGiftList = rlGiftList;
    this.rlGiftTop = rlGiftTop;
    this.rlLiveGift = rlLiveGift;
    this.rlMzBalance = rlMzBalance;
    this.tvGiftHide = tvGiftHide;
    this.tvGiftNumber = tvGiftNumber;
    this.tvLevelTitle = tvLevelTitle;
    this.tvMzBalance = tvMzBalance;
    this.tvRecommend = tvRecommend;
    this.tvRecommendLine = tvRecommendLine;
    this.tvTopUp = tvTopUp;
    this.tvWhiteLine = tvWhiteLine;
    this.viewPagerGiftList = viewPagerGiftList;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is left
   * unattached.
   */
  @NonNull
  public static IncludeLiveGiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, when attachToParent is true, adds the root as the last child of
   * parent before binding.
   */
  @NonNull
  public static IncludeLiveGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout root rather than the parent, which is
    // what bind needs; parent is still passed so the root's layout parameters are built for that
    // container.
    View root = inflater.inflate(R.layout.include_live_gift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required view under rootView and wraps them; rootView must be a RelativeLayout,
   * otherwise the cast of the root throws ClassCastException.
   */
  @NonNull
  public static IncludeLiveGiftListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // Each step sets id before the lookup, so at any break it names exactly the view that was
      // not found; only the first missing view in this order is reported, even if several are
      // absent.
      id = R.id.iv_gift_sort;
      ImageView ivGiftSort = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftSort == null) {
        break missingId;
      }

      id = R.id.iv_gift_sort_down;
      ImageView ivGiftSortDown = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftSortDown == null) {
        break missingId;
      }

      id = R.id.iv_gift_sort_up;
      ImageView ivGiftSortUp = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftSortUp == null) {
        break missingId;
      }

      id = R.id.iv_level;
      ImageView ivLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivLevel == null) {
        break missingId;
      }

      id = R.id.iv_mz;
      ImageView ivMz = ViewBindings.findChildViewById(rootView, id);
      if (ivMz == null) {
        break missingId;
      }

      id = R.id.level_seekbar;
      SeekBar levelSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (levelSeekbar == null) {
        break missingId;
      }

      id = R.id.recycle_gift_list;
      RecyclerView recycleGiftList = ViewBindings.findChildViewById(rootView, id);
      if (recycleGiftList == null) {
        break missingId;
      }

      id = R.id.rl_gift_area;
      RelativeLayout rlGiftArea = ViewBindings.findChildViewById(rootView, id);
      if (rlGiftArea == null) {
        break missingId;
      }

      id = R.id.rl_gift_bottom;
      RelativeLayout rlGiftBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlGiftBottom == null) {
        break missingId;
      }

      id = R.id.rl_gift_bottom_up;
      RelativeLayout rlGiftBottomUp = ViewBindings.findChildViewById(rootView, id);
      if (rlGiftBottomUp == null) {
        break missingId;
      }

      // The root itself fills this slot, with no lookup and no null check; the cast throws
      // ClassCastException if the root is another kind of view.
      RelativeLayout rlGiftList = (RelativeLayout) rootView;

      id = R.id.rl_gift_top;
      RelativeLayout rlGiftTop = ViewBindings.findChildViewById(rootView, id);
      if (rlGiftTop == null) {
        break missingId;
      }

      id = R.id.rl_live_gift;
      RelativeLayout rlLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveGift == null) {
        break missingId;
      }

      id = R.id.rl_mz_balance;
      RelativeLayout rlMzBalance = ViewBindings.findChildViewById(rootView, id);
      if (rlMzBalance == null) {
        break missingId;
      }

      id = R.id.tv_gift_hide;
      TextView tvGiftHide = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftHide == null) {
        break missingId;
      }

      id = R.id.tv_gift_number;
      TextView tvGiftNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNumber == null) {
        break missingId;
      }

      id = R.id.tv_level_title;
      TextView tvLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTitle == null) {
        break missingId;
      }

      id = R.id.tv_mz_balance;
      TextView tvMzBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvMzBalance == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.tv_recommend_line;
      TextView tvRecommendLine = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendLine == null) {
        break missingId;
      }

      id = R.id.tv_top_up;
      TextView tvTopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTopUp == null) {
        break missingId;
      }

      id = R.id.tv_white_line;
      TextView tvWhiteLine = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteLine == null) {
        break missingId;
      }

      id = R.id.view_pager_gift_list;
      ViewPager2 viewPagerGiftList = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerGiftList == null) {
        break missingId;
      }

      // This is reached only when all 22 lookups succeeded, so no field ever holds null and
      // callers need no null checks.
      return new IncludeLiveGiftListBinding((RelativeLayout) rootView, ivGiftSort, ivGiftSortDown,
          ivGiftSortUp, ivLevel, ivMz, levelSeekbar, recycleGiftList, rlGiftArea, rlGiftBottom,
          rlGiftBottomUp, rlGiftList, rlGiftTop, rlLiveGift, rlMzBalance, tvGiftHide, tvGiftNumber,
          tvLevelTitle, tvMzBalance, tvRecommend, tvRecommendLine, tvTopUp, tvWhiteLine,
          viewPagerGiftList);
    }
    // Turns the numeric id into its full resource name; for example, if iv_gift_sort_down is
    // missing, id still holds R.id.iv_gift_sort_down and the name reads like
    // package:id/iv_gift_sort_down.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, so a caller sees
    // the failure here at bind time rather than at a later use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
