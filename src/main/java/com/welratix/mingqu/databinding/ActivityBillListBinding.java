/*
 * Gives typed references to the views of the activity_bill_list layout, so callers can reach them
 * without their own findViewById calls. An instance comes from one of the inflate methods, which
 * inflate the layout and pass its root to bind, or from calling bind on a root the caller already
 * has. bind looks up seventeen child views by id in a fixed order and hands them, with the root
 * cast to RelativeLayout, to the private constructor. The first id it cannot find stops the
 * lookups and raises a NullPointerException naming that id. Every field is final, so an instance
 * never switches to other views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityBillListBinding implements ViewBinding {
  /**
   * The view bind received, cast to RelativeLayout; unlike the child views it is private and
   * reached only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutBillType;

  @NonNull
  public final LinearLayout layoutSceneType;

  @NonNull
  public final LinearLayout layoutTransactionType;

  @NonNull
  public final LinearLayout layoutTransactionWay;

  @NonNull
  public final RecyclerView recycleTransaction;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RelativeLayout rlTopTab;

  @NonNull
  public final SearchLoadMoreFooter searchFooter;

  @NonNull
  public final SmartRefreshLayout swipeLoad;

  @NonNull
  public final TextView tvExpenses;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvSceneType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTransactionDate;

  @NonNull
  public final TextView tvTransactionType;

  @NonNull
  public final TextView tvTransactionWay;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument as given and
   * checks nothing, relying on bind having found every view.
   */
  private ActivityBillListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutBillType, @NonNull LinearLayout layoutSceneType,
      @NonNull LinearLayout layoutTransactionType, @NonNull LinearLayout layoutTransactionWay,
      @NonNull RecyclerView recycleTransaction, @NonNull RelativeLayout rlTitle,
      @NonNull RelativeLayout rlTopTab, @NonNull SearchLoadMoreFooter searchFooter,
      @NonNull SmartRefreshLayout swipeLoad, @NonNull TextView tvExpenses,
      @NonNull TextView tvIncome, @NonNull TextView tvSceneType, @NonNull TextView tvTitle,
      @NonNull TextView tvTransactionDate, @NonNull TextView tvTransactionType,
      @NonNull TextView tvTransactionWay) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutBillType = layoutBillType;
    this.layoutSceneType = layoutSceneType;
    this.layoutTransactionType = layoutTransactionType;
    this.layoutTransactionWay = layoutTransactionWay;
    this.recycleTransaction = recycleTransaction;
    this.rlTitle = rlTitle;
    this.rlTopTab = rlTopTab;
    this.searchFooter = searchFooter;
    this.swipeLoad = swipeLoad;
    this.tvExpenses = tvExpenses;
    this.tvIncome = tvIncome;
    this.tvSceneType = tvSceneType;
    this.tvTitle = tvTitle;
    this.tvTransactionDate = tvTransactionDate;
    this.tvTransactionType = tvTransactionType;
    this.tvTransactionWay = tvTransactionWay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object bind was called with, so repeated calls give one view rather than a
    // new inflation.
    return rootView;
  }

  @NonNull
  public static ActivityBillListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build LayoutParams from, so the
    // root's layout_ attributes in the XML are dropped until some container adds the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build the root's LayoutParams, and always passes
    // false for attaching, so this returns the layout root itself rather than parent.
    View root = inflater.inflate(R.layout.activity_bill_list, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly; the one-argument inflate never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBillListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each search, so after a failed lookup it still holds that view's id. The
      // order is fixed and stops at the first miss: with both layout_scene_type and tv_title
      // absent, only layout_scene_type is reported.
      id = R.id.iv_back;
      // findChildViewById searches below rootView and returns null when nothing matches; a view
      // with this id but another type would make the assignment throw ClassCastException.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_bill_type;
      LinearLayout layoutBillType = ViewBindings.findChildViewById(rootView, id);
      if (layoutBillType == null) {
        break missingId;
      }

      id = R.id.layout_scene_type;
      LinearLayout layoutSceneType = ViewBindings.findChildViewById(rootView, id);
      if (layoutSceneType == null) {
        break missingId;
      }

      id = R.id.layout_transaction_type;
      LinearLayout layoutTransactionType = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransactionType == null) {
        break missingId;
      }

      id = R.id.layout_transaction_way;
      LinearLayout layoutTransactionWay = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransactionWay == null) {
        break missingId;
      }

      id = R.id.recycle_transaction;
      RecyclerView recycleTransaction = ViewBindings.findChildViewById(rootView, id);
      if (recycleTransaction == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rl_top_tab;
      RelativeLayout rlTopTab = ViewBindings.findChildViewById(rootView, id);
      if (rlTopTab == null) {
        break missingId;
      }

      id = R.id.search_footer;
      SearchLoadMoreFooter searchFooter = ViewBindings.findChildViewById(rootView, id);
      if (searchFooter == null) {
        break missingId;
      }

      id = R.id.swipe_load;
      SmartRefreshLayout swipeLoad = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoad == null) {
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

      id = R.id.tv_scene_type;
      TextView tvSceneType = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_transaction_date;
      TextView tvTransactionDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionDate == null) {
        break missingId;
      }

      id = R.id.tv_transaction_type;
      TextView tvTransactionType = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionType == null) {
        break missingId;
      }

      id = R.id.tv_transaction_way;
      TextView tvTransactionWay = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionWay == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; a root that is not a RelativeLayout
      // throws ClassCastException here, after every lookup has run.
      return new ActivityBillListBinding((RelativeLayout) rootView, ivBack, layoutBillType,
          layoutSceneType, layoutTransactionType, layoutTransactionWay, recycleTransaction, rlTitle,
          rlTopTab, searchFooter, swipeLoad, tvExpenses, tvIncome, tvSceneType, tvTitle,
          tvTransactionDate, tvTransactionType, tvTransactionWay);
    }
    // Reached only through a break. getResourceName gives "package:type/entry", for example
    // "com.welratix.mingqu:id/tv_income" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
