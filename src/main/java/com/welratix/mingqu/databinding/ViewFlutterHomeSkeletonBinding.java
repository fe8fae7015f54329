/*
 * Wraps one inflated skeleton layout whose FrameLayout root holds a load-error panel, a retry text
 * view and a skeleton content panel, so callers reach those children through typed fields instead
 * of repeated lookups. Both inflate overloads end in bind, which resolves every child once and
 * builds the instance. The fields are final, so a binding stays tied to the views found at that
 * moment.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ViewFlutterHomeSkeletonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout flutterLoadError;

  @NonNull
  public final TextView flutterRetry;

  @NonNull
  public final LinearLayout flutterSkeletonContent;

  private ViewFlutterHomeSkeletonBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout flutterLoadError, @NonNull TextView flutterRetry,
      @NonNull LinearLayout flutterSkeletonContent) {
    this.rootView = rootView;
    this.flutterLoadError = flutterLoadError;
    this.flutterRetry = flutterRetry;
    this.flutterSkeletonContent = flutterSkeletonContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFlutterHomeSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout_ attributes are dropped until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFlutterHomeSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but not attaching lets the inflater build layout params from that parent, and
    // the addView below does the attaching. A null parent with attachToParent true therefore fails
    // at addView.
    View root = inflater.inflate(R.layout.view_flutter_home_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFlutterHomeSkeletonBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing ID is reported by name.
    int id;
    // A break from this labelled block skips the constructor call and lands on the throw below,
    // with id still holding the ID whose lookup just failed.
    missingId: {
      id = R.id.flutter_load_error;
          LinearLayout flutterLoadError = ViewBindings.findChildViewById(rootView, id);
      if (flutterLoadError == null) {
        break missingId;
      }

      id = R.id.flutter_retry;
          TextView flutterRetry = ViewBindings.findChildViewById(rootView, id);
      if (flutterRetry == null) {
        break missingId;
      }

      id = R.id.flutter_skeleton_content;
          LinearLayout flutterSkeletonContent = ViewBindings.findChildViewById(rootView, id);
      if (flutterSkeletonContent == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout. Any other root type throws
      // ClassCastException here rather than the missing-view exception.
      return new ViewFlutterHomeSkeletonBinding((FrameLayout) rootView, flutterLoadError,
              flutterRetry, flutterSkeletonContent);
    }
    // getResourceName gives the package-qualified entry name, for example ending in
    // ":id/flutter_retry" when the retry view is absent, so the message names the ID rather than
    // its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
