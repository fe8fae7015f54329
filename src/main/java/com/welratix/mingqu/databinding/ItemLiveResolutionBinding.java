/*
 * Binds the item_live_resolution layout, whose LinearLayout root must contain one child with id
 * view_live_resolution_divider. bind finds that child as a plain View, so any widget type
 * satisfies it, and wraps both in an instance returned by either inflate overload.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View viewLiveResolutionDivider;

  private ItemLiveResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull View viewLiveResolutionDivider) {
    this.rootView = rootView;
    this.viewLiveResolutionDivider = viewLiveResolutionDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView; otherwise parent only lends its
    // layout params.
    View root = inflater.inflate(R.layout.item_live_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveResolutionBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // There is a single lookup, so the break path can only mean the divider is absent.
    missingId: {
      id = R.id.view_live_resolution_divider;
      View viewLiveResolutionDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveResolutionDivider == null) {
        break missingId;
      }

      return new ItemLiveResolutionBinding((LinearLayout) rootView, viewLiveResolutionDivider);
    }
    // The message gives the id in package:type/entry form, so the missing view can be identified
    // from the exception alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
