/*
 * Holds typed references into the dialog_live_manage layout: a LinearLayout root with an EditText,
 * an ImageView, two nested LinearLayouts, two RecyclerViews and seven TextViews. bind walks the
 * thirteen ids one after another, keeping the id being tried in a single local so the failure path
 * after the labeled block knows which one was absent. Only when every lookup succeeds is the
 * private constructor called, which stores each view in a public final field, so no partly filled
 * binding can be reached.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveManageBinding implements ViewBinding {
  /**
   * The same object getRoot returns; it is the view bind was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText filterSearch;

  @NonNull
  public final ImageView ivManagerAdd;

  @NonNull
  public final LinearLayout layoutFilterEdit;

  @NonNull
  public final LinearLayout layoutManager;

  @NonNull
  public final RecyclerView recycleFilter;

  @NonNull
  public final RecyclerView recycleManager;

  @NonNull
  public final TextView tvFilterAdd;

  @NonNull
  public final TextView tvFilterHint;

  @NonNull
  public final TextView tvFilterNum;

  @NonNull
  public final TextView tvLiveBlack;

  @NonNull
  public final TextView tvLiveFilter;

  @NonNull
  public final TextView tvManageHint;

  @NonNull
  public final TextView tvManagerNum;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private DialogLiveManageBinding(@NonNull LinearLayout rootView, @NonNull EditText filterSearch,
      @NonNull ImageView ivManagerAdd, @NonNull LinearLayout layoutFilterEdit,
      @NonNull LinearLayout layoutManager, @NonNull RecyclerView recycleFilter,
      @NonNull RecyclerView recycleManager, @NonNull TextView tvFilterAdd,
      @NonNull TextView tvFilterHint, @NonNull TextView tvFilterNum, @NonNull TextView tvLiveBlack,
      @NonNull TextView tvLiveFilter, @NonNull TextView tvManageHint,
      @NonNull TextView tvManagerNum) {
    this.rootView = rootView;
    this.filterSearch = filterSearch;
    this.ivManagerAdd = ivManagerAdd;
    this.layoutFilterEdit = layoutFilterEdit;
    this.layoutManager = layoutManager;
    this.recycleFilter = recycleFilter;
    this.recycleManager = recycleManager;
    this.tvFilterAdd = tvFilterAdd;
    this.tvFilterHint = tvFilterHint;
    this.tvFilterNum = tvFilterNum;
    this.tvLiveBlack = tvLiveBlack;
    this.tvLiveFilter = tvLiveFilter;
    this.tvManageHint = tvManageHint;
    this.tvManagerNum = tvManagerNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; when attachToParent is true the code adds it
    // itself, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.dialog_live_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveManageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, so if both recycle_filter and tv_live_black are missing only
    // recycle_filter is reported; the search stops at the first null.
    missingId: {
      id = R.id.filter_search;
      EditText filterSearch = ViewBindings.findChildViewById(rootView, id);
      if (filterSearch == null) {
        break missingId;
      }

      id = R.id.iv_manager_add;
      ImageView ivManagerAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivManagerAdd == null) {
        break missingId;
      }

      id = R.id.layout_filter_edit;
      LinearLayout layoutFilterEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterEdit == null) {
        break missingId;
      }

      id = R.id.layout_manager;
      LinearLayout layoutManager = ViewBindings.findChildViewById(rootView, id);
      if (layoutManager == null) {
        break missingId;
      }

      id = R.id.recycle_filter;
      // The assignment carries the generic cast from findChildViewById; a non-RecyclerView found
      // under this id throws ClassCastException, not the missing-view error.
      RecyclerView recycleFilter = ViewBindings.findChildViewById(rootView, id);
      if (recycleFilter == null) {
        break missingId;
      }

      id = R.id.recycle_manager;
      RecyclerView recycleManager = ViewBindings.findChildViewById(rootView, id);
      if (recycleManager == null) {
        break missingId;
      }

      id = R.id.tv_filter_add;
      TextView tvFilterAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterAdd == null) {
        break missingId;
      }

      id = R.id.tv_filter_hint;
      TextView tvFilterHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterHint == null) {
        break missingId;
      }

      id = R.id.tv_filter_num;
      TextView tvFilterNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterNum == null) {
        break missingId;
      }

      id = R.id.tv_live_black;
      TextView tvLiveBlack = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBlack == null) {
        break missingId;
      }

      id = R.id.tv_live_filter;
      TextView tvLiveFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveFilter == null) {
        break missingId;
      }

      id = R.id.tv_manage_hint;
      TextView tvManageHint = ViewBindings.findChildViewById(rootView, id);
      if (tvManageHint == null) {
        break missingId;
      }

      id = R.id.tv_manager_num;
      TextView tvManagerNum = ViewBindings.findChildViewById(rootView, id);
      if (tvManagerNum == null) {
        break missingId;
      }

      // Casting the root is the last step, after all thirteen lookups; a root of another type
      // raises ClassCastException here.
      return new DialogLiveManageBinding((LinearLayout) rootView, filterSearch, ivManagerAdd,
          layoutFilterEdit, layoutManager, recycleFilter, recycleManager, tvFilterAdd, tvFilterHint,
          tvFilterNum, tvLiveBlack, tvLiveFilter, tvManageHint, tvManagerNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with filter_search found and iv_manager_add absent, id still holds
    // R.id.iv_manager_add when the block is broken, so the message ends with that resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
