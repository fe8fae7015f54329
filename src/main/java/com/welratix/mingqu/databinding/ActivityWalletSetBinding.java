/*
 * Gives typed access to the views of the activity_wallet_set layout, whose root is a
 * RelativeLayout. The inflate overloads inflate the layout and delegate to bind. bind resolves
 * five required children by id in a fixed order and throws on the first one it cannot find;
 * otherwise it passes them with the root to the private constructor. Callers read the public final
 * fields and attach getRoot themselves.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityWalletSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvBankCard;

  @NonNull
  public final TextView tvPayPassword;

  @NonNull
  public final TextView tvPlatformAgreement;

  @NonNull
  public final TextView tvUserIdentity;

  /**
   * Only stores references that bind has already checked; no lookup or validation happens here.
   */
  private ActivityWalletSetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvBankCard, @NonNull TextView tvPayPassword,
      @NonNull TextView tvPlatformAgreement, @NonNull TextView tvUserIdentity) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvBankCard = tvBankCard;
    this.tvPayPassword = tvPayPassword;
    this.tvPlatformAgreement = tvPlatformAgreement;
    this.tvUserIdentity = tvUserIdentity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root keeps only the layout params declared in the layout
    // file and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from attaching the view, so the returned view is the layout root itself
    // and can be passed straight to bind.
    View root = inflater.inflate(R.layout.activity_wallet_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if only tv_pay_password is absent, iv_back and tv_bank_card are found first, id
    // then holds R.id.tv_pay_password, and the break jumps to the error below.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_bank_card;
      TextView tvBankCard = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCard == null) {
        break missingId;
      }

      id = R.id.tv_pay_password;
      TextView tvPayPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPassword == null) {
        break missingId;
      }

      id = R.id.tv_platform_agreement;
      TextView tvPlatformAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformAgreement == null) {
        break missingId;
      }

      id = R.id.tv_user_identity;
      TextView tvUserIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdentity == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; a different root element
      // raises ClassCastException here.
      return new ActivityWalletSetBinding((RelativeLayout) rootView, ivBack, tvBankCard,
          tvPayPassword, tvPlatformAgreement, tvUserIdentity);
    }
    // Produces a name such as "com.welratix.mingqu:id/tv_bank_card" for the message, which is more
    // useful than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is created when a view is absent; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
