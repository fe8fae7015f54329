/*
 * Gives typed access to the views of the activity_wallet_recharge layout so callers skip repeated
 * id lookups. Both inflate overloads inflate that layout and pass its root to bind. bind finds
 * each of six required children by id and throws as soon as one is absent; otherwise it builds an
 * instance through the private constructor. The instance keeps the root and the six child views in
 * final fields, and getRoot returns the root for use as the screen's content view.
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

public final class ActivityWalletRechargeBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; its static type matches the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editRechargeMoney;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvBankLimit;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvRecharge;

  /**
   * Private, so an instance comes only from bind, after each of the six views has been checked
   * non-null.
   */
  private ActivityWalletRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editRechargeMoney, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvBankLimit, @NonNull TextView tvBankName,
      @NonNull TextView tvRecharge) {
    this.rootView = rootView;
    this.editRechargeMoney = editRechargeMoney;
    this.ivBack = ivBack;
    this.rlTitle = rlTitle;
    this.tvBankLimit = tvBankLimit;
    this.tvBankName = tvBankName;
    this.tvRecharge = tvRecharge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached, so
    // the caller must attach it, for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root, not the parent; a
    // non-null parent only supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_wallet_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletRechargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup and the checks run in a fixed order, so if both
    // edit_recharge_money and tv_recharge are absent, the error names edit_recharge_money.
    missingId: {
      id = R.id.edit_recharge_money;
      EditText editRechargeMoney = ViewBindings.findChildViewById(rootView, id);
      if (editRechargeMoney == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_bank_limit;
      TextView tvBankLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvBankLimit == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_recharge;
      TextView tvRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvRecharge == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // fails here with ClassCastException rather than with the missing-view message.
      return new ActivityWalletRechargeBinding((LinearLayout) rootView, editRechargeMoney, ivBack,
          rlTitle, tvBankLimit, tvBankName, tvRecharge);
    }
    // Converts the int id held at the break into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means a caller never receives a binding that holds
    // a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
