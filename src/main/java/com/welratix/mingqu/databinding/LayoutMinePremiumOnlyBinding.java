/*
 * Wraps the layout_mine_premium_only layout, whose binding holds only its LinearLayout root:
 * inflate builds the tree and bind wraps it without looking up any child views.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

/**
 * 僅 VIP 卡片佈局
 */
public final class LayoutMinePremiumOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutMinePremiumOnlyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePremiumOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMinePremiumOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_mine_premium_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMinePremiumOnlyBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only validation; a root that is not a LinearLayout
    // still fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutMinePremiumOnlyBinding((LinearLayout) rootView);
  }
}
