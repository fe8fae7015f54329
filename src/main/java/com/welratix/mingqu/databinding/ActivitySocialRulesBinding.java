/*
 * Binds the activity_social_rules layout, with a RelativeLayout root, to a back ImageView and a
 * TextView. bind looks up iv_back and then tv_rule, and creates the holder only when both are
 * present. A missing view ends in a NullPointerException that names its resource.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivitySocialRulesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvRule;

  /**
   * Private, so callers must go through inflate or bind, which guarantee both arguments are
   * non-null.
   */
  private ActivitySocialRulesBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvRule) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvRule = tvRule;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySocialRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false: the root gets no container layout parameters and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySocialRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the addView below attaches the root instead and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_social_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySocialRulesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_rule;
      // The result is cast to TextView, so an element with this ID of another class throws
      // ClassCastException.
      TextView tvRule = ViewBindings.findChildViewById(rootView, id);
      if (tvRule == null) {
        break missingId;
      }

      // Any root type other than RelativeLayout throws ClassCastException at this cast.
      return new ActivitySocialRulesBinding((RelativeLayout) rootView, ivBack, tvRule);
    }
    // Only a break reaches this line, so id names the lookup that failed. With iv_back present and
    // tv_rule absent, the message reports tv_rule.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
