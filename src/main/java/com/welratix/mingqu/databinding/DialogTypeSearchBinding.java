/*
 * Gives typed access to the six children of the dialog_type_search layout: a text input, a
 * RecyclerView, a LinearLayout container, a label and two images. Both inflate overloads build the
 * tree and pass its root to bind, which requires every child to be present before it calls the
 * private constructor. The root is cast to RelativeLayout, so the layout root must be of that
 * type.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogTypeSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutTypeSearch;

  /**
   * This binding only exposes the RecyclerView, so setting its layout manager and adapter is left
   * to the caller.
   */
  @NonNull
  public final RecyclerView recycleSearch;

  @NonNull
  public final TextView tvLiveType;

  @NonNull
  public final EditText typeSearch;

  private DialogTypeSearchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClear,
      @NonNull ImageView ivClose, @NonNull LinearLayout layoutTypeSearch,
      @NonNull RecyclerView recycleSearch, @NonNull TextView tvLiveType,
      @NonNull EditText typeSearch) {
    this.rootView = rootView;
    this.ivClear = ivClear;
    this.ivClose = ivClose;
    this.layoutTypeSearch = layoutTypeSearch;
    this.recycleSearch = recycleSearch;
    this.tvLiveType = tvLiveType;
    this.typeSearch = typeSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTypeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTypeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while leaving attach false keeps root as the inflated layout root, which
    // bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.dialog_type_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTypeSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // The block is left at the first lookup that returns null, so later views are not searched.
    missingId: {
      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_type_search;
      LinearLayout layoutTypeSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutTypeSearch == null) {
        break missingId;
      }

      id = R.id.recycle_search;
      RecyclerView recycleSearch = ViewBindings.findChildViewById(rootView, id);
      if (recycleSearch == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      TextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      id = R.id.type_search;
      EditText typeSearch = ViewBindings.findChildViewById(rootView, id);
      if (typeSearch == null) {
        break missingId;
      }

      // Reached only when all six lookups found their views.
      return new DialogTypeSearchBinding((RelativeLayout) rootView, ivClear, ivClose,
          layoutTypeSearch, recycleSearch, tvLiveType, typeSearch);
    }
    // A layout without type_search passes the first five lookups, so the id of type_search is
    // reported as the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
