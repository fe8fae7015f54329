/*
 * Binds the activity_product_detail layout, whose RelativeLayout root must hold a FrameLayout with
 * id flutter_container. inflate and bind both end in bind, which returns the pair or throws a
 * NullPointerException naming flutter_container when that view is absent.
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

public final class ActivityProductDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flutterContainer;

  private ActivityProductDetailBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout root; addView attaches it afterward and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flutter_container;
      // Searches below rootView only, so a root carrying flutter_container itself would not match.
      FrameLayout flutterContainer = ViewBindings.findChildViewById(rootView, id);
      if (flutterContainer == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other class throws
      // ClassCastException.
      return new ActivityProductDetailBinding((RelativeLayout) rootView, flutterContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
