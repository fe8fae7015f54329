/*
 * Wraps a layout made of one TextView that serves both as the root and as the tvHistoryPassword
 * field. bind null-checks and casts the view; no child lookup is done.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ItemLuckyBagPasswordBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same view as rootView, so getRoot() and this field can be used interchangeably.
   */
  @NonNull
  public final TextView tvHistoryPassword;

  private ItemLuckyBagPasswordBinding(@NonNull TextView rootView,
      @NonNull TextView tvHistoryPassword) {
    this.rootView = rootView;
    this.tvHistoryPassword = tvHistoryPassword;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLuckyBagPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLuckyBagPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lucky_bag_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLuckyBagPasswordBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the named view, so this cast is the only lookup. A root of another type
    // fails here with ClassCastException.
    TextView tvHistoryPassword = (TextView) rootView;

    return new ItemLuckyBagPasswordBinding((TextView) rootView, tvHistoryPassword);
  }
}
