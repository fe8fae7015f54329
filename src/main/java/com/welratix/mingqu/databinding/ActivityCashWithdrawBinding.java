/*
 * Binds the activity_cash_withdraw layout, whose root is a LinearLayout, to eight typed child
 * views. The inflate methods inflate the layout and pass its root to bind; bind can also be called
 * on an existing root. bind searches for each id in turn, and the first one absent ends the search
 * with a NullPointerException that names it. Otherwise the views go to the private constructor,
 * which keeps them in final fields.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityCashWithdrawBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editCash;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutCashTax;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvCash;

  @NonNull
  public final TextView tvCashResult;

  @NonNull
  public final TextView tvCashTax;

  /**
   * Only bind calls this, and only once every lookup has returned a view, so none of these fields
   * holds null.
   */
  private ActivityCashWithdrawBinding(@NonNull LinearLayout rootView, @NonNull EditText editCash,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutCashTax,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvBankName, @NonNull TextView tvCash,
      @NonNull TextView tvCashResult, @NonNull TextView tvCashTax) {
    this.rootView = rootView;
    this.editCash = editCash;
    this.ivBack = ivBack;
    this.layoutCashTax = layoutCashTax;
    this.rlTitle = rlTitle;
    this.tvBankName = tvBankName;
    this.tvCash = tvCash;
    this.tvCashResult = tvCashResult;
    this.tvCashTax = tvCashTax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCashWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root has no
    // LayoutParams until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root; attaching, if
    // requested, is done by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cash_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashWithdrawBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // edit_cash is searched first, so if it and tv_cash are both absent, the exception names
      // edit_cash only.
      id = R.id.edit_cash;
      EditText editCash = ViewBindings.findChildViewById(rootView, id);
      if (editCash == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_cash_tax;
      LinearLayout layoutCashTax = ViewBindings.findChildViewById(rootView, id);
      if (layoutCashTax == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_cash;
      TextView tvCash = ViewBindings.findChildViewById(rootView, id);
      if (tvCash == null) {
        break missingId;
      }

      id = R.id.tv_cash_result;
      TextView tvCashResult = ViewBindings.findChildViewById(rootView, id);
      if (tvCashResult == null) {
        break missingId;
      }

      id = R.id.tv_cash_tax;
      TextView tvCashTax = ViewBindings.findChildViewById(rootView, id);
      if (tvCashTax == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException after all eight lookups have passed.
      return new ActivityCashWithdrawBinding((LinearLayout) rootView, editCash, ivBack,
          layoutCashTax, rlTitle, tvBankName, tvCash, tvCashResult, tvCashTax);
    }
    // Builds a name such as "com.welratix.mingqu:id/edit_cash" so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
