/*
 * Binds the live-filter item layout, rooted at a RelativeLayout, to four typed view fields.
 * inflate loads R.layout.item_live_filter and always ends in bind, which finds each required child
 * by id and either builds the binding or throws a NullPointerException naming the first missing
 * id.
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

public final class ItemLiveFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFilterAdd;

  @NonNull
  public final ImageView ivFilterDelete;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final TextView tvFilterName;

  /**
   * Private; only bind calls it, after every view has been found, so no field is ever null.
   */
  private ItemLiveFilterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivFilterAdd,
      @NonNull ImageView ivFilterDelete, @NonNull LinearLayout layoutFilter,
      @NonNull TextView tvFilterName) {
    this.rootView = rootView;
    this.ivFilterAdd = ivFilterAdd;
    this.ivFilterDelete = ivFilterDelete;
    this.layoutFilter = layoutFilter;
    this.tvFilterName = tvFilterName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching: parent only supplies layout params, and addView
    // below attaches the view so that root stays the item root. A true flag with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_live_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id holding the id that failed. For example, with only tv_filter_name
    // absent, the first three lookups succeed and the message names tv_filter_name.
    missingId: {
      id = R.id.iv_filter_add;
      ImageView ivFilterAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterAdd == null) {
        break missingId;
      }

      id = R.id.iv_filter_delete;
      ImageView ivFilterDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterDelete == null) {
        break missingId;
      }

      id = R.id.layout_filter;
      LinearLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.tv_filter_name;
      TextView tvFilterName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ItemLiveFilterBinding((RelativeLayout) rootView, ivFilterAdd, ivFilterDelete,
          layoutFilter, tvFilterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
