/*
 * Wraps a promo item skeleton layout with a LinearLayout root and no bound children, so the
 * binding only returns that root. Every inflate path ends in bind, which rejects null and casts.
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

public final class ViewFlutterSkeletonPromoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewFlutterSkeletonPromoItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFlutterSkeletonPromoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFlutterSkeletonPromoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params. The later addView
    // attaches the view only when asked to.
    View root = inflater.inflate(R.layout.view_flutter_skeleton_promo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFlutterSkeletonPromoItemBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so it is caught here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-LinearLayout root throws ClassCastException.
    return new ViewFlutterSkeletonPromoItemBinding((LinearLayout) rootView);
  }
}
