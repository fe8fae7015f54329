/*
 * Binds the activity_shop_search layout, with a RelativeLayout root, to its only required child, a
 * FrameLayout with ID flutter_container. With a single lookup, bind checks the result and throws
 * directly, without a labeled block.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityShopSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flutterContainer;

  private ActivityShopSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flutterContainer) {
    this.rootView = rootView;
    this.flutterContainer = flutterContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that parent only supplies layout parameters. addView does the attach,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_shop_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopSearchBinding bind(@NonNull View rootView) {
    // Only one view is required, so id never changes and can be used in the exception as it is.
    int id = R.id.flutter_container;
    FrameLayout flutterContainer = ViewBindings.findChildViewById(rootView, id);
    if (flutterContainer == null) {
      // getResourceName converts the numeric ID into its full package:id/flutter_container name,
      // which makes the message readable.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Casts the root to RelativeLayout, so the layout must have one at the top; another type
    // throws ClassCastException.
    return new ActivityShopSearchBinding((RelativeLayout) rootView, flutterContainer);
  }
}
