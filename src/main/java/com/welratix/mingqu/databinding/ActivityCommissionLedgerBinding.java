/*
 * Wraps the views of the activity_commission_ledger layout in typed final fields: a title include,
 * a RecyclerView, a NestedScrollView and four TextViews. inflate creates the tree from the layout
 * resource and passes it to bind. bind resolves every field by id in declaration order and throws
 * a NullPointerException naming the first id absent from the tree. Callers then reach each view
 * through the returned object, and getRoot gives the top LinearLayout.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 返佣消费记录
 */
public final class ActivityCommissionLedgerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by handing the include_title view to IncludeTopTitleBinding.bind, so the title layout's
   * own children are reached through this nested binding.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  /**
   * Found by id among all descendants of the root, not only its direct children.
   */
  @NonNull
  public final RecyclerView recycleLedger;

  @NonNull
  public final NestedScrollView scrollLedger;

  @NonNull
  public final TextView tvExpense;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvLedgerMonth;

  @NonNull
  public final TextView tvRecordType;

  private ActivityCommissionLedgerBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull RecyclerView recycleLedger,
      @NonNull NestedScrollView scrollLedger, @NonNull TextView tvExpense,
      @NonNull TextView tvIncome, @NonNull TextView tvLedgerMonth, @NonNull TextView tvRecordType) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.recycleLedger = recycleLedger;
    this.scrollLedger = scrollLedger;
    this.tvExpense = tvExpense;
    this.tvIncome = tvIncome;
    this.tvLedgerMonth = tvLedgerMonth;
    this.tvRecordType = tvRecordType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommissionLedgerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout params from, and the view is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommissionLedgerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false always defers attachment to the addView call below, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_commission_ledger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommissionLedgerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so the first missing id in that order is the one reported,
      // even if later views are missing too.
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.recycle_ledger;
      RecyclerView recycleLedger = ViewBindings.findChildViewById(rootView, id);
      if (recycleLedger == null) {
        break missingId;
      }

      id = R.id.scroll_ledger;
      NestedScrollView scrollLedger = ViewBindings.findChildViewById(rootView, id);
      if (scrollLedger == null) {
        break missingId;
      }

      id = R.id.tv_expense;
      TextView tvExpense = ViewBindings.findChildViewById(rootView, id);
      if (tvExpense == null) {
        break missingId;
      }

      id = R.id.tv_income;
      TextView tvIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tv_ledger_month;
      TextView tvLedgerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvLedgerMonth == null) {
        break missingId;
      }

      id = R.id.tv_record_type;
      TextView tvRecordType = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordType == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new ActivityCommissionLedgerBinding((LinearLayout) rootView, binding_includeTitle,
          recycleLedger, scrollLedger, tvExpense, tvIncome, tvLedgerMonth, tvRecordType);
    }
    // For example, a missing tv_record_type gives "Missing required view with ID:
    // com.welratix.mingqu:id/tv_record_type".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
