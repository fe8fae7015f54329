/*
 * Wraps the views of the activity_commission_income_detail layout in typed final fields, so
 * callers skip repeated id lookups. inflate builds the view tree and hands it to bind. bind looks
 * up four required children by id, binds the two included layouts through their own binding
 * classes, and throws a NullPointerException naming the first id it cannot find. getRoot returns
 * the LinearLayout that was passed to bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 收益明细-账单详情
 */
public final class ActivityCommissionIncomeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by handing the include_goods view to ItemBillGoodsBinding.bind, so the included layout's
   * children are reached through this object.
   */
  @NonNull
  public final ItemBillGoodsBinding includeGoods;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final TextView tvBillOrder;

  @NonNull
  public final TextView tvBillTime;

  private ActivityCommissionIncomeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ItemBillGoodsBinding includeGoods, @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull TextView tvBillOrder, @NonNull TextView tvBillTime) {
    this.rootView = rootView;
    this.includeGoods = includeGoods;
    this.includeTitle = includeTitle;
    this.tvBillOrder = tvBillOrder;
    this.tvBillTime = tvBillTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommissionIncomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to take layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommissionIncomeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself; any attachment happens
    // through addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_commission_income_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommissionIncomeDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Ids are checked in field order, so when several views are missing the error names
      // include_goods before any later ones.
      id = R.id.include_goods;
      View includeGoods = ViewBindings.findChildViewById(rootView, id);
      if (includeGoods == null) {
        break missingId;
      }
      ItemBillGoodsBinding binding_includeGoods = ItemBillGoodsBinding.bind(includeGoods);

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.tv_bill_order;
      TextView tvBillOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvBillOrder == null) {
        break missingId;
      }

      id = R.id.tv_bill_time;
      TextView tvBillTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTime == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root of the given view tree is not a
      // LinearLayout.
      return new ActivityCommissionIncomeDetailBinding((LinearLayout) rootView, binding_includeGoods,
          binding_includeTitle, tvBillOrder, tvBillTime);
    }
    // For example, a missing tv_bill_time gives "Missing required view with ID:
    // com.welratix.mingqu:id/tv_bill_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
