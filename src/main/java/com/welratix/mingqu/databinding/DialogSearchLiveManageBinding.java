/*
 * Binds the live-manage search dialog layout: back and clear icons, a search container with its
 * input and search text, a hint text, and a result list inside a refresh layout from an external
 * library. inflate builds the layout and passes the root to bind. bind resolves all eight children
 * in field order and throws NullPointerException naming the first absent one. Only then is the
 * binding constructed, so every public field is non-null and stays bound to the one view tree it
 * was given.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogSearchLiveManageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout layoutManageSearch;

  @NonNull
  public final EditText manageSearch;

  @NonNull
  public final RecyclerView recycleSearch;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  @NonNull
  public final TextView tvManageHint;

  @NonNull
  public final TextView tvManageSearch;

  private DialogSearchLiveManageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull LinearLayout layoutManageSearch, @NonNull EditText manageSearch,
      @NonNull RecyclerView recycleSearch, @NonNull SmartRefreshLayout swipeLoadRefresh,
      @NonNull TextView tvManageHint, @NonNull TextView tvManageSearch) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.layoutManageSearch = layoutManageSearch;
    this.manageSearch = manageSearch;
    this.recycleSearch = recycleSearch;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvManageHint = tvManageHint;
    this.tvManageSearch = tvManageSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchLiveManageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root, for example as a dialog's
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchLiveManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root layout parameters; the manual addView that follows
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_search_live_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchLiveManageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Checks follow field order, not screen order: iv_back and iv_clear come before the search
    // input, so with both iv_clear and manage_search absent, iv_clear is reported.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.layout_manage_search;
      LinearLayout layoutManageSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutManageSearch == null) {
        break missingId;
      }

      id = R.id.manage_search;
      // The field is named manageSearch while its neighbours carry type prefixes; it still holds
      // the input view, not the tvManageSearch text.
      EditText manageSearch = ViewBindings.findChildViewById(rootView, id);
      if (manageSearch == null) {
        break missingId;
      }

      id = R.id.recycle_search;
      RecyclerView recycleSearch = ViewBindings.findChildViewById(rootView, id);
      if (recycleSearch == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      // The SmartRefreshLayout type is set by the assignment, so a view of another type under
      // swipe_load_refresh fails with a cast error rather than the missing-view message.
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_manage_hint;
      TextView tvManageHint = ViewBindings.findChildViewById(rootView, id);
      if (tvManageHint == null) {
        break missingId;
      }

      id = R.id.tv_manage_search;
      TextView tvManageSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvManageSearch == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast requires the layout root to be a
      // RelativeLayout, and the arguments follow the constructor's order.
      return new DialogSearchLiveManageBinding((RelativeLayout) rootView, ivBack, ivClear,
          layoutManageSearch, manageSearch, recycleSearch, swipeLoadRefresh, tvManageHint,
          tvManageSearch);
    }
    // Reached only by a break, so id holds the one failed lookup, for example recycle_search when
    // the first four children were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
