/*
 * Binds the market layout, whose FrameLayout root contains a separate child FrameLayout with ID
 * flutter_container, exposed as flutterContainer. Both inflate overloads defer to bind. bind
 * throws NullPointerException naming the ID when that child is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentMarketBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * A child of rootView rather than the root itself, unlike the field of the same name in
   * FragmentMallBinding.
   */
  @NonNull
  public final FrameLayout flutterContainer;

  private FragmentMarketBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flutterContainer) {
    this.rootView = rootView;
    this.flutterContainer = flutterContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarketBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      id = R.id.flutter_container;
      // findChildViewById returns null when no descendant has the ID. Its generic return type lets
      // the result be assigned without a cast, so a view of another type with this ID would throw
      // ClassCastException here.
      FrameLayout flutterContainer = ViewBindings.findChildViewById(rootView, id);
      if (flutterContainer == null) {
        break missingId;
      }

      // The root cast runs only after the child was found, so a root that is not a FrameLayout
      // fails here.
      return new FragmentMarketBinding((FrameLayout) rootView, flutterContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
