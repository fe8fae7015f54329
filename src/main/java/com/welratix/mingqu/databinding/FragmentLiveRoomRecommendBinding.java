/*
 * Wraps the inflated live-room recommendation layout so callers get typed references to its
 * refresh container and list. Either inflate overload builds the views and passes the root to
 * bind. bind looks up the one required list child and throws if it is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentLiveRoomRecommendBinding implements ViewBinding {

  /**
   * The root is also exposed as swipeLoadRefresh, because the layout's root view is itself the
   * refresh layout.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recycleLive;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  private FragmentLiveRoomRecommendBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView recycleLive, @NonNull SmartRefreshLayout swipeLoadRefresh) {
    this.rootView = rootView;
    this.recycleLive = recycleLive;
    this.swipeLoadRefresh = swipeLoadRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveRoomRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveRoomRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view. Attaching is done explicitly below, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_live_room_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveRoomRecommendBinding bind(@NonNull View rootView) {

    int id;
    // Each lookup sets id first. A break out of this block therefore leaves id naming the view
    // that was not found, and the code after the block reports it.
    missingId: {
      id = R.id.recycle_live;
      RecyclerView recycleLive = ViewBindings.findChildViewById(rootView, id);
      if (recycleLive == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other type throws
      // ClassCastException here.
      SmartRefreshLayout swipeLoadRefresh = (SmartRefreshLayout) rootView;

      return new FragmentLiveRoomRecommendBinding((SmartRefreshLayout) rootView, recycleLive,
          swipeLoadRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
