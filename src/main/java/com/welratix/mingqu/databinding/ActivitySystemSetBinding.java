/*
 * Binds the activity_system_set layout: a back ImageView, a RecyclerView and a TextView under a
 * RelativeLayout root. The inflate overloads build the tree and defer to bind. bind checks the
 * three ids in order and throws on the first one absent. A successful bind yields a fixed set of
 * non-null references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivitySystemSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * This class only locates the RecyclerView and never gives it an adapter or layout manager, so
   * the caller must supply both before any rows appear.
   */
  @NonNull
  public final RecyclerView recycleSet;

  @NonNull
  public final TextView tvLogOut;

  private ActivitySystemSetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView recycleSet, @NonNull TextView tvLogOut) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycleSet = recycleSet;
    this.tvLogOut = tvLogOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, is returned. With
    // attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_system_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemSetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // Lookups run iv_back, recycle_set, tv_log_out. If recycle_set is missing, the message names
    // it and tv_log_out is never searched.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recycle_set;
      RecyclerView recycleSet = ViewBindings.findChildViewById(rootView, id);
      if (recycleSet == null) {
        break missingId;
      }

      id = R.id.tv_log_out;
      TextView tvLogOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLogOut == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivitySystemSetBinding((RelativeLayout) rootView, ivBack, recycleSet, tvLogOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
