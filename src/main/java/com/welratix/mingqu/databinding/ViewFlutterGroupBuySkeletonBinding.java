/*
 * Gives typed access to the views of the view_flutter_group_buy_skeleton layout: a FrameLayout
 * root with two LinearLayout sections, flutter_load_error and flutter_skeleton_content, and a
 * flutter_retry TextView. Both inflate overloads build the tree and call bind. bind looks the
 * three up in order and returns a binding, or throws, naming the first id not found.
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

public final class ViewFlutterGroupBuySkeletonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout flutterLoadError;

  @NonNull
  public final TextView flutterRetry;

  @NonNull
  public final LinearLayout flutterSkeletonContent;

  private ViewFlutterGroupBuySkeletonBinding(@NonNull FrameLayout rootView,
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
  public static ViewFlutterGroupBuySkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFlutterGroupBuySkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when present, only provides layout params; the root is attached below if asked.
    View root = inflater.inflate(R.layout.view_flutter_group_buy_skeleton, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFlutterGroupBuySkeletonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is flutter_load_error, flutter_retry, flutter_skeleton_content, with id set before
    // each lookup. For example, a layout lacking flutter_retry exits at the second check with id
    // equal to R.id.flutter_retry, and the third lookup never runs.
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

      // Reached only when all three views exist. The root must be a FrameLayout, or the cast
      // throws a ClassCastException.
      return new ViewFlutterGroupBuySkeletonBinding((FrameLayout) rootView, flutterLoadError,
          flutterRetry, flutterSkeletonContent);
    }
    // getResourceName converts the id left by the break into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
