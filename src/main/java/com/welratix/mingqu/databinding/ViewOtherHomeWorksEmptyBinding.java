/*
 * Binds the view_other_home_works_empty layout, whose root is a FrameLayout, either by inflating
 * it or by wrapping a view that is already inflated; the binding keeps only that root and returns
 * it from getRoot.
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

public final class ViewOtherHomeWorksEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewOtherHomeWorksEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOtherHomeWorksEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOtherHomeWorksEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and then added by hand, so the returned root is the layout
    // itself rather than the parent. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_other_home_works_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOtherHomeWorksEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewOtherHomeWorksEmptyBinding((FrameLayout) rootView);
  }
}
