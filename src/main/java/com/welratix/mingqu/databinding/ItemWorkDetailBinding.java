/*
 * Binds the item_work_detail layout, whose RelativeLayout root is itself exposed as
 * homeWorkDetail, along with an included sub-layout and a TXCloudVideoView; the sub-layout is
 * wrapped in its own IncludeHomeVideoBinding. bind looks up the include's root view and delegates
 * to IncludeHomeVideoBinding.bind to bind that sub-tree, then looks up the video view. Every
 * inflate path ends in bind.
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

public final class ItemWorkDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout homeWorkDetail;

  @NonNull
  public final IncludeHomeVideoBinding includeHomeVideo;

  @NonNull
  public final TXCloudVideoView txRecommendVideo;

  private ItemWorkDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout homeWorkDetail, @NonNull IncludeHomeVideoBinding includeHomeVideo,
      @NonNull TXCloudVideoView txRecommendVideo) {
    this.rootView = rootView;
    this.homeWorkDetail = homeWorkDetail;
    this.includeHomeVideo = includeHomeVideo;
    this.txRecommendVideo = txRecommendVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_work_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root serves as homeWorkDetail, so getRoot and homeWorkDetail refer to the same view
      // and no lookup is made for it.
      RelativeLayout homeWorkDetail = (RelativeLayout) rootView;

      id = R.id.include_home_video;
      View includeHomeVideo = ViewBindings.findChildViewById(rootView, id);
      if (includeHomeVideo == null) {
        break missingId;
      }
      // The included sub-tree is bound before tx_recommend_video is searched, so any failure
      // raised by this nested bind surfaces before the video view is checked.
      IncludeHomeVideoBinding binding_includeHomeVideo = IncludeHomeVideoBinding.bind(includeHomeVideo);

      id = R.id.tx_recommend_video;
      TXCloudVideoView txRecommendVideo = ViewBindings.findChildViewById(rootView, id);
      if (txRecommendVideo == null) {
        break missingId;
      }

      return new ItemWorkDetailBinding((RelativeLayout) rootView, homeWorkDetail,
          binding_includeHomeVideo, txRecommendVideo);
    }
    // Only a failed lookup of the include root or of the video view reaches here, since those are
    // the only two breaks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
