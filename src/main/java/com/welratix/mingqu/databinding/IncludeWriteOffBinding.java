/*
 * Binds the include_write_off layout: five TextViews plus a nested include whose root carries the
 * id include_edit_code. bind finds the included view first and wraps it with
 * IncludeEditCodeBinding.bind. It then casts the root and finds the text views, throwing on the
 * first id that is missing. The finished binding exposes the nested binding as a field, so callers
 * reach the included layout's views through includeEditCode.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeWriteOffBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding for the included layout, not a View; its views are reached through this object.
   */
  @NonNull
  public final IncludeEditCodeBinding includeEditCode;

  /**
   * The root itself, filled by cast in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlWriteOff;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvShowPhone;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarn;

  private IncludeWriteOffBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeEditCodeBinding includeEditCode, @NonNull RelativeLayout rlWriteOff,
      @NonNull TextView tvGetCode, @NonNull TextView tvPhoneNum, @NonNull TextView tvShowPhone,
      @NonNull TextView tvTitle, @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.includeEditCode = includeEditCode;
    this.rlWriteOff = rlWriteOff;
    this.tvGetCode = tvGetCode;
    this.tvPhoneNum = tvPhoneNum;
    this.tvShowPhone = tvShowPhone;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWriteOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeWriteOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached from the parent during inflation so that bind receives the layout root. When asked,
    // the root is attached below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.include_write_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeWriteOffBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      id = R.id.include_edit_code;
      // Found as a plain View because the include tag's id lands on the included layout's root,
      // which IncludeEditCodeBinding.bind then takes as its own root.
      View includeEditCode = ViewBindings.findChildViewById(rootView, id);
      if (includeEditCode == null) {
        break missingId;
      }
      // Built before tv_get_code and the other text views are looked up, so any exception it
      // raises comes before theirs.
      IncludeEditCodeBinding binding_includeEditCode = IncludeEditCodeBinding.bind(includeEditCode);

      // A root that is not a RelativeLayout throws ClassCastException here, before the text-view
      // checks.
      RelativeLayout rlWriteOff = (RelativeLayout) rootView;

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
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

      id = R.id.tv_warn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw include_edit_code view, into the constructor.
      return new IncludeWriteOffBinding((RelativeLayout) rootView, binding_includeEditCode,
          rlWriteOff, tvGetCode, tvPhoneNum, tvShowPhone, tvTitle, tvWarn);
    }
    // Turns the failing id into a qualified name, for example "com.welratix.mingqu:id/tv_warn"
    // when tv_warn is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
