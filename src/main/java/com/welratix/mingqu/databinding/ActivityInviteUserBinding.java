/*
 * Wraps the view tree of the activity_invite_user layout and exposes its twenty-two required child
 * views as final fields, with the root RelativeLayout available through getRoot. Instances come
 * only from bind, which both inflate methods reach after inflating the layout. bind looks each
 * view up by id and either passes all of them to the private constructor or throws a
 * NullPointerException that names the first id it could not find. Once built, the object holds no
 * other state and its references never change.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the tree through
 * getRoot, which returns the RelativeLayout that bind cast rather than a plain View.
 */
public final class ActivityInviteUserBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NestedScrollView inviteScroll;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivInviteCoupon;

  @NonNull
  public final ImageView ivInviteDiamond;

  @NonNull
  public final ImageView ivInviteProcess;

  @NonNull
  public final ImageView ivInviteTitle;

  @NonNull
  public final ImageView ivInviteTop;

  @NonNull
  public final ImageView ivRecordBg;

  @NonNull
  public final LinearLayout layoutInviteBt;

  @NonNull
  public final LinearLayout layoutInviteCount;

  @NonNull
  public final LinearLayout layoutRecordLine;

  /**
   * Declared as the project's NonSwipeableRecyclerView, so assigning the lookup result inserts a
   * checked cast: a view of another class under recycle_invite_record throws ClassCastException in
   * bind instead of being stored.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleInviteRecord;

  @NonNull
  public final RelativeLayout rlInviteDetail;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvDiamond;

  @NonNull
  public final TextView tvInviteCoupon;

  @NonNull
  public final TextView tvInviteDiamond;

  @NonNull
  public final TextView tvInvitePeople;

  @NonNull
  public final TextView tvInviteRule;

  @NonNull
  public final TextView tvNoMore;

  @NonNull
  public final TextView tvRewardTxt;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null. Several parameters share a type, such as the nine TextViews at the end, so the argument
   * order in bind must match this list exactly; a swap would still compile but would bind the
   * wrong view to a field.
   */
  private ActivityInviteUserBinding(@NonNull RelativeLayout rootView,
      @NonNull NestedScrollView inviteScroll, @NonNull ImageView ivBack,
      @NonNull ImageView ivInviteCoupon, @NonNull ImageView ivInviteDiamond,
      @NonNull ImageView ivInviteProcess, @NonNull ImageView ivInviteTitle,
      @NonNull ImageView ivInviteTop, @NonNull ImageView ivRecordBg,
      @NonNull LinearLayout layoutInviteBt, @NonNull LinearLayout layoutInviteCount,
      @NonNull LinearLayout layoutRecordLine,
      @NonNull NonSwipeableRecyclerView recycleInviteRecord,
      @NonNull RelativeLayout rlInviteDetail, @NonNull TextView tvCoupon,
      @NonNull TextView tvDiamond, @NonNull TextView tvInviteCoupon,
      @NonNull TextView tvInviteDiamond, @NonNull TextView tvInvitePeople,
      @NonNull TextView tvInviteRule, @NonNull TextView tvNoMore, @NonNull TextView tvRewardTxt,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.inviteScroll = inviteScroll;
    this.ivBack = ivBack;
    this.ivInviteCoupon = ivInviteCoupon;
    this.ivInviteDiamond = ivInviteDiamond;
    this.ivInviteProcess = ivInviteProcess;
    this.ivInviteTitle = ivInviteTitle;
    this.ivInviteTop = ivInviteTop;
    this.ivRecordBg = ivRecordBg;
    this.layoutInviteBt = layoutInviteBt;
    this.layoutInviteCount = layoutInviteCount;
    this.layoutRecordLine = layoutRecordLine;
    this.recycleInviteRecord = recycleInviteRecord;
    this.rlInviteDetail = rlInviteDetail;
    this.tvCoupon = tvCoupon;
    this.tvDiamond = tvDiamond;
    this.tvInviteCoupon = tvInviteCoupon;
    this.tvInviteDiamond = tvInviteDiamond;
    this.tvInvitePeople = tvInvitePeople;
    this.tvInviteRule = tvInviteRule;
    this.tvNoMore = tvNoMore;
    this.tvRewardTxt = tvRewardTxt;
    this.tvTime = tvTime;
  }

  /**
   * Returns the view bind received, already cast to RelativeLayout, so callers get the concrete
   * layout type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the inflater has no container against which to
   * build layout params for the root.
   */
  @NonNull
  public static ActivityInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterwards, so root is the
    // layout's own top view and never the parent. Passing parent still lets the inflater create
    // layout params that suit it.
    View root = inflater.inflate(R.layout.activity_invite_user, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Looks up every required view under rootView in field order, and the first one missing decides
   * the reported id. For example, if only tv_time is absent, the message ends with
   * "com.welratix.mingqu:id/tv_time".
   */
  @NonNull
  public static ActivityInviteUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step writes id before its lookup, so a break leaves id naming exactly the view that
      // came back null.
      id = R.id.invite_scroll;
      NestedScrollView inviteScroll = ViewBindings.findChildViewById(rootView, id);
      if (inviteScroll == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_invite_coupon;
      ImageView ivInviteCoupon = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteCoupon == null) {
        break missingId;
      }

      id = R.id.iv_invite_diamond;
      ImageView ivInviteDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteDiamond == null) {
        break missingId;
      }

      id = R.id.iv_invite_process;
      ImageView ivInviteProcess = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteProcess == null) {
        break missingId;
      }

      id = R.id.iv_invite_title;
      ImageView ivInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteTitle == null) {
        break missingId;
      }

      id = R.id.iv_invite_top;
      ImageView ivInviteTop = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteTop == null) {
        break missingId;
      }

      id = R.id.iv_record_bg;
      ImageView ivRecordBg = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBg == null) {
        break missingId;
      }

      id = R.id.layout_invite_bt;
      LinearLayout layoutInviteBt = ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteBt == null) {
        break missingId;
      }

      id = R.id.layout_invite_count;
      LinearLayout layoutInviteCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteCount == null) {
        break missingId;
      }

      id = R.id.layout_record_line;
      LinearLayout layoutRecordLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordLine == null) {
        break missingId;
      }

      id = R.id.recycle_invite_record;
      NonSwipeableRecyclerView recycleInviteRecord = ViewBindings.findChildViewById(rootView, id);
      if (recycleInviteRecord == null) {
        break missingId;
      }

      id = R.id.rl_invite_detail;
      RelativeLayout rlInviteDetail = ViewBindings.findChildViewById(rootView, id);
      if (rlInviteDetail == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_diamond;
      TextView tvDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamond == null) {
        break missingId;
      }

      id = R.id.tv_invite_coupon;
      TextView tvInviteCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCoupon == null) {
        break missingId;
      }

      id = R.id.tv_invite_diamond;
      TextView tvInviteDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteDiamond == null) {
        break missingId;
      }

      id = R.id.tv_invite_people;
      TextView tvInvitePeople = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitePeople == null) {
        break missingId;
      }

      id = R.id.tv_invite_rule;
      TextView tvInviteRule = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteRule == null) {
        break missingId;
      }

      id = R.id.tv_no_more;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      id = R.id.tv_reward_txt;
      TextView tvRewardTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardTxt == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups found a view. The cast requires rootView itself
      // to be a RelativeLayout; otherwise a ClassCastException is thrown here rather than the
      // missing-view error.
      return new ActivityInviteUserBinding((RelativeLayout) rootView, inviteScroll, ivBack,
          ivInviteCoupon, ivInviteDiamond, ivInviteProcess, ivInviteTitle, ivInviteTop, ivRecordBg,
          layoutInviteBt, layoutInviteCount, layoutRecordLine, recycleInviteRecord, rlInviteDetail,
          tvCoupon, tvDiamond, tvInviteCoupon, tvInviteDiamond, tvInvitePeople, tvInviteRule,
          tvNoMore, tvRewardTxt, tvTime);
    }
    // getResourceName turns the numeric id into its package:type/entry name; it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a layout mismatch have to catch NullPointerException, the only
    // exception bind raises for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
