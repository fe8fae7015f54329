/*
 * Binds the live list item layout to typed fields: the RelativeLayout root, an included home-live
 * sub-layout wrapped in its own binding, and four children found by id. Both inflate overloads
 * load R.layout.item_live_list and then call bind. bind either returns a binding with every field
 * filled or throws a NullPointerException naming the first missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;

public final class ItemLiveListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind fills it with the root itself, so homeLive and getRoot() are the
   * same object.
   */
  @NonNull
  public final RelativeLayout homeLive;

  @NonNull
  public final IncludeHomeLiveBinding includeHomeLive;

  @NonNull
  public final RelativeLayout rlLivePga;

  @NonNull
  public final TextView tvHostLeave;

  @NonNull
  public final TxCloudVideoContainer txLive;

  @NonNull
  public final FrameLayout liveVideoViewport;

  /**
   * Private; bind is its only caller and passes rootView as both the root and homeLive.
   */
  private ItemLiveListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout homeLive,
      @NonNull IncludeHomeLiveBinding includeHomeLive, @NonNull RelativeLayout rlLivePga,
      @NonNull TextView tvHostLeave, @NonNull TxCloudVideoContainer txLive, @NonNull FrameLayout liveVideoViewport) {
    this.rootView = rootView;
    this.homeLive = homeLive;
    this.includeHomeLive = includeHomeLive;
    this.rlLivePga = rlLivePga;
    this.tvHostLeave = tvHostLeave;
    this.txLive = txLive;
    this.liveVideoViewport = liveVideoViewport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the item. parent, if given, supplies layout params
    // and is attached to below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast with no null check. A root that is not a RelativeLayout fails here with
      // ClassCastException before any id lookup.
      RelativeLayout homeLive = (RelativeLayout) rootView;

      id = R.id.include_home_live;
      View includeHomeLive = ViewBindings.findChildViewById(rootView, id);
      if (includeHomeLive == null) {
        break missingId;
      }
      // Keeps the binding built from the included view, not the view itself.
      IncludeHomeLiveBinding binding_includeHomeLive = IncludeHomeLiveBinding.bind(includeHomeLive);

      id = R.id.rl_live_pga;
      RelativeLayout rlLivePga = ViewBindings.findChildViewById(rootView, id);
      if (rlLivePga == null) {
        break missingId;
      }

      id = R.id.tv_host_leave;
      TextView tvHostLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvHostLeave == null) {
        break missingId;
      }

      id = R.id.tx_live;
      TxCloudVideoContainer txLive = ViewBindings.findChildViewById(rootView, id);
      if (txLive == null) {
        break missingId;
      }
      // id is updated before each lookup, so a break reports this view. For example, if only
      // live_video_viewport is missing, the four earlier checks pass and the message names it.
      id = R.id.live_video_viewport;
      FrameLayout liveVideoViewport = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoViewport == null) {
        break missingId;
      }


      return new ItemLiveListBinding((RelativeLayout) rootView, homeLive,
          binding_includeHomeLive, rlLivePga, tvHostLeave, txLive, liveVideoViewport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
