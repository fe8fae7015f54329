/*
 * Holds typed references to the views of the activity_live_stat layout so callers reach them
 * without id lookups. An instance comes only from bind, directly or through either inflate
 * overload. inflate builds the tree, optionally attaches it, and passes the root to bind. bind
 * resolves each required child by id and fails on the first absent one. Two fields wrap included
 * sub-layouts in their own binding objects, and getRoot returns the RelativeLayout root.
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

public final class ActivityLiveStatBinding implements ViewBinding {
  /**
   * The layout root; bind casts the view it receives to RelativeLayout, so a root of another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Binding over the view found under include_live_stat; the include's inner views are reached
   * through this object.
   */
  @NonNull
  public final IncludeLiveStatBinding includeLiveStat;

  @NonNull
  public final IncludeLiveViolationBinding includeLiveViolation;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutLiveStat;

  @NonNull
  public final TextView tvCustomerService;

  @NonNull
  public final TextView tvLiveDuration;

  private ActivityLiveStatBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeLiveStatBinding includeLiveStat,
      @NonNull IncludeLiveViolationBinding includeLiveViolation, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutLiveStat, @NonNull TextView tvCustomerService,
      @NonNull TextView tvLiveDuration) {
    this.rootView = rootView;
    this.includeLiveStat = includeLiveStat;
    this.includeLiveViolation = includeLiveViolation;
    this.ivBack = ivBack;
    this.layoutLiveStat = layoutLiveStat;
    this.tvCustomerService = tvCustomerService;
    this.tvLiveDuration = tvLiveDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveStatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which is
    // the view bind needs. Attaching, when asked, is done by hand below.
    View root = inflater.inflate(R.layout.activity_live_stat, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveStatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still naming that view, which skips the
    // constructor. Example: if iv_back is absent, both includes resolve, id holds R.id.iv_back,
    // and the message ends in id/iv_back.
    missingId: {
      id = R.id.include_live_stat;
      // findChildViewById searches the root's descendants, not the root itself.
      View includeLiveStat = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveStat == null) {
        break missingId;
      }
      IncludeLiveStatBinding binding_includeLiveStat = IncludeLiveStatBinding.bind(includeLiveStat);

      id = R.id.include_live_violation;
      View includeLiveViolation = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveViolation == null) {
        break missingId;
      }
      IncludeLiveViolationBinding binding_includeLiveViolation = IncludeLiveViolationBinding.bind(includeLiveViolation);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_live_stat;
      LinearLayout layoutLiveStat = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveStat == null) {
        break missingId;
      }

      id = R.id.tv_customer_service;
      TextView tvCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerService == null) {
        break missingId;
      }

      id = R.id.tv_live_duration;
      TextView tvLiveDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDuration == null) {
        break missingId;
      }

      return new ActivityLiveStatBinding((RelativeLayout) rootView, binding_includeLiveStat,
          binding_includeLiveViolation, ivBack, layoutLiveStat, tvCustomerService, tvLiveDuration);
    }
    // Reached only after a break; getResourceName turns the int id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
