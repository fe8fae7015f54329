/*
 * Holds direct, non-null references to the views of the device-detail layout, whose root is a
 * RelativeLayout, so callers skip repeated id lookups. Either inflate overload loads
 * R.layout.activity_device_detail and hands the tree to bind. bind finds the eight required ids in
 * a fixed order and wraps the included title section in its own IncludeTopTitleBinding. Only then
 * does it build the instance, so a layout missing any of those ids makes bind throw rather than
 * return a partial binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final LinearLayout layoutDeviceDetail;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLastActiveTime;

  @NonNull
  public final TextView tvLoginLocation;

  @NonNull
  public final TextView tvLoginMethod;

  @NonNull
  public final TextView tvLoginName;

  @NonNull
  public final TextView tvOffline;

  /**
   * Private so instances come only from bind, after it has found every argument.
   */
  private ActivityDeviceDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull LinearLayout layoutDeviceDetail,
      @NonNull TextView tvDeviceName, @NonNull TextView tvLastActiveTime,
      @NonNull TextView tvLoginLocation, @NonNull TextView tvLoginMethod,
      @NonNull TextView tvLoginName, @NonNull TextView tvOffline) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.layoutDeviceDetail = layoutDeviceDetail;
    this.tvDeviceName = tvDeviceName;
    this.tvLastActiveTime = tvLastActiveTime;
    this.tvLoginLocation = tvLoginLocation;
    this.tvLoginMethod = tvLoginMethod;
    this.tvLoginName = tvLoginName;
    this.tvOffline = tvOffline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params. Attaching, when asked
    // for, is done by the addView below, which requires a non-null parent. bind then still
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The found include root is bound as its own layout, so its children are resolved within it.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_device_detail;
      LinearLayout layoutDeviceDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceDetail == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_last_active_time;
      TextView tvLastActiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastActiveTime == null) {
        break missingId;
      }

      id = R.id.tv_login_location;
      TextView tvLoginLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginLocation == null) {
        break missingId;
      }

      id = R.id.tv_login_method;
      TextView tvLoginMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginMethod == null) {
        break missingId;
      }

      id = R.id.tv_login_name;
      TextView tvLoginName = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginName == null) {
        break missingId;
      }

      id = R.id.tv_offline;
      TextView tvOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDeviceDetailBinding((RelativeLayout) rootView, binding_includeTitle,
          layoutDeviceDetail, tvDeviceName, tvLastActiveTime, tvLoginLocation, tvLoginMethod,
          tvLoginName, tvOffline);
    }
    // Reached only through a break, so id holds the first lookup that returned null, and later ids
    // were never checked. For example, if only tv_offline is absent, the message ends with
    // id/tv_offline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
