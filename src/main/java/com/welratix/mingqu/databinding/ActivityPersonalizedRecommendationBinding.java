/*
 * Binds the activity_personalized_recommendation layout to an object holding the root
 * RelativeLayout, one ImageView and three SwitchCompat fields. inflate and bind both end in bind,
 * which looks the views up in the written order. It throws a NullPointerException naming the first
 * id it cannot find, so a built instance always has all four views.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityPersonalizedRecommendationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat scPersonalizationOne;

  @NonNull
  public final SwitchCompat scPersonalizationThree;

  @NonNull
  public final SwitchCompat scPersonalizationTwo;

  /**
   * Reachable only from bind, so every instance has passed all four lookups.
   */
  private ActivityPersonalizedRecommendationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull SwitchCompat scPersonalizationOne,
      @NonNull SwitchCompat scPersonalizationThree, @NonNull SwitchCompat scPersonalizationTwo) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.scPersonalizationOne = scPersonalizationOne;
    this.scPersonalizationThree = scPersonalizationThree;
    this.scPersonalizationTwo = scPersonalizationTwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalizedRecommendationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalizedRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root; a given parent still
    // supplies LayoutParams, and attaching happens through addView, which needs that parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_personalized_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalizedRecommendationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The lookups follow the field order one, three, two, so sc_personalization_three is
      // checked, and reported if absent, before sc_personalization_two.
      id = R.id.sc_personalization_one;
      SwitchCompat scPersonalizationOne = ViewBindings.findChildViewById(rootView, id);
      if (scPersonalizationOne == null) {
        break missingId;
      }

      id = R.id.sc_personalization_three;
      SwitchCompat scPersonalizationThree = ViewBindings.findChildViewById(rootView, id);
      if (scPersonalizationThree == null) {
        break missingId;
      }

      id = R.id.sc_personalization_two;
      SwitchCompat scPersonalizationTwo = ViewBindings.findChildViewById(rootView, id);
      if (scPersonalizationTwo == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, the type getRoot returns; a root of any other class
      // fails here with ClassCastException.
      return new ActivityPersonalizedRecommendationBinding((RelativeLayout) rootView, ivBack,
          scPersonalizationOne, scPersonalizationThree, scPersonalizationTwo);
    }
    // Only a break reaches here, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
