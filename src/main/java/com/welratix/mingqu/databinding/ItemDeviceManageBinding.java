/*
 * Binds the item_device_manage layout's four text views to typed fields: app name, divider, login
 * time and device name. Both inflate overloads inflate the layout without attaching it, optionally
 * add it to the parent, then call bind. bind looks up each child by id and builds the binding; it
 * can also wrap a view inflated elsewhere.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemDeviceManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeviceAppName;

  @NonNull
  public final TextView tvDeviceDivider;

  @NonNull
  public final TextView tvDeviceLoginTime;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Private, so instances come only from bind, after all four children were found.
   */
  private ItemDeviceManageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDeviceAppName, @NonNull TextView tvDeviceDivider,
      @NonNull TextView tvDeviceLoginTime, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.tvDeviceAppName = tvDeviceAppName;
    this.tvDeviceDivider = tvDeviceDivider;
    this.tvDeviceLoginTime = tvDeviceLoginTime;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false leave the view detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done separately. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceManageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    // Lookups run in the order app name, divider, login time, device name, and the first missing
    // view ends the block. For example, if the divider and device name are both absent, "id" holds
    // tv_device_divider.
    missingId: {
      id = R.id.tv_device_app_name;
      TextView tvDeviceAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAppName == null) {
        break missingId;
      }

      id = R.id.tv_device_divider;
      TextView tvDeviceDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceDivider == null) {
        break missingId;
      }

      id = R.id.tv_device_login_time;
      TextView tvDeviceLoginTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceLoginTime == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException here, not the missing-view exception.
      return new ItemDeviceManageBinding((LinearLayout) rootView, tvDeviceAppName, tvDeviceDivider,
          tvDeviceLoginTime, tvDeviceName);
    }
    // The resource name makes the exception message name the missing view, not a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
