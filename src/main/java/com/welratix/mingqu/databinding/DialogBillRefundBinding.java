/*
 * Holds typed references to the views of the dialog_bill_refund layout, whose root is a
 * LinearLayout. Both inflate overloads finish in bind, which is the only caller of the private
 * constructor. An instance therefore exists only when every lookup has succeeded, and all its
 * fields are non-null.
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
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class DialogBillRefundBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NonSwipeableRecyclerView recycleBill;

  @NonNull
  public final TextView tvCancel;

  private DialogBillRefundBinding(@NonNull LinearLayout rootView,
      @NonNull NonSwipeableRecyclerView recycleBill, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.recycleBill = recycleBill;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBillRefundBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBillRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. With attachToParent true, the view is added afterwards, and
    // that step needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_bill_refund, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBillRefundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Because id is set before each lookup, after a break it names the first view that was
      // missing.
      id = R.id.recycle_bill;
      NonSwipeableRecyclerView recycleBill = ViewBindings.findChildViewById(rootView, id);
      if (recycleBill == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new DialogBillRefundBinding((LinearLayout) rootView, recycleBill, tvCancel);
    }
    // This is reached only through a break. The failed id is turned into its resource name, such
    // as package:id/tv_cancel, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
