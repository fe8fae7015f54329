/*
 * Gives typed access to the seventeen required child views of the activity_total_property layout.
 * Unlike the other screens bound alongside it, its root is a LinearLayout. The views are two
 * ImageViews, three LinearLayouts, a CheckBox, a RelativeLayout and ten TextViews. Both inflate
 * overloads inflate the layout and pass the tree to bind. bind resolves every id in declaration
 * order and either returns a binding holding all of them or throws, naming the first one it could
 * not find. Because every field is final and non-null, callers can use any field straight after
 * construction.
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

public final class ActivityTotalPropertyBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns a LinearLayout, and bind casts the incoming root to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final LinearLayout layoutPropertyBenefit;

  @NonNull
  public final LinearLayout layoutPropertyIncome;

  @NonNull
  public final LinearLayout layoutPropertyWallet;

  /**
   * Declared as a CheckBox, so the caller reads its state through the CheckBox checked-state API.
   * bind throws ClassCastException if the view under property_switch is not a CheckBox.
   */
  @NonNull
  public final CheckBox propertySwitch;

  /**
   * A RelativeLayout child found by its own id. It is separate from the root, which is a
   * LinearLayout.
   */
  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvBenefitDes;

  @NonNull
  public final TextView tvBenefitName;

  @NonNull
  public final TextView tvIncomeDes;

  @NonNull
  public final TextView tvIncomeName;

  @NonNull
  public final TextView tvPropertyBenefit;

  @NonNull
  public final TextView tvPropertyIncome;

  @NonNull
  public final TextView tvPropertyWallet;

  @NonNull
  public final TextView tvTotalProperty;

  @NonNull
  public final TextView tvWalletDes;

  @NonNull
  public final TextView tvWalletName;

  /**
   * Private, so bind is the only way to create an instance. Every argument has already been
   * checked against null there.
   */
  private ActivityTotalPropertyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivTopBg, @NonNull LinearLayout layoutPropertyBenefit,
      @NonNull LinearLayout layoutPropertyIncome, @NonNull LinearLayout layoutPropertyWallet,
      @NonNull CheckBox propertySwitch, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvBenefitDes, @NonNull TextView tvBenefitName,
      @NonNull TextView tvIncomeDes, @NonNull TextView tvIncomeName,
      @NonNull TextView tvPropertyBenefit, @NonNull TextView tvPropertyIncome,
      @NonNull TextView tvPropertyWallet, @NonNull TextView tvTotalProperty,
      @NonNull TextView tvWalletDes, @NonNull TextView tvWalletName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivTopBg = ivTopBg;
    this.layoutPropertyBenefit = layoutPropertyBenefit;
    this.layoutPropertyIncome = layoutPropertyIncome;
    this.layoutPropertyWallet = layoutPropertyWallet;
    this.propertySwitch = propertySwitch;
    this.rlTitle = rlTitle;
    this.tvBenefitDes = tvBenefitDes;
    this.tvBenefitName = tvBenefitName;
    this.tvIncomeDes = tvIncomeDes;
    this.tvIncomeName = tvIncomeName;
    this.tvPropertyBenefit = tvPropertyBenefit;
    this.tvPropertyIncome = tvPropertyIncome;
    this.tvPropertyWallet = tvPropertyWallet;
    this.tvTotalProperty = tvTotalProperty;
    this.tvWalletDes = tvWalletDes;
    this.tvWalletName = tvWalletName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTotalPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no container layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTotalPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's LinearLayout root rather than the
    // parent. Attaching is done by hand just after, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_total_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTotalPropertyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // Seventeen lookups run in a fixed order, from iv_back to tv_wallet_name. Suppose
    // tv_income_des and tv_wallet_des are both missing. The break fires at tv_income_des, the
    // message names only that id, and the lookups after it are skipped.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.layout_property_benefit;
      LinearLayout layoutPropertyBenefit = ViewBindings.findChildViewById(rootView, id);
      if (layoutPropertyBenefit == null) {
        break missingId;
      }

      id = R.id.layout_property_income;
      LinearLayout layoutPropertyIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutPropertyIncome == null) {
        break missingId;
      }

      id = R.id.layout_property_wallet;
      LinearLayout layoutPropertyWallet = ViewBindings.findChildViewById(rootView, id);
      if (layoutPropertyWallet == null) {
        break missingId;
      }

      id = R.id.property_switch;
      // The view under property_switch is assigned as a CheckBox. A different widget type there
      // throws ClassCastException instead of reaching the missing-view path.
      CheckBox propertySwitch = ViewBindings.findChildViewById(rootView, id);
      if (propertySwitch == null) {
        break missingId;
      }

      // rl_title is required like every other id; a layout variant without it makes bind throw.
      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_benefit_des;
      TextView tvBenefitDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefitDes == null) {
        break missingId;
      }

      id = R.id.tv_benefit_name;
      TextView tvBenefitName = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefitName == null) {
        break missingId;
      }

      id = R.id.tv_income_des;
      TextView tvIncomeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeDes == null) {
        break missingId;
      }

      id = R.id.tv_income_name;
      TextView tvIncomeName = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeName == null) {
        break missingId;
      }

      id = R.id.tv_property_benefit;
      TextView tvPropertyBenefit = ViewBindings.findChildViewById(rootView, id);
      if (tvPropertyBenefit == null) {
        break missingId;
      }

      id = R.id.tv_property_income;
      TextView tvPropertyIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvPropertyIncome == null) {
        break missingId;
      }

      id = R.id.tv_property_wallet;
      TextView tvPropertyWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvPropertyWallet == null) {
        break missingId;
      }

      id = R.id.tv_total_property;
      TextView tvTotalProperty = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalProperty == null) {
        break missingId;
      }

      id = R.id.tv_wallet_des;
      TextView tvWalletDes = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletDes == null) {
        break missingId;
      }

      id = R.id.tv_wallet_name;
      TextView tvWalletName = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletName == null) {
        break missingId;
      }

      // Casting requires the layout root to be a LinearLayout. A RelativeLayout root, as the
      // sibling layouts use, would throw ClassCastException here.
      return new ActivityTotalPropertyBinding((LinearLayout) rootView, ivBack, ivTopBg,
          layoutPropertyBenefit, layoutPropertyIncome, layoutPropertyWallet, propertySwitch, rlTitle,
          tvBenefitDes, tvBenefitName, tvIncomeDes, tvIncomeName, tvPropertyBenefit,
          tvPropertyIncome, tvPropertyWallet, tvTotalProperty, tvWalletDes, tvWalletName);
    }
    // Only reached after a break, so id is always a lookup that returned null. getResourceName
    // gives the package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
