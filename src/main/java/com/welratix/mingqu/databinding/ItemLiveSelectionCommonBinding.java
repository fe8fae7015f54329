/*
 * Binds the item_live_selection_common layout, a FrameLayout root with an ImageView child and a
 * TextView child found by id. inflate creates the tree and passes its root to bind, which checks
 * the ImageView first and then the TextView, and throws for the first one missing. The returned
 * instance exposes both children as public final fields and the root through getRoot.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveSelectionCommonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLiveSelectionChecked;

  @NonNull
  public final TextView tvLiveSelectionItem;

  private ItemLiveSelectionCommonBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivLiveSelectionChecked, @NonNull TextView tvLiveSelectionItem) {
    this.rootView = rootView;
    this.ivLiveSelectionChecked = ivLiveSelectionChecked;
    this.tvLiveSelectionItem = tvLiveSelectionItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveSelectionCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no parent layout params, so the caller must add it to a container itself for
    // it to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveSelectionCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_selection_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveSelectionCommonBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // If both children are missing, only iv_live_selection_checked is reported, because the break
    // happens before tv_live_selection_item is tried.
    missingId: {
      id = R.id.iv_live_selection_checked;
      ImageView ivLiveSelectionChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSelectionChecked == null) {
        break missingId;
      }

      id = R.id.tv_live_selection_item;
      TextView tvLiveSelectionItem = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveSelectionItem == null) {
        break missingId;
      }

      // The cast to FrameLayout is the last check. A root of another type throws
      // ClassCastException rather than the NullPointerException used for missing children.
      return new ItemLiveSelectionCommonBinding((FrameLayout) rootView, ivLiveSelectionChecked,
          tvLiveSelectionItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
