/*
 * Binds the home live-list layout, a LiveListRootLayout holding two tab containers, two horizontal
 * tab lists, a live list, a watch list, an empty-state block, a detail container, three labels and
 * a divider. inflate builds the tree and passes its root to bind, which looks up twelve children
 * by id in field order and fills the final fields through the private constructor. The first child
 * not found stops the lookups, and its resource name goes into a NullPointerException, so a layout
 * edit that drops or renames any of these ids fails at bind time rather than when the view is
 * first used.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.LiveListRootLayout;
import com.welratix.mingqu.view.refresh.HorizontalRecyclerView;

/**
 * 首页直播列表
 */
public final class FragmentHomeLiveBinding implements ViewBinding {
  /**
   * bind casts the root to LiveListRootLayout, so the layout root must be that class or a
   * subclass.
   */
  @NonNull
  private final LiveListRootLayout rootView;

  /**
   * Typed as LinearLayout, so the view under cl_live_tab must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout clLiveTab;

  @NonNull
  public final FrameLayout flLiveDetailContainer;

  @NonNull
  public final LinearLayout layoutLiveEmpty;

  @NonNull
  public final LinearLayout layoutLiveTab;

  @NonNull
  public final RecyclerView recycleLiveList;

  /**
   * Both tab lists use the app's HorizontalRecyclerView, so each id needs that class; a plain
   * RecyclerView under either id fails with ClassCastException in bind.
   */
  @NonNull
  public final HorizontalRecyclerView recycleLiveTab;

  @NonNull
  public final HorizontalRecyclerView recycleLiveTab2;

  @NonNull
  public final RecyclerView recycleWatchLive;

  @NonNull
  public final TextView tvFindLive;

  @NonNull
  public final TextView tvLiveMore;

  @NonNull
  public final TextView tvSkipTime;

  /**
   * Typed as plain View, so any widget class under view_line is accepted.
   */
  @NonNull
  public final View viewLine;

  private FragmentHomeLiveBinding(@NonNull LiveListRootLayout rootView,
      @NonNull LinearLayout clLiveTab, @NonNull FrameLayout flLiveDetailContainer,
      @NonNull LinearLayout layoutLiveEmpty, @NonNull LinearLayout layoutLiveTab,
      @NonNull RecyclerView recycleLiveList, @NonNull HorizontalRecyclerView recycleLiveTab,
      @NonNull HorizontalRecyclerView recycleLiveTab2, @NonNull RecyclerView recycleWatchLive,
      @NonNull TextView tvFindLive, @NonNull TextView tvLiveMore, @NonNull TextView tvSkipTime,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.clLiveTab = clLiveTab;
    this.flLiveDetailContainer = flLiveDetailContainer;
    this.layoutLiveEmpty = layoutLiveEmpty;
    this.layoutLiveTab = layoutLiveTab;
    this.recycleLiveList = recycleLiveList;
    this.recycleLiveTab = recycleLiveTab;
    this.recycleLiveTab2 = recycleLiveTab2;
    this.recycleWatchLive = recycleWatchLive;
    this.tvFindLive = tvFindLive;
    this.tvLiveMore = tvLiveMore;
    this.tvSkipTime = tvSkipTime;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LiveListRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; attaching, if asked for, is done by
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeLiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for reporting: if both cl_live_tab and view_line are missing, the
      // message names cl_live_tab.
      id = R.id.cl_live_tab;
      LinearLayout clLiveTab = ViewBindings.findChildViewById(rootView, id);
      if (clLiveTab == null) {
        break missingId;
      }

      id = R.id.fl_live_detail_container;
      FrameLayout flLiveDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLiveDetailContainer == null) {
        break missingId;
      }

      id = R.id.layout_live_empty;
      LinearLayout layoutLiveEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveEmpty == null) {
        break missingId;
      }

      id = R.id.layout_live_tab;
      LinearLayout layoutLiveTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveTab == null) {
        break missingId;
      }

      id = R.id.recycle_live_list;
      RecyclerView recycleLiveList = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveList == null) {
        break missingId;
      }

      id = R.id.recycle_live_tab;
      HorizontalRecyclerView recycleLiveTab = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveTab == null) {
        break missingId;
      }

      id = R.id.recycle_live_tab2;
      HorizontalRecyclerView recycleLiveTab2 = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveTab2 == null) {
        break missingId;
      }

      id = R.id.recycle_watch_live;
      RecyclerView recycleWatchLive = ViewBindings.findChildViewById(rootView, id);
      if (recycleWatchLive == null) {
        break missingId;
      }

      id = R.id.tv_find_live;
      TextView tvFindLive = ViewBindings.findChildViewById(rootView, id);
      if (tvFindLive == null) {
        break missingId;
      }

      id = R.id.tv_live_more;
      TextView tvLiveMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveMore == null) {
        break missingId;
      }

      id = R.id.tv_skip_time;
      TextView tvSkipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipTime == null) {
        break missingId;
      }

      id = R.id.view_line;
      // Last lookup; once it succeeds every field is non-null, which the constructor's NonNull
      // parameters rely on.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new FragmentHomeLiveBinding((LiveListRootLayout) rootView, clLiveTab,
          flLiveDetailContainer, layoutLiveEmpty, layoutLiveTab, recycleLiveList, recycleLiveTab,
          recycleLiveTab2, recycleWatchLive, tvFindLive, tvLiveMore, tvSkipTime, viewLine);
    }
    // id here is the one stored just before the failing lookup, so the name matches the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
