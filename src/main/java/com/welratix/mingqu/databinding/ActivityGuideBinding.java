package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Unlike the other bindings, the root is typed as plain View and both children are nullable.
 * Callers must null-check ivGuideAdvert and tvSkip before use.
 */
public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ImageView ivGuideAdvert;

  @Nullable
  public final TextView tvSkip;

  private ActivityGuideBinding(@NonNull View rootView, @Nullable ImageView ivGuideAdvert,
      @Nullable TextView tvSkip) {
    this.rootView = rootView;
    this.ivGuideAdvert = ivGuideAdvert;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // Both views are optional, so a missing one is passed on as null.
    ImageView ivGuideAdvert = ViewBindings.findChildViewById(rootView, R.id.iv_guide_advert);
    TextView tvSkip = ViewBindings.findChildViewById(rootView, R.id.tv_skip);
    // No cast and no missing-view check, so bind never throws for an absent child.
    return new ActivityGuideBinding(rootView, ivGuideAdvert, tvSkip);
  }
}
