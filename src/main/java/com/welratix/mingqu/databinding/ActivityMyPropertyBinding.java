/*
 * Binds the views of the activity_my_property layout to typed final fields, so callers reach them
 * without repeated lookups. Either inflate overload inflates the layout and hands its root to
 * bind, or a caller passes an already inflated root to bind directly. bind looks up twenty-two
 * descendants by id and stops at the first one it cannot find with an exception. Only when every
 * lookup succeeds does it call the private constructor, so a returned binding has no null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Instances are immutable: every reference is final and assigned once in the constructor, so a
 * binding stays tied to the view tree it was built from.
 */
public final class ActivityMyPropertyBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind fills it by casting the passed view, so the layout's top
   * element has to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final LinearLayout layoutLatestBill;

  /**
   * The generic lookup in bind casts to the declared type on assignment, so if the layout element
   * at layout_property_detail became another class, bind would fail with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout layoutPropertyDetail;

  @NonNull
  public final LinearLayout layoutTabBankCard;

  @NonNull
  public final LinearLayout layoutTabBeans;

  @NonNull
  public final LinearLayout layoutTabCoupon;

  @NonNull
  public final LinearLayout layoutTabDiamond;

  @NonNull
  public final LinearLayout layoutTabTreasure;

  @NonNull
  public final RelativeLayout rlMyProperty;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvAddBankCard;

  @NonNull
  public final TextView tvAllBill;

  @NonNull
  public final TextView tvBankCard;

  @NonNull
  public final TextView tvBillName;

  @NonNull
  public final TextView tvBillTime;

  @NonNull
  public final TextView tvMyBeans;

  @NonNull
  public final TextView tvMyCoupon;

  @NonNull
  public final TextView tvMyDiamond;

  @NonNull
  public final TextView tvMyProperty;

  @NonNull
  public final TextView tvMyTreasure;

  @NonNull
  public final TextView tvPropertyLabel;

  /**
   * Private, so bind is the only way to get an instance. Argument order must match bind's return
   * statement exactly, because many neighbouring parameters share a type and a swap would still
   * compile.
   */
  private ActivityMyPropertyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivSettings, @NonNull LinearLayout layoutLatestBill,
      @NonNull ConstraintLayout layoutPropertyDetail, @NonNull LinearLayout layoutTabBankCard,
      @NonNull LinearLayout layoutTabBeans, @NonNull LinearLayout layoutTabCoupon,
      @NonNull LinearLayout layoutTabDiamond, @NonNull LinearLayout layoutTabTreasure,
      @NonNull RelativeLayout rlMyProperty, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvAddBankCard, @NonNull TextView tvAllBill, @NonNull TextView tvBankCard,
      @NonNull TextView tvBillName, @NonNull TextView tvBillTime, @NonNull TextView tvMyBeans,
      @NonNull TextView tvMyCoupon, @NonNull TextView tvMyDiamond, @NonNull TextView tvMyProperty,
      @NonNull TextView tvMyTreasure, @NonNull TextView tvPropertyLabel) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.layoutLatestBill = layoutLatestBill;
    this.layoutPropertyDetail = layoutPropertyDetail;
    this.layoutTabBankCard = layoutTabBankCard;
    this.layoutTabBeans = layoutTabBeans;
    this.layoutTabCoupon = layoutTabCoupon;
    this.layoutTabDiamond = layoutTabDiamond;
    this.layoutTabTreasure = layoutTabTreasure;
    this.rlMyProperty = rlMyProperty;
    this.rlTitle = rlTitle;
    this.tvAddBankCard = tvAddBankCard;
    this.tvAllBill = tvAllBill;
    this.tvBankCard = tvBankCard;
    this.tvBillName = tvBillName;
    this.tvBillTime = tvBillTime;
    this.tvMyBeans = tvMyBeans;
    this.tvMyCoupon = tvMyCoupon;
    this.tvMyDiamond = tvMyDiamond;
    this.tvMyProperty = tvMyProperty;
    this.tvMyTreasure = tvMyTreasure;
    this.tvPropertyLabel = tvPropertyLabel;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the caller must place the returned root into a view
   * hierarchy itself.
   */
  @NonNull
  public static ActivityMyPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot is false so inflate returns the layout's own root rather than the parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.activity_my_property, parent, false);
    // A true attachToParent requires a non-null parent despite the @Nullable annotation, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPropertyBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Labeled block used as a forward jump: each break skips the constructor call and lands on the
    // error path below, with id still holding the lookup that failed.
    missingId: {
      // Lookups follow the alphabetical order of the field names, so only the first absent view in
      // that order is reported. For example, with both tv_bill_name and tv_my_beans absent, the
      // message names tv_bill_name.
      id = R.id.iv_back;
      // findChildViewById searches below rootView and yields null when no descendant has this id,
      // which is what each null check relies on.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.layout_latest_bill;
      LinearLayout layoutLatestBill = ViewBindings.findChildViewById(rootView, id);
      if (layoutLatestBill == null) {
        break missingId;
      }

      id = R.id.layout_property_detail;
      ConstraintLayout layoutPropertyDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutPropertyDetail == null) {
        break missingId;
      }

      id = R.id.layout_tab_bank_card;
      LinearLayout layoutTabBankCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabBankCard == null) {
        break missingId;
      }

      id = R.id.layout_tab_beans;
      LinearLayout layoutTabBeans = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabBeans == null) {
        break missingId;
      }

      id = R.id.layout_tab_coupon;
      LinearLayout layoutTabCoupon = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabCoupon == null) {
        break missingId;
      }

      id = R.id.layout_tab_diamond;
      LinearLayout layoutTabDiamond = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabDiamond == null) {
        break missingId;
      }

      id = R.id.layout_tab_treasure;
      LinearLayout layoutTabTreasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabTreasure == null) {
        break missingId;
      }

      id = R.id.rl_my_property;
      RelativeLayout rlMyProperty = ViewBindings.findChildViewById(rootView, id);
      if (rlMyProperty == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_add_bank_card;
      TextView tvAddBankCard = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBankCard == null) {
        break missingId;
      }

      id = R.id.tv_all_bill;
      TextView tvAllBill = ViewBindings.findChildViewById(rootView, id);
      if (tvAllBill == null) {
        break missingId;
      }

      id = R.id.tv_bank_card;
      TextView tvBankCard = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCard == null) {
        break missingId;
      }

      id = R.id.tv_bill_name;
      TextView tvBillName = ViewBindings.findChildViewById(rootView, id);
      if (tvBillName == null) {
        break missingId;
      }

      id = R.id.tv_bill_time;
      TextView tvBillTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTime == null) {
        break missingId;
      }

      id = R.id.tv_my_beans;
      TextView tvMyBeans = ViewBindings.findChildViewById(rootView, id);
      if (tvMyBeans == null) {
        break missingId;
      }

      id = R.id.tv_my_coupon;
      TextView tvMyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCoupon == null) {
        break missingId;
      }

      id = R.id.tv_my_diamond;
      TextView tvMyDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvMyDiamond == null) {
        break missingId;
      }

      id = R.id.tv_my_property;
      TextView tvMyProperty = ViewBindings.findChildViewById(rootView, id);
      if (tvMyProperty == null) {
        break missingId;
      }

      id = R.id.tv_my_treasure;
      TextView tvMyTreasure = ViewBindings.findChildViewById(rootView, id);
      if (tvMyTreasure == null) {
        break missingId;
      }

      id = R.id.tv_property_label;
      TextView tvPropertyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPropertyLabel == null) {
        break missingId;
      }

      // This cast runs only after all lookups succeed; a root that is not a RelativeLayout fails
      // here with ClassCastException rather than with the missing-view message.
      return new ActivityMyPropertyBinding((RelativeLayout) rootView, ivBack, ivSettings,
          layoutLatestBill, layoutPropertyDetail, layoutTabBankCard, layoutTabBeans,
          layoutTabCoupon, layoutTabDiamond, layoutTabTreasure, rlMyProperty, rlTitle,
          tvAddBankCard, tvAllBill, tvBankCard, tvBillName, tvBillTime, tvMyBeans, tvMyCoupon,
          tvMyDiamond, tvMyProperty, tvMyTreasure, tvPropertyLabel);
    }
    // Reached only through a break. getResourceName turns the numeric id into a full name in
    // package:type/entry form, such as com.welratix.mingqu:id/tv_all_bill.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
