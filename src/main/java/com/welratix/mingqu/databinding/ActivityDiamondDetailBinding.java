/*
 * Binds the activity_diamond_detail layout, rooted in a RelativeLayout, to eleven typed child
 * views. These are the same ids, types and order as in ActivityBillListBinding, minus the four
 * layout_ rows, tvSceneType and tvTransactionWay. The inflate methods inflate the layout and hand
 * its root to bind, and callers may call bind directly on a root they already have. bind looks up
 * each id in turn; the first id it cannot find ends the lookups with a NullPointerException that
 * names it. Otherwise the private constructor stores the views in final fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityDiamondDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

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
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTransactionDate;

  @NonNull
  public final TextView tvTransactionType;

  /**
   * Private, so an instance exists only after bind has found all eleven views; it stores the
   * arguments without checking them.
   */
  private ActivityDiamondDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView recycleTransaction, @NonNull RelativeLayout rlTitle,
      @NonNull RelativeLayout rlTopTab, @NonNull SearchLoadMoreFooter searchFooter,
      @NonNull SmartRefreshLayout swipeLoad, @NonNull TextView tvExpenses,
      @NonNull TextView tvIncome, @NonNull TextView tvTitle, @NonNull TextView tvTransactionDate,
      @NonNull TextView tvTransactionType) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycleTransaction = recycleTransaction;
    this.rlTitle = rlTitle;
    this.rlTopTab = rlTopTab;
    this.searchFooter = searchFooter;
    this.swipeLoad = swipeLoad;
    this.tvExpenses = tvExpenses;
    this.tvIncome = tvIncome;
    this.tvTitle = tvTitle;
    this.tvTransactionDate = tvTransactionDate;
    this.tvTransactionType = tvTransactionType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, the same object every time.
    return rootView;
  }

  @NonNull
  public static ActivityDiamondDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the returned root has no LayoutParams until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiamondDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root, not parent; parent only
    // lets the inflater build LayoutParams from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_diamond_detail, parent, false);
    // The root is added before bind runs, so if a view is missing the exception comes after the
    // root is already in parent; a null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiamondDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each search, so a failed lookup leaves id on that view. The order is
      // fixed: with rl_top_tab and tv_income both absent, the exception names rl_top_tab, found
      // first.
      id = R.id.iv_back;
      // findChildViewById searches the views below rootView and returns null on no match; a match
      // of another type throws ClassCastException at this assignment instead.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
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

      // Reached only after all eleven lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityDiamondDetailBinding((RelativeLayout) rootView, ivBack, recycleTransaction,
          rlTitle, rlTopTab, searchFooter, swipeLoad, tvExpenses, tvIncome, tvTitle,
          tvTransactionDate, tvTransactionType);
    }
    // Only reached via break. Produces a name such as "com.welratix.mingqu:id/search_footer" for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
