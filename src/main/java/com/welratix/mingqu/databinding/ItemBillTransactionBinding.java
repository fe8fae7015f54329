/*
 * Binds the item_bill_transaction layout, a ConstraintLayout root holding an icon, a LinearLayout
 * title group and four TextViews for hint, amount, time and title. The inflate overloads inflate
 * the layout and pass its root to bind, which resolves all six children by id in a fixed order.
 * Only when every lookup succeeds does it call the private constructor, so a returned binding
 * never carries a null view; the first missing child aborts with an exception naming it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemBillTransactionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBillIcon;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView tvBillHint;

  @NonNull
  public final TextView tvBillMoney;

  @NonNull
  public final TextView tvBillTime;

  @NonNull
  public final TextView tvBillTitle;

  private ItemBillTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBillIcon, @NonNull LinearLayout layoutTitle,
      @NonNull TextView tvBillHint, @NonNull TextView tvBillMoney, @NonNull TextView tvBillTime,
      @NonNull TextView tvBillTitle) {
    this.rootView = rootView;
    this.ivBillIcon = ivBillIcon;
    this.layoutTitle = layoutTitle;
    this.tvBillHint = tvBillHint;
    this.tvBillMoney = tvBillMoney;
    this.tvBillTime = tvBillTime;
    this.tvBillTitle = tvBillTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from the parent's
    // type; attachToParent true then needs parent to be non-null for addView.
    View root = inflater.inflate(R.layout.item_bill_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillTransactionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before searching, so on a break id names the view that was not found;
    // later lookups are skipped, so only the first of several missing views, in the order written,
    // is reported.
    missingId: {
      id = R.id.iv_bill_icon;
      ImageView ivBillIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBillIcon == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tv_bill_hint;
      TextView tvBillHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBillHint == null) {
        break missingId;
      }

      id = R.id.tv_bill_money;
      TextView tvBillMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvBillMoney == null) {
        break missingId;
      }

      id = R.id.tv_bill_time;
      TextView tvBillTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTime == null) {
        break missingId;
      }

      id = R.id.tv_bill_title;
      TextView tvBillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemBillTransactionBinding((ConstraintLayout) rootView, ivBillIcon, layoutTitle,
          tvBillHint, tvBillMoney, tvBillTime, tvBillTitle);
    }
    // Reached only through a break out of missingId, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
