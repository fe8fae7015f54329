/*
 * Binds the activity_live_detail layout, whose RelativeLayout root must contain a RecyclerView and
 * a ViewPager2, and exposes both as final fields. The inflate methods build the tree and pass its
 * root to bind, which finds each view by id and throws a NullPointerException naming the first one
 * that is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityLiveDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recycleLiveDetail;

  @NonNull
  public final ViewPager2 viewPagerLiveDetail;

  /**
   * Private, so instances exist only after bind has found both views.
   */
  private ActivityLiveDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recycleLiveDetail, @NonNull ViewPager2 viewPagerLiveDetail) {
    this.rootView = rootView;
    this.recycleLiveDetail = recycleLiveDetail;
    this.viewPagerLiveDetail = viewPagerLiveDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root stays the layout's top view; parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.activity_live_detail, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycle_live_detail;
      RecyclerView recycleLiveDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveDetail == null) {
        break missingId;
      }
      id = R.id.view_pager_live_detail;
      ViewPager2 viewPagerLiveDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLiveDetail == null) {
        break missingId;
      }


      // Needs rootView to be a RelativeLayout; any other root class throws ClassCastException
      // here.
      return new ActivityLiveDetailBinding((RelativeLayout) rootView, recycleLiveDetail, viewPagerLiveDetail);
    }
    // If recycle_live_detail is absent, the ViewPager2 is never looked up and the message names
    // recycle_live_detail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
