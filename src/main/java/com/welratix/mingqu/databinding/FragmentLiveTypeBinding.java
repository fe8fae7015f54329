/*
 * Binds the live-type layout, exposing its root LinearLayout both as the root and as
 * layoutLiveType, along with the RecyclerView found inside it. Inflation delegates to bind, which
 * throws if the list child is missing.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentLiveTypeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since the cast root is passed for both.
   */
  @NonNull
  public final LinearLayout layoutLiveType;

  @NonNull
  public final RecyclerView recycleLiveType;

  private FragmentLiveTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutLiveType, @NonNull RecyclerView recycleLiveType) {
    this.rootView = rootView;
    this.layoutLiveType = layoutLiveType;
    this.recycleLiveType = recycleLiveType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveTypeBinding bind(@NonNull View rootView) {

    // The cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before the missing-view check.
    LinearLayout layoutLiveType = (LinearLayout) rootView;

    int id;
    // A break leaves id holding R.id.recycle_live_type, whose resource name goes into the
    // exception message.
    missingId: {
      id = R.id.recycle_live_type;
      RecyclerView recycleLiveType = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveType == null) {
        break missingId;
      }

      return new FragmentLiveTypeBinding((LinearLayout) rootView, layoutLiveType, recycleLiveType);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
