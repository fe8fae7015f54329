/*
 * Gives typed access to the income-detail layout: a check box, a back image, one linear and two
 * relative sections, and eleven TextViews. inflate builds the view tree and passes its root to
 * bind, which looks up each required view by id in a fixed order and stops at the first one
 * missing. The found views go into the private constructor in one positional call, so a binding
 * exists only when every lookup succeeded. Otherwise a NullPointerException names the missing id.
 * The class only holds references and sets no text, state or listeners.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * An instance holds references into one inflated tree; binding another tree takes another bind
 * call.
 */
public final class ActivityIncomeDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only located here; its checked state is neither read nor set by this class.
   */
  @NonNull
  public final CheckBox giftIncomeCheck;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutGiftIncome;

  @NonNull
  public final RelativeLayout rlGiftDetail;

  @NonNull
  public final RelativeLayout rlLiveIncome;

  @NonNull
  public final TextView tvCheckoutNum;

  @NonNull
  public final TextView tvCheckoutTime;

  @NonNull
  public final TextView tvCommissionRate;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvGiftBt;

  @NonNull
  public final TextView tvGiftDetail;

  @NonNull
  public final TextView tvGiftIncome;

  @NonNull
  public final TextView tvLiveCloseTime;

  @NonNull
  public final TextView tvLiveDurationTime;

  @NonNull
  public final TextView tvLiveStartTime;

  @NonNull
  public final TextView tvUsedAccount;

  /**
   * Eleven TextView parameters follow the layouts back to back. Swapping two arguments in bind's
   * call still compiles but binds each field to the other view, so both lists must stay in the
   * same order.
   */
  private ActivityIncomeDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox giftIncomeCheck, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutGiftIncome, @NonNull RelativeLayout rlGiftDetail,
      @NonNull RelativeLayout rlLiveIncome, @NonNull TextView tvCheckoutNum,
      @NonNull TextView tvCheckoutTime, @NonNull TextView tvCommissionRate,
      @NonNull TextView tvCopy, @NonNull TextView tvGiftBt, @NonNull TextView tvGiftDetail,
      @NonNull TextView tvGiftIncome, @NonNull TextView tvLiveCloseTime,
      @NonNull TextView tvLiveDurationTime, @NonNull TextView tvLiveStartTime,
      @NonNull TextView tvUsedAccount) {
    // Assignments only; every argument has already passed a null check in bind.
    this.rootView = rootView;
    this.giftIncomeCheck = giftIncomeCheck;
    this.ivBack = ivBack;
    this.layoutGiftIncome = layoutGiftIncome;
    this.rlGiftDetail = rlGiftDetail;
    this.rlLiveIncome = rlLiveIncome;
    this.tvCheckoutNum = tvCheckoutNum;
    this.tvCheckoutTime = tvCheckoutTime;
    this.tvCommissionRate = tvCommissionRate;
    this.tvCopy = tvCopy;
    this.tvGiftBt = tvGiftBt;
    this.tvGiftDetail = tvGiftDetail;
    this.tvGiftIncome = tvGiftIncome;
    this.tvLiveCloseTime = tvLiveCloseTime;
    this.tvLiveDurationTime = tvLiveDurationTime;
    this.tvLiveStartTime = tvLiveStartTime;
    this.tvUsedAccount = tvUsedAccount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view bind received, which after inflate is the layout's root and never the
    // parent.
    return rootView;
  }

  @NonNull
  public static ActivityIncomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root comes back unattached, and its XML layout_
    // attributes are not applied because there is no parent to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent, because the inflater would otherwise
    // return parent, and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_income_detail, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; attaching after inflation keeps root as the value
      // handed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomeDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any null check skips the return and lands on the error path after the block.
    missingId: {
      // Example: for a layout lacking only tv_copy, the first eight lookups succeed. id is then
      // set to R.id.tv_copy, the null check breaks, and the exception message names tv_copy.
      id = R.id.gift_income_check;
      CheckBox giftIncomeCheck = ViewBindings.findChildViewById(rootView, id);
      if (giftIncomeCheck == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_gift_income;
      LinearLayout layoutGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftIncome == null) {
        break missingId;
      }

      id = R.id.rl_gift_detail;
      RelativeLayout rlGiftDetail = ViewBindings.findChildViewById(rootView, id);
      if (rlGiftDetail == null) {
        break missingId;
      }

      id = R.id.rl_live_income;
      RelativeLayout rlLiveIncome = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveIncome == null) {
        break missingId;
      }

      id = R.id.tv_checkout_num;
      TextView tvCheckoutNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckoutNum == null) {
        break missingId;
      }

      id = R.id.tv_checkout_time;
      TextView tvCheckoutTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckoutTime == null) {
        break missingId;
      }

      id = R.id.tv_commission_rate;
      TextView tvCommissionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionRate == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_gift_bt;
      TextView tvGiftBt = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftBt == null) {
        break missingId;
      }

      id = R.id.tv_gift_detail;
      TextView tvGiftDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDetail == null) {
        break missingId;
      }

      id = R.id.tv_gift_income;
      TextView tvGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftIncome == null) {
        break missingId;
      }

      id = R.id.tv_live_close_time;
      TextView tvLiveCloseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveCloseTime == null) {
        break missingId;
      }

      id = R.id.tv_live_duration_time;
      TextView tvLiveDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDurationTime == null) {
        break missingId;
      }

      id = R.id.tv_live_start_time;
      TextView tvLiveStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveStartTime == null) {
        break missingId;
      }

      id = R.id.tv_used_account;
      TextView tvUsedAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedAccount == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout root and throws ClassCastException for any other
      // type, only after all lookups have already succeeded.
      return new ActivityIncomeDetailBinding((RelativeLayout) rootView, giftIncomeCheck, ivBack,
          layoutGiftIncome, rlGiftDetail, rlLiveIncome, tvCheckoutNum, tvCheckoutTime,
          tvCommissionRate, tvCopy, tvGiftBt, tvGiftDetail, tvGiftIncome, tvLiveCloseTime,
          tvLiveDurationTime, tvLiveStartTime, tvUsedAccount);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the view
    // instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
