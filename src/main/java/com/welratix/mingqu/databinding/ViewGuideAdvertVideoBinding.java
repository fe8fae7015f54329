/*
 * Wraps a guide advert video layout whose root is a TxCloudVideoContainer with no bound children,
 * so the binding only holds and returns that container. Every inflate path ends in bind, which
 * checks for null and casts.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;

public final class ViewGuideAdvertVideoBinding implements ViewBinding {
  @NonNull
  private final TxCloudVideoContainer rootView;

  private ViewGuideAdvertVideoBinding(@NonNull TxCloudVideoContainer rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TxCloudVideoContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuideAdvertVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuideAdvertVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView attaches the view afterwards and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_guide_advert_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuideAdvertVideoBinding bind(@NonNull View rootView) {
    // A null root is rejected here because the annotation is not checked at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new ViewGuideAdvertVideoBinding((TxCloudVideoContainer) rootView);
  }
}
