/*
 * Binds the activity_bill_detail layout, rooted in a LinearLayout, to twelve typed child views
 * plus a nested IncludeBillProcessBinding for the include_bill_process section. Either inflate
 * overload inflates the layout and calls bind. bind looks up each id in order, turns the included
 * view into its own binding through IncludeBillProcessBinding.bind, and passes everything to the
 * private constructor. Any absent id checked here ends in a NullPointerException naming it. A
 * returned object has all thirteen fields set.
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
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class ActivityBillDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding rather than a view, so the included section's root and inner views are reached
   * through this object.
   */
  @NonNull
  public final IncludeBillProcessBinding includeBillProcess;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBillIcon;

  @NonNull
  public final LinearLayout layoutBillInfo;

  @NonNull
  public final LinearLayout layoutBillProcess;

  @NonNull
  public final LinearLayout layoutGoodsInfo;

  /**
   * Typed as NonSwipeableRecyclerView, so the layout must use that class at recycle_product for
   * the inferred cast in bind to succeed.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleProduct;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvBillMoney;

  @NonNull
  public final TextView tvBillStateTxt;

  @NonNull
  public final TextView tvBillTitle;

  @NonNull
  public final TextView tvContactSale;

  @NonNull
  public final TextView tvPlatformService;

  private ActivityBillDetailBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeBillProcessBinding includeBillProcess, @NonNull ImageView ivBack,
      @NonNull ImageView ivBillIcon, @NonNull LinearLayout layoutBillInfo,
      @NonNull LinearLayout layoutBillProcess, @NonNull LinearLayout layoutGoodsInfo,
      @NonNull NonSwipeableRecyclerView recycleProduct, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvBillMoney, @NonNull TextView tvBillStateTxt,
      @NonNull TextView tvBillTitle, @NonNull TextView tvContactSale,
      @NonNull TextView tvPlatformService) {
    this.rootView = rootView;
    this.includeBillProcess = includeBillProcess;
    this.ivBack = ivBack;
    this.ivBillIcon = ivBillIcon;
    this.layoutBillInfo = layoutBillInfo;
    this.layoutBillProcess = layoutBillProcess;
    this.layoutGoodsInfo = layoutGoodsInfo;
    this.recycleProduct = recycleProduct;
    this.rlTitle = rlTitle;
    this.tvBillMoney = tvBillMoney;
    this.tvBillStateTxt = tvBillStateTxt;
    this.tvBillTitle = tvBillTitle;
    this.tvContactSale = tvContactSale;
    this.tvPlatformService = tvPlatformService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is unattached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own LinearLayout, which bind casts; parent
    // only affects layout params until addView.
    View root = inflater.inflate(R.layout.activity_bill_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_bill_process;
      // The included section is fetched as a plain View because only its presence is checked here;
      // its inner views are resolved by the nested bind on the next step.
      View includeBillProcess = ViewBindings.findChildViewById(rootView, id);
      if (includeBillProcess == null) {
        break missingId;
      }
      // Runs before the remaining twelve ids are checked, so any exception from the nested bind
      // propagates ahead of a missing view later in this method.
      IncludeBillProcessBinding binding_includeBillProcess = IncludeBillProcessBinding.bind(includeBillProcess);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bill_icon;
      ImageView ivBillIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBillIcon == null) {
        break missingId;
      }

      id = R.id.layout_bill_info;
      LinearLayout layoutBillInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutBillInfo == null) {
        break missingId;
      }

      id = R.id.layout_bill_process;
      LinearLayout layoutBillProcess = ViewBindings.findChildViewById(rootView, id);
      if (layoutBillProcess == null) {
        break missingId;
      }

      id = R.id.layout_goods_info;
      LinearLayout layoutGoodsInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoodsInfo == null) {
        break missingId;
      }

      id = R.id.recycle_product;
      // The lookup result is cast to NonSwipeableRecyclerView at this assignment; a plain
      // RecyclerView at this id would throw ClassCastException here.
      NonSwipeableRecyclerView recycleProduct = ViewBindings.findChildViewById(rootView, id);
      if (recycleProduct == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_bill_money;
      TextView tvBillMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvBillMoney == null) {
        break missingId;
      }

      id = R.id.tv_bill_state_txt;
      TextView tvBillStateTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvBillStateTxt == null) {
        break missingId;
      }

      id = R.id.tv_bill_title;
      TextView tvBillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTitle == null) {
        break missingId;
      }

      id = R.id.tv_contact_sale;
      TextView tvContactSale = ViewBindings.findChildViewById(rootView, id);
      if (tvContactSale == null) {
        break missingId;
      }

      id = R.id.tv_platform_service;
      TextView tvPlatformService = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformService == null) {
        break missingId;
      }

      // binding_includeBillProcess, not the raw included view, goes to the constructor, matching
      // the field's type.
      return new ActivityBillDetailBinding((LinearLayout) rootView, binding_includeBillProcess,
          ivBack, ivBillIcon, layoutBillInfo, layoutBillProcess, layoutGoodsInfo, recycleProduct,
          rlTitle, tvBillMoney, tvBillStateTxt, tvBillTitle, tvContactSale, tvPlatformService);
    }
    // The lookups run in a fixed order: a missing tv_platform_service, the thirteenth lookup, is
    // reported only when all twelve earlier ids were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
