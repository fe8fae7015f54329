/*
 * Wraps include_edit_phone, a LinearLayout root that holds a phone EditText, a clear ImageView, a
 * code TextView and an inner layout. Both inflate overloads end in bind, which returns a fully
 * populated binding or throws a NullPointerException naming the first child id it cannot find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeEditPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClear;

  /**
   * Holds the root itself rather than a child found by id, so it equals getRoot().
   */
  @NonNull
  public final LinearLayout layoutEditPhone;

  @NonNull
  public final LinearLayout layoutPhone;

  @NonNull
  public final EditText loginPhone;

  @NonNull
  public final TextView tvCode;

  private IncludeEditPhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClear,
      @NonNull LinearLayout layoutEditPhone, @NonNull LinearLayout layoutPhone,
      @NonNull EditText loginPhone, @NonNull TextView tvCode) {
    this.rootView = rootView;
    this.ivClear = ivClear;
    this.layoutEditPhone = layoutEditPhone;
    this.layoutPhone = layoutPhone;
    this.loginPhone = loginPhone;
    this.tvCode = tvCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so the returned View is the layout root;
    // adding to parent happens afterwards and needs parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.include_edit_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEditPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is iv_clear, layout_phone, login_phone, tv_code; if both iv_clear and tv_code
    // are absent, the message names only iv_clear, because the block is left at the first miss.
    missingId: {
      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root that is not a LinearLayout throws
      // ClassCastException once iv_clear is found, before layout_phone is checked.
      LinearLayout layoutEditPhone = (LinearLayout) rootView;

      id = R.id.layout_phone;
      LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.login_phone;
      EditText loginPhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      return new IncludeEditPhoneBinding((LinearLayout) rootView, ivClear, layoutEditPhone,
          layoutPhone, loginPhone, tvCode);
    }
    // The id left over from the failed lookup is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
