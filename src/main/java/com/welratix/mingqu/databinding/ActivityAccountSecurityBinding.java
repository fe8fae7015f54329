/*
 * Inflates or wraps the activity_account_security layout and exposes nine of its child views as
 * typed, non-null final fields, with the RelativeLayout root returned by getRoot. Both inflate
 * overloads end in bind, so every instance comes through one path. bind looks up each required id
 * under the root in a fixed order and builds the object only when all nine are found. A missing
 * view ends in a NullPointerException naming the first absent id, so a binding with null fields is
 * never returned.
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

public final class ActivityAccountSecurityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivUnverified;

  @NonNull
  public final TextView tvCancelAccount;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPhoneLine;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvRealName;

  @NonNull
  public final TextView tvRealNameLine;

  @NonNull
  public final TextView tvRealNameTxt;

  /**
   * Private, so an instance can only come from bind or inflate, which have already checked that
   * none of these arguments is null.
   */
  private ActivityAccountSecurityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivUnverified, @NonNull TextView tvCancelAccount,
      @NonNull TextView tvPhone, @NonNull TextView tvPhoneLine, @NonNull TextView tvPhoneNum,
      @NonNull TextView tvRealName, @NonNull TextView tvRealNameLine,
      @NonNull TextView tvRealNameTxt) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivUnverified = ivUnverified;
    this.tvCancelAccount = tvCancelAccount;
    this.tvPhone = tvPhone;
    this.tvPhoneLine = tvPhoneLine;
    this.tvPhoneNum = tvPhoneNum;
    this.tvRealName = tvRealName;
    this.tvRealNameLine = tvRealNameLine;
    this.tvRealNameTxt = tvRealNameTxt;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, the same view bind received and cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout params here,
    // and the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so that root is always
    // the layout's own root view rather than parent, while parent still supplies layout params.
    // Attaching is then done by addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_account_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSecurityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so a break out of this labeled block leaves
    // id holding the first view that was not found, in the order written here.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_unverified;
      ImageView ivUnverified = ViewBindings.findChildViewById(rootView, id);
      if (ivUnverified == null) {
        break missingId;
      }

      id = R.id.tv_cancel_account;
      TextView tvCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelAccount == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone_line;
      TextView tvPhoneLine = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLine == null) {
        break missingId;
      }

      id = R.id.tv_phone_num;
      TextView tvPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tv_real_name;
      TextView tvRealName = ViewBindings.findChildViewById(rootView, id);
      if (tvRealName == null) {
        break missingId;
      }

      id = R.id.tv_real_name_line;
      TextView tvRealNameLine = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameLine == null) {
        break missingId;
      }

      id = R.id.tv_real_name_txt;
      TextView tvRealNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameTxt == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is this layout's RelativeLayout root; any other
      // type throws ClassCastException here.
      return new ActivityAccountSecurityBinding((RelativeLayout) rootView, ivBack, ivUnverified,
          tvCancelAccount, tvPhone, tvPhoneLine, tvPhoneNum, tvRealName, tvRealNameLine,
          tvRealNameTxt);
    }
    // Reached only by a break. For example, if tv_phone_num is absent, id still holds
    // R.id.tv_phone_num and the message ends with its full resource name, of the form
    // package:id/tv_phone_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
