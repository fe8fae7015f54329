/*
 * Binds the activity_set_location layout, with a LinearLayout root, to two ImageViews, an
 * EditText, a RecyclerView and a RelativeLayout title bar. inflate turns the layout resource into
 * views and hands the root to bind. bind fetches each child by ID in a fixed order and fails on
 * the first absent one, so the holder never carries a null field. The fields are final and public;
 * callers attach listeners and adapters to them after binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivitySetLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final EditText locationSearch;

  @NonNull
  public final RecyclerView recycleLocation;

  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * ivBack and ivClear are adjacent parameters of the same type, so their order must match the
   * call at the end of bind. A swap would compile but would exchange the two buttons.
   */
  private ActivitySetLocationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivClear, @NonNull EditText locationSearch,
      @NonNull RecyclerView recycleLocation, @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.locationSearch = locationSearch;
    this.recycleLocation = recycleLocation;
    this.rlTitle = rlTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching the view. addView below attaches it
    // instead, only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_set_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go in order of ID name: iv_back, iv_clear, location_search, recycle_location,
      // rl_title. That order fixes which ID the exception names when more than one is missing.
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

      id = R.id.location_search;
      // The variable's type casts the result, so the location_search element has to be an EditText
      // or a subclass of it.
      EditText locationSearch = ViewBindings.findChildViewById(rootView, id);
      if (locationSearch == null) {
        break missingId;
      }

      id = R.id.recycle_location;
      RecyclerView recycleLocation = ViewBindings.findChildViewById(rootView, id);
      if (recycleLocation == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's top-level element to be one; any other type
      // throws ClassCastException.
      return new ActivitySetLocationBinding((LinearLayout) rootView, ivBack, ivClear, locationSearch,
          recycleLocation, rlTitle);
    }
    // Example: if iv_back and iv_clear are found but location_search is not, the block breaks with
    // id set to location_search. getResourceName turns that ID into its full
    // package:id/location_search name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
