/*
 * Holds typed references to the views of the commission screen, which has a LinearLayout root, an
 * included title bar, two ImageViews, a RelativeLayout and seven TextViews. The inflate methods
 * build the layout and hand its root to bind, which resolves every view by id in a fixed order. A
 * binding is returned only when all eleven views are found; otherwise an exception names the first
 * one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityMyCommissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included title bar, produced by IncludeTopTitleBinding.bind from the
   * found view.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivCommissionLabel;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvBalanceTab;

  @NonNull
  public final TextView tvBillDetail;

  @NonNull
  public final TextView tvIncomeRecord;

  @NonNull
  public final TextView tvMoneyBt;

  @NonNull
  public final TextView tvMyCommission;

  @NonNull
  public final TextView tvWithdrawDetail;

  @NonNull
  public final TextView tvWithdrawWarn;

  private ActivityMyCommissionBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivCommissionLabel,
      @NonNull ImageView ivService, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvBalanceTab, @NonNull TextView tvBillDetail,
      @NonNull TextView tvIncomeRecord, @NonNull TextView tvMoneyBt,
      @NonNull TextView tvMyCommission, @NonNull TextView tvWithdrawDetail,
      @NonNull TextView tvWithdrawWarn) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivCommissionLabel = ivCommissionLabel;
    this.ivService = ivService;
    this.rlTitle = rlTitle;
    this.tvBalanceTab = tvBalanceTab;
    this.tvBillDetail = tvBillDetail;
    this.tvIncomeRecord = tvIncomeRecord;
    this.tvMoneyBt = tvMoneyBt;
    this.tvMyCommission = tvMyCommission;
    this.tvWithdrawDetail = tvWithdrawDetail;
    this.tvWithdrawWarn = tvWithdrawWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyCommissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; false keeps the inflater from attaching so the
    // root passed to bind is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_my_commission, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyCommissionBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the view that failed.
    // Lookups run in the order written, so only the first absent view is reported: if both
    // rl_title and tv_bill_detail were absent, the message would name rl_title, because it is
    // checked third and tv_bill_detail fifth.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The title view is bound right away, so any check done inside the nested bind happens
      // before the remaining lookups.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_commission_label;
      ImageView ivCommissionLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivCommissionLabel == null) {
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_balance_tab;
      TextView tvBalanceTab = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceTab == null) {
        break missingId;
      }

      id = R.id.tv_bill_detail;
      TextView tvBillDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvBillDetail == null) {
        break missingId;
      }

      id = R.id.tv_income_record;
      TextView tvIncomeRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeRecord == null) {
        break missingId;
      }

      id = R.id.tv_money_bt;
      TextView tvMoneyBt = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyBt == null) {
        break missingId;
      }

      id = R.id.tv_my_commission;
      TextView tvMyCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCommission == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_detail;
      TextView tvWithdrawDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawDetail == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_warn;
      TextView tvWithdrawWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawWarn == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast requires the layout's root to be a
      // LinearLayout.
      return new ActivityMyCommissionBinding((LinearLayout) rootView, binding_includeTitle,
          ivCommissionLabel, ivService, rlTitle, tvBalanceTab, tvBillDetail, tvIncomeRecord,
          tvMoneyBt, tvMyCommission, tvWithdrawDetail, tvWithdrawWarn);
    }
    // Converts the numeric id into its full resource name, so the exception reads as a layout id
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals the missing view; it carries the resolved resource name so a
    // layout mismatch can be traced to one id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
