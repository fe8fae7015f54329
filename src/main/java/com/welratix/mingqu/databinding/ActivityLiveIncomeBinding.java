/*
 * Binds the activity_live_income layout. Its RelativeLayout root must contain fourteen views with
 * fixed ids, among them an AppBarLayout, a CollapsingToolbarLayout, a NestedScrollView and the
 * project's NonSwipeableRecyclerView, and each is held in a final field. inflate builds the view
 * tree and hands its root to bind. bind looks the views up by id in field order and either calls
 * the private constructor with all of them or reports the first missing id through a
 * NullPointerException.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityLiveIncomeBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, which returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final NestedScrollView nestedScrollLiveIncome;

  @NonNull
  public final NonSwipeableRecyclerView recycleLiveIncome;

  @NonNull
  public final RelativeLayout rlLiveIncome;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView tvExpenses;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvIncomeDate;

  @NonNull
  public final TextView tvIncomeMonth;

  @NonNull
  public final TextView tvIncomeType;

  @NonNull
  public final TextView tvMoneyBt;

  @NonNull
  public final TextView tvNoMore;

  @NonNull
  public final TextView tvUsedAccount;

  /**
   * Private, so only bind creates instances, after every lookup has returned a view. Eight
   * TextViews come last in a row, so the argument order in bind must follow this parameter order
   * or text fields would silently point at the wrong views.
   */
  private ActivityLiveIncomeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageView ivBack,
      @NonNull NestedScrollView nestedScrollLiveIncome,
      @NonNull NonSwipeableRecyclerView recycleLiveIncome, @NonNull RelativeLayout rlLiveIncome,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView tvExpenses,
      @NonNull TextView tvIncome, @NonNull TextView tvIncomeDate, @NonNull TextView tvIncomeMonth,
      @NonNull TextView tvIncomeType, @NonNull TextView tvMoneyBt, @NonNull TextView tvNoMore,
      @NonNull TextView tvUsedAccount) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.ivBack = ivBack;
    this.nestedScrollLiveIncome = nestedScrollLiveIncome;
    this.recycleLiveIncome = recycleLiveIncome;
    this.rlLiveIncome = rlLiveIncome;
    this.toolbarLayout = toolbarLayout;
    this.tvExpenses = tvExpenses;
    this.tvIncome = tvIncome;
    this.tvIncomeDate = tvIncomeDate;
    this.tvIncomeMonth = tvIncomeMonth;
    this.tvIncomeType = tvIncomeType;
    this.tvMoneyBt = tvMoneyBt;
    this.tvNoMore = tvNoMore;
    this.tvUsedAccount = tvUsedAccount;
  }

  /**
   * Returns the root as bind cast it, with no further lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityLiveIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so root is the inflated top view and not parent.
    View root = inflater.inflate(R.layout.activity_live_income, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it; the
    // lookups in bind then run on a root that is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the fourteen views in field order. If both tv_income and tv_no_more are absent, the
   * message names tv_income, because its lookup comes first and the block is left there.
   */
  @NonNull
  public static ActivityLiveIncomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before every lookup; the break needs it to still hold the id that failed.
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.nested_scroll_live_income;
      NestedScrollView nestedScrollLiveIncome = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollLiveIncome == null) {
        break missingId;
      }

      id = R.id.recycle_live_income;
      // Assigning to NonSwipeableRecyclerView casts the found view, so a different view class
      // under this id throws ClassCastException rather than being skipped.
      NonSwipeableRecyclerView recycleLiveIncome = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveIncome == null) {
        break missingId;
      }

      id = R.id.rl_live_income;
      RelativeLayout rlLiveIncome = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveIncome == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // The CollapsingToolbarLayout and the AppBarLayout above are looked up separately by id.
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_expenses;
      TextView tvExpenses = ViewBindings.findChildViewById(rootView, id);
      if (tvExpenses == null) {
        break missingId;
      }

      id = R.id.tv_income;
      TextView tvIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tv_income_date;
      TextView tvIncomeDate = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeDate == null) {
        break missingId;
      }

      id = R.id.tv_income_month;
      TextView tvIncomeMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeMonth == null) {
        break missingId;
      }

      id = R.id.tv_income_type;
      TextView tvIncomeType = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeType == null) {
        break missingId;
      }

      id = R.id.tv_money_bt;
      TextView tvMoneyBt = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyBt == null) {
        break missingId;
      }

      id = R.id.tv_no_more;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      id = R.id.tv_used_account;
      TextView tvUsedAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedAccount == null) {
        break missingId;
      }

      // All fourteen views are non-null at this point; the cast requires rootView to be a
      // RelativeLayout.
      return new ActivityLiveIncomeBinding((RelativeLayout) rootView, appbarLayout, ivBack,
          nestedScrollLiveIncome, recycleLiveIncome, rlLiveIncome, toolbarLayout, tvExpenses,
          tvIncome, tvIncomeDate, tvIncomeMonth, tvIncomeType, tvMoneyBt, tvNoMore, tvUsedAccount);
    }
    // Resolves the failing id to its full resource name for the message; an id unknown to these
    // resources would make getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
