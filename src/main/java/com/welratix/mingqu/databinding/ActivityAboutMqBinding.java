/*
 * Typed view binding for the activity_about_mq layout. Both inflate overloads inflate that layout
 * and, when asked, attach it to a parent, then hand the root to bind. bind looks up every required
 * child by id and builds the binding only if all are present. Otherwise it throws an exception
 * naming the first id that could not be found. Instances are immutable once built.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityAboutMqBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it must be a LinearLayout because bind casts
   * to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutPrivacyAgreement;

  @NonNull
  public final LinearLayout layoutUserAgreement;

  @NonNull
  public final LinearLayout layoutVersionUpdate;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvMqVersion;

  @NonNull
  public final TextView tvServicePhone;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * checked for null.
   */
  private ActivityAboutMqBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutPrivacyAgreement, @NonNull LinearLayout layoutUserAgreement,
      @NonNull LinearLayout layoutVersionUpdate, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvMqVersion, @NonNull TextView tvServicePhone) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutPrivacyAgreement = layoutPrivacyAgreement;
    this.layoutUserAgreement = layoutUserAgreement;
    this.layoutVersionUpdate = layoutVersionUpdate;
    this.rlTitle = rlTitle;
    this.tvMqVersion = tvMqVersion;
    this.tvServicePhone = tvServicePhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutMqBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutMqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root; with true it would
    // return the parent, which bind cannot use.
    View root = inflater.inflate(R.layout.activity_about_mq, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutMqBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // A break jumps past the return to the throw below, with id still holding the view just
    // searched for. For example, if tv_mq_version is absent, the four earlier lookups succeeded
    // and id is R.id.tv_mq_version when the exception is built.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_privacy_agreement;
      LinearLayout layoutPrivacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.layout_user_agreement;
      LinearLayout layoutUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserAgreement == null) {
        break missingId;
      }

      id = R.id.layout_version_update;
      LinearLayout layoutVersionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersionUpdate == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_mq_version;
      TextView tvMqVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvMqVersion == null) {
        break missingId;
      }

      id = R.id.tv_service_phone;
      TextView tvServicePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePhone == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAboutMqBinding((LinearLayout) rootView, ivBack, layoutPrivacyAgreement,
          layoutUserAgreement, layoutVersionUpdate, rlTitle, tvMqVersion, tvServicePhone);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
