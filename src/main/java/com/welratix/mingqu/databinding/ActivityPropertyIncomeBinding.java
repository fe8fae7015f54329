/*
 * Binds the activity_property_income layout, whose root is a LinearLayout, unlike the
 * RelativeLayout roots of the other bindings here. Callers get an instance from either inflate
 * overload or from bind on an already inflated tree. bind looks up seventeen ids in a fixed order
 * and leaves its labelled block on the first null, throwing a NullPointerException that names that
 * id. Otherwise it builds the instance through the private constructor, and because the fields are
 * final, each instance keeps the views of one inflation.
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

public final class ActivityPropertyIncomeBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root to that class, and getRoot narrows its return
   * type to match.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as CheckBox, so the view under income_switch must be a CheckBox or a subclass;
   * another class fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final CheckBox incomeSwitch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIncomeBg;

  /**
   * Advert, group, live and sale each get a LinearLayout, an Income TextView and a Tab TextView:
   * four parallel sets of three fields.
   */
  @NonNull
  public final LinearLayout layoutAdvertIncome;

  @NonNull
  public final LinearLayout layoutGroupIncome;

  @NonNull
  public final LinearLayout layoutLiveIncome;

  @NonNull
  public final LinearLayout layoutSaleIncome;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvAdvertIncome;

  @NonNull
  public final TextView tvAdvertTab;

  @NonNull
  public final TextView tvGroupIncome;

  @NonNull
  public final TextView tvGroupTab;

  @NonNull
  public final TextView tvIncomeBalance;

  @NonNull
  public final TextView tvLiveIncome;

  @NonNull
  public final TextView tvLiveTab;

  @NonNull
  public final TextView tvSaleIncome;

  @NonNull
  public final TextView tvSaleTab;

  /**
   * Private and checks nothing; bind is the only caller and passes arguments in this declaration
   * order, so reordering the parameters needs the same change at the call.
   */
  private ActivityPropertyIncomeBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox incomeSwitch, @NonNull ImageView ivBack, @NonNull ImageView ivIncomeBg,
      @NonNull LinearLayout layoutAdvertIncome, @NonNull LinearLayout layoutGroupIncome,
      @NonNull LinearLayout layoutLiveIncome, @NonNull LinearLayout layoutSaleIncome,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvAdvertIncome,
      @NonNull TextView tvAdvertTab, @NonNull TextView tvGroupIncome, @NonNull TextView tvGroupTab,
      @NonNull TextView tvIncomeBalance, @NonNull TextView tvLiveIncome,
      @NonNull TextView tvLiveTab, @NonNull TextView tvSaleIncome, @NonNull TextView tvSaleTab) {
    this.rootView = rootView;
    this.incomeSwitch = incomeSwitch;
    this.ivBack = ivBack;
    this.ivIncomeBg = ivIncomeBg;
    this.layoutAdvertIncome = layoutAdvertIncome;
    this.layoutGroupIncome = layoutGroupIncome;
    this.layoutLiveIncome = layoutLiveIncome;
    this.layoutSaleIncome = layoutSaleIncome;
    this.rlTitle = rlTitle;
    this.tvAdvertIncome = tvAdvertIncome;
    this.tvAdvertTab = tvAdvertTab;
    this.tvGroupIncome = tvGroupIncome;
    this.tvGroupTab = tvGroupTab;
    this.tvIncomeBalance = tvIncomeBalance;
    this.tvLiveIncome = tvLiveIncome;
    this.tvLiveTab = tvLiveTab;
    this.tvSaleIncome = tvSaleIncome;
    this.tvSaleTab = tvSaleTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPropertyIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root without container LayoutParams and detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPropertyIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, because attaching in the inflater would
    // make it return parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_property_income, parent, false);
    // A true flag with a null parent reaches addView on null, so attachment requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPropertyIncomeBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each lookup, so when a lookup returns null the break leaves the block
    // with id still naming that view, which the code after the block reports.
    missingId: {
      id = R.id.income_switch;
      // findChildViewById checks the children of rootView and their subtrees and returns null when
      // none has the id, which is the case the break handles.
      CheckBox incomeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (incomeSwitch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_income_bg;
      ImageView ivIncomeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivIncomeBg == null) {
        break missingId;
      }

      id = R.id.layout_advert_income;
      LinearLayout layoutAdvertIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvertIncome == null) {
        break missingId;
      }

      id = R.id.layout_group_income;
      LinearLayout layoutGroupIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupIncome == null) {
        break missingId;
      }

      id = R.id.layout_live_income;
      LinearLayout layoutLiveIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveIncome == null) {
        break missingId;
      }

      id = R.id.layout_sale_income;
      LinearLayout layoutSaleIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaleIncome == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_advert_income;
      TextView tvAdvertIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertIncome == null) {
        break missingId;
      }

      id = R.id.tv_advert_tab;
      TextView tvAdvertTab = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertTab == null) {
        break missingId;
      }

      id = R.id.tv_group_income;
      TextView tvGroupIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIncome == null) {
        break missingId;
      }

      id = R.id.tv_group_tab;
      TextView tvGroupTab = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTab == null) {
        break missingId;
      }

      id = R.id.tv_income_balance;
      TextView tvIncomeBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeBalance == null) {
        break missingId;
      }

      id = R.id.tv_live_income;
      TextView tvLiveIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveIncome == null) {
        break missingId;
      }

      id = R.id.tv_live_tab;
      TextView tvLiveTab = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTab == null) {
        break missingId;
      }

      id = R.id.tv_sale_income;
      TextView tvSaleIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleIncome == null) {
        break missingId;
      }

      id = R.id.tv_sale_tab;
      TextView tvSaleTab = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleTab == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the cast to LinearLayout throws
      // ClassCastException if the layout root is of another class.
      return new ActivityPropertyIncomeBinding((LinearLayout) rootView, incomeSwitch, ivBack,
          ivIncomeBg, layoutAdvertIncome, layoutGroupIncome, layoutLiveIncome, layoutSaleIncome,
          rlTitle, tvAdvertIncome, tvAdvertTab, tvGroupIncome, tvGroupTab, tvIncomeBalance,
          tvLiveIncome, tvLiveTab, tvSaleIncome, tvSaleTab);
    }
    // getResourceName gives the full "package:id/entry" name, for example
    // com.welratix.mingqu:id/tv_sale_tab, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // With the lookup order above, a tree missing both income_switch and tv_sale_tab reports only
    // income_switch, since the first break ends the search.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
