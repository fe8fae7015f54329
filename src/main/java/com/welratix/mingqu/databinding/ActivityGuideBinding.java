/*
 * Binds the guide layout leniently: inflate loads R.layout.activity_guide and bind looks up six
 * ids. bind stores whatever each lookup returns, including null. Because the root stays a plain
 * View and no id is required, bind never throws for a missing view or an unexpected root type, and
 * callers decide per view whether it is present.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Unlike the other bindings, the root is typed as plain View and every child is nullable.
 * Callers must null-check each view before use.
 */
public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ImageView ivGuideAdvert;

  @Nullable
  public final TextView tvSkip;

  /**
   * Holds the stub as found at bind time. Once ViewStub.inflate() runs, the stub removes itself
   * from the hierarchy, but this field still refers to it.
   */
  @Nullable
  public final ViewStub guideAdvertVideoStub;

  @Nullable
  public final ImageView ivGuideLogo;

  @Nullable
  public final TextView tvGuideAdvertLabel;

  @Nullable
  public final LinearLayout layoutGuideAdvertDetail;

  private ActivityGuideBinding(@NonNull View rootView, @Nullable ImageView ivGuideAdvert,
      @Nullable TextView tvSkip, @Nullable ViewStub guideAdvertVideoStub,
      @Nullable ImageView ivGuideLogo, @Nullable TextView tvGuideAdvertLabel,
      @Nullable LinearLayout layoutGuideAdvertDetail) {
    this.rootView = rootView;
    this.ivGuideAdvert = ivGuideAdvert;
    this.tvSkip = tvSkip;
    this.guideAdvertVideoStub = guideAdvertVideoStub;
    this.ivGuideLogo = ivGuideLogo;
    this.tvGuideAdvertLabel = tvGuideAdvertLabel;
    this.layoutGuideAdvertDetail = layoutGuideAdvertDetail;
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
    // Attaching is left to addView below, which dereferences parent whenever attachToParent is
    // true.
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
    // Each lookup is independent of the others, so a missing tv_skip does not stop the remaining
    // ids from being searched.
    TextView tvSkip = ViewBindings.findChildViewById(rootView, R.id.tv_skip);
    ViewStub guideAdvertVideoStub = ViewBindings.findChildViewById(rootView, R.id.guide_advert_video_stub);
    ImageView ivGuideLogo = ViewBindings.findChildViewById(rootView, R.id.iv_guide_logo);
    TextView tvGuideAdvertLabel = ViewBindings.findChildViewById(rootView, R.id.tv_guide_advert_label);
    LinearLayout layoutGuideAdvertDetail = ViewBindings.findChildViewById(rootView, R.id.layout_guide_advert_detail);
    // rootView is passed uncast, so any View subclass is accepted as root.
    return new ActivityGuideBinding(rootView, ivGuideAdvert, tvSkip, guideAdvertVideoStub, ivGuideLogo,
        tvGuideAdvertLabel, layoutGuideAdvertDetail);
  }
}
