/*
 * Binds the live-video layout: a RelativeLayout root holding a video view and an included
 * sub-layout that gets its own nested binding. bind resolves the two children in a fixed order,
 * the include first and the video view second. It stops at the first one missing, so each call
 * reports at most one missing ID.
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

import com.welratix.mingqu.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class FragmentLiveVideoBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding over the included subtree, built by IncludeHomeVideoBinding.bind from the view
   * found under include_home_video.
   */
  @NonNull
  public final IncludeHomeVideoBinding includeHomeVideo;

  @NonNull
  public final TXCloudVideoView txVideoLive;

  private FragmentLiveVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeHomeVideoBinding includeHomeVideo,
      @NonNull TXCloudVideoView txVideoLive) {
    this.rootView = rootView;
    this.includeHomeVideo = includeHomeVideo;
    this.txVideoLive = txVideoLive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveVideoBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      id = R.id.include_home_video;
      View includeHomeVideo = ViewBindings.findChildViewById(rootView, id);
      if (includeHomeVideo == null) {
        break missingId;
      }
      // The nested binding is built before the video view is checked, so it is discarded if
      // tx_video_live turns out to be missing.
      IncludeHomeVideoBinding binding_includeHomeVideo = IncludeHomeVideoBinding.bind(includeHomeVideo);

      // id is reassigned before the second lookup. If that lookup fails, the error names
      // tx_video_live rather than the include.
      id = R.id.tx_video_live;
      TXCloudVideoView txVideoLive = ViewBindings.findChildViewById(rootView, id);
      if (txVideoLive == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a RelativeLayout throws ClassCastException
      // only after both children were found.
      return new FragmentLiveVideoBinding((RelativeLayout) rootView, binding_includeHomeVideo,
          txVideoLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
