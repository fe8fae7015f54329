/*
 * Binds the item_diamond_date layout, a RelativeLayout root holding a NonSwipeableRecyclerView and
 * three TextViews. Both inflate overloads end in bind. bind resolves the four children in
 * declaration order and stops at the first missing id, throwing a NullPointerException that names
 * it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class ItemDiamondDateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as the NonSwipeableRecyclerView subclass, and the generic lookup casts to it, so a
   * plain RecyclerView under recycle_income in the layout would fail with ClassCastException in
   * bind.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleIncome;

  @NonNull
  public final TextView tvExpenses;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvTransactionDate;

  private ItemDiamondDateBinding(@NonNull RelativeLayout rootView,
      @NonNull NonSwipeableRecyclerView recycleIncome, @NonNull TextView tvExpenses,
      @NonNull TextView tvIncome, @NonNull TextView tvTransactionDate) {
    this.rootView = rootView;
    this.recycleIncome = recycleIncome;
    this.tvExpenses = tvExpenses;
    this.tvIncome = tvIncome;
    this.tvTransactionDate = tvTransactionDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiamondDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiamondDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false keeps the LayoutParams the parent type
    // expects while still returning the inflated root.
    View root = inflater.inflate(R.layout.item_diamond_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiamondDateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // When recycle_income is absent, the first check breaks out at once and the remaining three
      // ids are never searched.
      id = R.id.recycle_income;
      NonSwipeableRecyclerView recycleIncome = ViewBindings.findChildViewById(rootView, id);
      if (recycleIncome == null) {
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

      id = R.id.tv_transaction_date;
      TextView tvTransactionDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionDate == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all four children have been found.
      return new ItemDiamondDateBinding((RelativeLayout) rootView, recycleIncome, tvExpenses,
          tvIncome, tvTransactionDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
