/*
 * Gives typed access to the activity_withdraw_detail layout, whose root is a LinearLayout. It
 * holds nine children, one of which is a nested binding for an included layout rather than a plain
 * view. The inflate overloads inflate the layout and delegate to bind. bind finds the included
 * view first and wraps it in IncludeBillProcessBinding. It then resolves the other eight children
 * in order and throws on the first that is missing; only when all are found does it call the
 * private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityWithdrawDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding object, not a View; the included layout's own views are reached through it.
   */
  @NonNull
  public final IncludeBillProcessBinding includeWithdrawProcess;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutWithdrawMoney;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvOrderNum;

  @NonNull
  public final TextView tvReachAccount;

  @NonNull
  public final TextView tvWithdrawMoney;

  @NonNull
  public final TextView tvWithdrawRealMoney;

  @NonNull
  public final TextView tvWithdrawTitle;

  /**
   * Receives the nested binding already built by bind, together with the plain views, and stores
   * them unchanged.
   */
  private ActivityWithdrawDetailBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeBillProcessBinding includeWithdrawProcess, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutWithdrawMoney, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvOrderNum, @NonNull TextView tvReachAccount,
      @NonNull TextView tvWithdrawMoney, @NonNull TextView tvWithdrawRealMoney,
      @NonNull TextView tvWithdrawTitle) {
    this.rootView = rootView;
    this.includeWithdrawProcess = includeWithdrawProcess;
    this.ivBack = ivBack;
    this.layoutWithdrawMoney = layoutWithdrawMoney;
    this.rlTitle = rlTitle;
    this.tvOrderNum = tvOrderNum;
    this.tvReachAccount = tvReachAccount;
    this.tvWithdrawMoney = tvWithdrawMoney;
    this.tvWithdrawRealMoney = tvWithdrawRealMoney;
    this.tvWithdrawTitle = tvWithdrawTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns this layout's root for bind; attaching, if
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.activity_withdraw_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The included view is checked first, then the eight plain views; id holds whichever lookup
    // failed, so the error names the first gap in this order.
    missingId: {
      id = R.id.include_withdraw_process;
      // Found as a plain View because its concrete type is left to IncludeBillProcessBinding.bind
      // to handle.
      View includeWithdrawProcess = ViewBindings.findChildViewById(rootView, id);
      if (includeWithdrawProcess == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found and before the other lookups, so
      // it is created even if a later lookup then breaks out.
      IncludeBillProcessBinding binding_includeWithdrawProcess = IncludeBillProcessBinding.bind(includeWithdrawProcess);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_withdraw_money;
      LinearLayout layoutWithdrawMoney = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithdrawMoney == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_order_num;
      TextView tvOrderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNum == null) {
        break missingId;
      }

      id = R.id.tv_reach_account;
      TextView tvReachAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvReachAccount == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_money;
      TextView tvWithdrawMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawMoney == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_real_money;
      TextView tvWithdrawRealMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawRealMoney == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_title;
      TextView tvWithdrawTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawTitle == null) {
        break missingId;
      }

      // The cast needs the root element to be a LinearLayout; any other root type ends in
      // ClassCastException here.
      return new ActivityWithdrawDetailBinding((LinearLayout) rootView, binding_includeWithdrawProcess,
          ivBack, layoutWithdrawMoney, rlTitle, tvOrderNum, tvReachAccount, tvWithdrawMoney,
          tvWithdrawRealMoney, tvWithdrawTitle);
    }
    // The int id from the failed lookup becomes a readable resource name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised instead of returning a partial binding, so every field of an instance is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
