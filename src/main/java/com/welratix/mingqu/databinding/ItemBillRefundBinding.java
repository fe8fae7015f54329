/*
 * Binds the item_bill_refund layout: a LinearLayout root and two TextViews, a balance and a title.
 * inflate produces the tree and bind finds both labels by id, returning a binding only when both
 * are present and throwing a NullPointerException with the missing view's resource name otherwise.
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

public final class ItemBillRefundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRefundBalance;

  @NonNull
  public final TextView tvRefundTitle;

  private ItemBillRefundBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRefundBalance, @NonNull TextView tvRefundTitle) {
    this.rootView = rootView;
    this.tvRefundBalance = tvRefundBalance;
    this.tvRefundTitle = tvRefundTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillRefundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to build the root's layout params; the explicit addView below means
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_bill_refund, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillRefundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With tv_refund_balance present but tv_refund_title absent, id is R.id.tv_refund_title when
    // the second check breaks, so that is the name reported.
    missingId: {
      id = R.id.tv_refund_balance;
      TextView tvRefundBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundBalance == null) {
        break missingId;
      }

      id = R.id.tv_refund_title;
      TextView tvRefundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundTitle == null) {
        break missingId;
      }

      return new ItemBillRefundBinding((LinearLayout) rootView, tvRefundBalance, tvRefundTitle);
    }
    // getResourceName maps the failed id back to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
