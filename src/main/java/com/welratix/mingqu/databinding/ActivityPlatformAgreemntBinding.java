/*
 * Binds the activity_platform_agreemnt layout to its RelativeLayout root, the ivBack ImageView and
 * five TextViews whose names end One to Five. Both inflate overloads end in bind, which fetches
 * each id once in a fixed order. It then either builds the instance or throws a
 * NullPointerException for the first missing id.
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

/**
 * Holds only the view references found at bind time, so one instance belongs to one inflated tree.
 */
public final class ActivityPlatformAgreemntBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvAgreementFive;

  @NonNull
  public final TextView tvAgreementFour;

  @NonNull
  public final TextView tvAgreementOne;

  @NonNull
  public final TextView tvAgreementThree;

  @NonNull
  public final TextView tvAgreementTwo;

  private ActivityPlatformAgreemntBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull TextView tvAgreementFive,
      @NonNull TextView tvAgreementFour, @NonNull TextView tvAgreementOne,
      @NonNull TextView tvAgreementThree, @NonNull TextView tvAgreementTwo) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvAgreementFive = tvAgreementFive;
    this.tvAgreementFour = tvAgreementFour;
    this.tvAgreementOne = tvAgreementOne;
    this.tvAgreementThree = tvAgreementThree;
    this.tvAgreementTwo = tvAgreementTwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlatformAgreemntBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlatformAgreemntBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching in the inflater keeps the return value as the layout root rather than parent;
    // attachment follows through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_platform_agreemnt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlatformAgreemntBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so a break leaves the block carrying the id that failed, and
    // the labelled block gives all the null checks a single exit to the throw.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Lookups go five, four, one, three, two, the order of the fields, so with several TextViews
      // missing the error names the earliest one in that list.
      id = R.id.tv_agreement_five;
      TextView tvAgreementFive = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementFive == null) {
        break missingId;
      }

      id = R.id.tv_agreement_four;
      TextView tvAgreementFour = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementFour == null) {
        break missingId;
      }

      id = R.id.tv_agreement_one;
      TextView tvAgreementOne = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementOne == null) {
        break missingId;
      }

      id = R.id.tv_agreement_three;
      TextView tvAgreementThree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementThree == null) {
        break missingId;
      }

      id = R.id.tv_agreement_two;
      TextView tvAgreementTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTwo == null) {
        break missingId;
      }

      return new ActivityPlatformAgreemntBinding((RelativeLayout) rootView, ivBack,
          tvAgreementFive, tvAgreementFour, tvAgreementOne, tvAgreementThree, tvAgreementTwo);
    }
    // The message uses the resource name of id, not the number, for example one ending in
    // id/tv_agreement_two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
