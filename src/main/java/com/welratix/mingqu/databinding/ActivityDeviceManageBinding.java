/*
 * Binds the device-management layout: a RelativeLayout root holding the included title bar, a
 * RecyclerView and a description TextView. inflate loads R.layout.activity_device_manage and
 * delegates to bind. bind looks up the three ids in order and constructs the binding only if all
 * are found; otherwise it throws with the resource name of the first missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityDeviceManageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final RecyclerView recycleDevice;

  @NonNull
  public final TextView tvDeviceDesc;

  private ActivityDeviceManageBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull RecyclerView recycleDevice,
      @NonNull TextView tvDeviceDesc) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.recycleDevice = recycleDevice;
    this.tvDeviceDesc = tvDeviceDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToParent true needs a non-null parent,
    // because attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_device_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceManageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Leaving this labeled block by break skips construction and falls through to the throw, with
    // id still set to the failed lookup.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The title view is bound as soon as it is found, before recycle_device and tv_device_desc
      // are looked up.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.recycle_device;
      RecyclerView recycleDevice = ViewBindings.findChildViewById(rootView, id);
      if (recycleDevice == null) {
        break missingId;
      }

      id = R.id.tv_device_desc;
      TextView tvDeviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceDesc == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, or ClassCastException is thrown
      // instead of the missing-view error.
      return new ActivityDeviceManageBinding((RelativeLayout) rootView, binding_includeTitle,
          recycleDevice, tvDeviceDesc);
    }
    // For example, a layout lacking only tv_device_desc passes the first two lookups and yields a
    // message ending in id/tv_device_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
