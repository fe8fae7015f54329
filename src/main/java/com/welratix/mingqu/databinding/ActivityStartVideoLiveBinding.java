/*
 * Binds the activity_start_video_live layout, with a RelativeLayout root, to a CommonTabLayout and
 * a ViewPager2. bind fetches both by ID, tab first, and returns a holder only if both exist. Any
 * tab-to-page linking is left to the code that uses the binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class ActivityStartVideoLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonTabLayout tabSendVideo;

  @NonNull
  public final ViewPager2 viewPager2Name;

  /**
   * Private, so instances come only from bind, after both lookups have returned non-null views.
   */
  private ActivityStartVideoLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonTabLayout tabSendVideo, @NonNull ViewPager2 viewPager2Name) {
    this.rootView = rootView;
    this.tabSendVideo = tabSendVideo;
    this.viewPager2Name = viewPager2Name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartVideoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartVideoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching the root. The attach
    // happens only in addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_start_video_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartVideoLiveBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // The assignment casts the result to CommonTabLayout from the FlycoTabLayout library; any
      // other class with this ID throws ClassCastException.
      id = R.id.tab_send_video;
      CommonTabLayout tabSendVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabSendVideo == null) {
        break missingId;
      }

      id = R.id.viewPager2_name;
      ViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      // Both views are known to be non-null here; the cast requires a RelativeLayout root.
      return new ActivityStartVideoLiveBinding((RelativeLayout) rootView, tabSendVideo,
          viewPager2Name);
    }
    // id holds the ID whose lookup broke out of the block: tab_send_video if that view is absent,
    // otherwise viewPager2_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
