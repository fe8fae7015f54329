/*
 * Binds the activity_replace_phone layout: a RelativeLayout root, seven views found by id, and two
 * included layouts, each wrapped in its own nested binding. inflate builds the tree and passes its
 * root to bind. bind looks ids up in a fixed order and throws for the first one absent, so any
 * returned instance has every field set.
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

public final class ActivityReplacePhoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field and includeEditPhone hold nested bindings rather than raw views; views inside each
   * included layout are read through them.
   */
  @NonNull
  public final IncludeEditCodeBinding includeEditCode;

  @NonNull
  public final IncludeEditPhoneBinding includeEditPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivVerify;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvShowPhone;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances; the five TextView parameters share a type, so their
   * order here and in bind's call must agree.
   */
  private ActivityReplacePhoneBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeEditCodeBinding includeEditCode,
      @NonNull IncludeEditPhoneBinding includeEditPhone, @NonNull ImageView ivBack,
      @NonNull ImageView ivVerify, @NonNull TextView tvGetCode, @NonNull TextView tvLine,
      @NonNull TextView tvPhoneNum, @NonNull TextView tvShowPhone, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.includeEditCode = includeEditCode;
    this.includeEditPhone = includeEditPhone;
    this.ivBack = ivBack;
    this.ivVerify = ivVerify;
    this.tvGetCode = tvGetCode;
    this.tvLine = tvLine;
    this.tvPhoneNum = tvPhoneNum;
    this.tvShowPhone = tvShowPhone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplacePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplacePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the return value, which bind needs; the parent,
    // if any, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_replace_phone, parent, false);
    // A true flag requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplacePhoneBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id of the first view not found.
    int id;
    missingId: {
      id = R.id.include_edit_code;
      // include_edit_code is checked before include_edit_phone, so with both includes absent only
      // include_edit_code is reported; each include root that is found is wrapped at once by its
      // nested binding's bind.
      View includeEditCode = ViewBindings.findChildViewById(rootView, id);
      if (includeEditCode == null) {
        break missingId;
      }
      IncludeEditCodeBinding binding_includeEditCode = IncludeEditCodeBinding.bind(includeEditCode);

      id = R.id.include_edit_phone;
      View includeEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (includeEditPhone == null) {
        break missingId;
      }
      IncludeEditPhoneBinding binding_includeEditPhone = IncludeEditPhoneBinding.bind(includeEditPhone);

      id = R.id.iv_back;
      // Lookups search rootView's descendants depth-first in child order; if the same id appears
      // more than once, the first match wins.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_verify;
      ImageView ivVerify = ViewBindings.findChildViewById(rootView, id);
      if (ivVerify == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_phone_num;
      TextView tvPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tv_show_phone;
      TextView tvShowPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvShowPhone == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root element is not a
      // RelativeLayout, even after every lookup succeeds.
      return new ActivityReplacePhoneBinding((RelativeLayout) rootView, binding_includeEditCode,
          binding_includeEditPhone, ivBack, ivVerify, tvGetCode, tvLine, tvPhoneNum, tvShowPhone,
          tvTitle);
    }
    // getResourceName maps the failed id to its package:type/entry name, so a missing
    // tv_show_phone gives a message ending in id/tv_show_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
