/*
 * Binds the item_live_privileges layout. inflate builds the view tree under a ConstraintLayout
 * root, and bind looks up its two ImageViews and five TextViews by id and stores them in public
 * final fields. An instance keeps the same views for its lifetime, so callers reach each child
 * through these fields instead of searching the tree again.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLivePrivilegesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLevel;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvLevelDescribe;

  @NonNull
  public final TextView tvLevelTitle;

  @NonNull
  public final TextView tvStatus;

  private ItemLivePrivilegesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLevel, @NonNull ImageView ivStatus, @NonNull TextView tvCheck,
      @NonNull TextView tvLevel, @NonNull TextView tvLevelDescribe, @NonNull TextView tvLevelTitle,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivLevel = ivLevel;
    this.ivStatus = ivStatus;
    this.tvCheck = tvCheck;
    this.tvLevel = tvLevel;
    this.tvLevelDescribe = tvLevelDescribe;
    this.tvLevelTitle = tvLevelTitle;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivePrivilegesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivePrivilegesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root afterwards gives one path for both cases. parent,
    // when given, only supplies layout params, and attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_live_privileges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivePrivilegesBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block. That skips the return and falls to
    // the error below, with id still set to the missing view; lookups after it are not tried.
    missingId: {
      id = R.id.iv_level;
      ImageView ivLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivLevel == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_level_describe;
      TextView tvLevelDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelDescribe == null) {
        break missingId;
      }

      id = R.id.tv_level_title;
      TextView tvLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTitle == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root has another type throws
      // ClassCastException here, even after all seven children were found.
      return new ItemLivePrivilegesBinding((ConstraintLayout) rootView, ivLevel, ivStatus, tvCheck,
          tvLevel, tvLevelDescribe, tvLevelTitle, tvStatus);
    }
    // getResourceName turns the int id into its package:type/entry form. For example, a missing
    // tv_status yields a message ending in com.welratix.mingqu:id/tv_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
