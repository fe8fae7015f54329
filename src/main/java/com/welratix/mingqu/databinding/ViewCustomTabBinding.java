/*
 * Wraps the view_custom_tab layout, whose root is a single RadioButton, so rootView and tabRadio
 * are the same object. Both inflate overloads pass the inflated view to bind, which has no
 * children to find and only checks and casts the root.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ViewCustomTabBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton tabRadio;

  private ViewCustomTabBinding(@NonNull RadioButton rootView, @NonNull RadioButton tabRadio) {
    this.rootView = rootView;
    this.tabRadio = tabRadio;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_custom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomTabBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would produce a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than RadioButton throws ClassCastException here.
    RadioButton tabRadio = (RadioButton) rootView;

    return new ViewCustomTabBinding((RadioButton) rootView, tabRadio);
  }
}
