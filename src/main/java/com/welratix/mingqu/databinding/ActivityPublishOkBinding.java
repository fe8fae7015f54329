/*
 * Binds the activity_publish_ok layout: a RelativeLayout root, six directly typed descendants, and
 * one included layout wrapped in its own IncludeHomeVideoBinding. inflate creates the tree and
 * hands its root to bind. bind resolves each id in order, throws for the first one absent, and
 * otherwise returns an instance whose fields are all set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class ActivityPublishOkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the binding object for the included layout, not the raw view; views inside the include
   * are reached through this nested binding.
   */
  @NonNull
  public final IncludeHomeVideoBinding includeHomeVideo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutPublish;

  @NonNull
  public final TextView tvImmediatelyPublish;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvSendBack;

  /**
   * Typed as TXCloudVideoView from the imported com.tencent.rtmp.ui package, so tx_video_live must
   * resolve to that class or a subclass.
   */
  @NonNull
  public final TXCloudVideoView txVideoLive;

  private ActivityPublishOkBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeHomeVideoBinding includeHomeVideo, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutPublish, @NonNull TextView tvImmediatelyPublish,
      @NonNull TextView tvPublishTime, @NonNull TextView tvSendBack,
      @NonNull TXCloudVideoView txVideoLive) {
    this.rootView = rootView;
    this.includeHomeVideo = includeHomeVideo;
    this.ivBack = ivBack;
    this.layoutPublish = layoutPublish;
    this.tvImmediatelyPublish = tvImmediatelyPublish;
    this.tvPublishTime = tvPublishTime;
    this.tvSendBack = tvSendBack;
    this.txVideoLive = txVideoLive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublishOkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than the parent; the parent
    // only contributes LayoutParams, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_publish_ok, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishOkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_home_video;
      // For an include, the id matches the included layout's root view, which is then passed to
      // IncludeHomeVideoBinding.bind; the nested binding is built here, before the remaining
      // lookups run.
      View includeHomeVideo = ViewBindings.findChildViewById(rootView, id);
      if (includeHomeVideo == null) {
        break missingId;
      }
      IncludeHomeVideoBinding binding_includeHomeVideo = IncludeHomeVideoBinding.bind(includeHomeVideo);

      id = R.id.iv_back;
      // If several descendants carry iv_back, possibly one inside the included layout, the lookup
      // returns the first one met in a child-by-child depth-first search.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_publish;
      LinearLayout layoutPublish = ViewBindings.findChildViewById(rootView, id);
      if (layoutPublish == null) {
        break missingId;
      }

      id = R.id.tv_immediately_publish;
      TextView tvImmediatelyPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvImmediatelyPublish == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tv_send_back;
      TextView tvSendBack = ViewBindings.findChildViewById(rootView, id);
      if (tvSendBack == null) {
        break missingId;
      }

      id = R.id.tx_video_live;
      TXCloudVideoView txVideoLive = ViewBindings.findChildViewById(rootView, id);
      if (txVideoLive == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, which throws ClassCastException if the layout's root
      // element is of another type, even with every view present.
      return new ActivityPublishOkBinding((RelativeLayout) rootView, binding_includeHomeVideo, ivBack,
          layoutPublish, tvImmediatelyPublish, tvPublishTime, tvSendBack, txVideoLive);
    }
    // id holds the first id that failed, so with both iv_back and tv_send_back absent the message
    // names iv_back only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
