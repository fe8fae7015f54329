/*
 * Binds the live delivery overlay layout: a root FrameLayout with a container frame and an
 * included shop live window, whose views get their own IncludeShopLiveWindowBinding. Both inflate
 * overloads end in bind, which looks up each required child by ID and throws, naming the first one
 * it cannot find.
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

public final class ActivityLiveDeliveryOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flutterContainer;

  @NonNull
  public final IncludeShopLiveWindowBinding includeShopLiveWindow;

  /**
   * Private, so instances come only from bind, once every required view has been found.
   */
  private ActivityLiveDeliveryOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flutterContainer,
      @NonNull IncludeShopLiveWindowBinding includeShopLiveWindow) {
    this.rootView = rootView;
    this.flutterContainer = flutterContainer;
    this.includeShopLiveWindow = includeShopLiveWindow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDeliveryOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDeliveryOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand so the returned root is the layout's own root;
    // passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_live_delivery_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDeliveryOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.flutter_container;
      FrameLayout flutterContainer = ViewBindings.findChildViewById(rootView, id);
      if (flutterContainer == null) {
        break missingId;
      }

      id = R.id.include_shop_live_window;
      View includeShopLiveWindow = ViewBindings.findChildViewById(rootView, id);
      if (includeShopLiveWindow == null) {
        break missingId;
      }
      // The included layout's children are resolved by its own binding, which may throw for views
      // missing inside it.
      IncludeShopLiveWindowBinding binding_includeShopLiveWindow = IncludeShopLiveWindowBinding.bind(includeShopLiveWindow);

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLiveDeliveryOverlayBinding((FrameLayout) rootView, flutterContainer,
          binding_includeShopLiveWindow);
    }
    // Turns the numeric ID into its full resource name so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
