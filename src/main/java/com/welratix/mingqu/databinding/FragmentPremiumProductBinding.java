/*
 * View binding for fragment_premium_product, whose root FrameLayout is the only bound view, so
 * getRoot and flutterContainer return the same object. The inflate overloads build the layout and
 * hand it to bind, which wraps it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

/**
 * Binds fragment_premium_product, whose root FrameLayout (id flutter_container) is also exposed as
 * flutterContainer.
 */
public final class FragmentPremiumProductBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flutterContainer;

  private FragmentPremiumProductBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flutterContainer) {
    this.rootView = rootView;
    this.flutterContainer = flutterContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply the layout params; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_premium_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumProductBinding bind(@NonNull View rootView) {
    // Java callers can still pass null despite the annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout flutterContainer = (FrameLayout) rootView;
    return new FragmentPremiumProductBinding((FrameLayout) rootView, flutterContainer);
  }
}
