/*
 * Binds the activity_search layout, which has a RelativeLayout root, to 22 public typed fields.
 * Those views include an EditText, four RecyclerViews, a CommonTabLayout and a ViewPager2. Callers
 * get an instance from inflate or bind, then read the fields directly. Nothing here sets adapters
 * or links the tab layout to the pager, so that work falls to the code holding the binding. All 22
 * views are required: bind stops at the first one it cannot find and throws before any holder is
 * created.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView ivAllBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivDeleteRecord;

  @NonNull
  public final ImageView ivDeleteRecordX;

  @NonNull
  public final ImageView ivSearchBack;

  @NonNull
  public final ImageView ivVideoBack;

  @NonNull
  public final LinearLayout layoutDeleteRecord;

  @NonNull
  public final RelativeLayout layoutSearch;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final RecyclerView recycleAllDetail;

  @NonNull
  public final RecyclerView recycleLiveDetail;

  @NonNull
  public final RecyclerView recycleSearchRecord;

  @NonNull
  public final RecyclerView recycleVideoDetail;

  @NonNull
  public final RelativeLayout rlSearchAll;

  @NonNull
  public final RelativeLayout rlSearchRecord;

  @NonNull
  public final RelativeLayout rlSearchVideo;

  @NonNull
  public final CommonTabLayout tabSearch;

  @NonNull
  public final TextView tvAllDelete;

  @NonNull
  public final TextView tvDeleteLine;

  @NonNull
  public final TextView tvSearch;

  /**
   * Named to match the viewPager2_name ID, which ActivityStartVideoLiveBinding also looks up; each
   * bind searches only its own root, so the shared ID does not mix the two layouts.
   */
  @NonNull
  public final ViewPager2 viewPager2Name;

  /**
   * Parameter order must match the argument order in the new call at the end of bind. Adjacent
   * parameters often share a type, such as four RecyclerViews in a row. A swap among them would
   * still compile but would put views in the wrong fields.
   */
  private ActivitySearchBinding(@NonNull RelativeLayout rootView, @NonNull EditText editSearch,
      @NonNull ImageView ivAllBack, @NonNull ImageView ivClear, @NonNull ImageView ivDeleteRecord,
      @NonNull ImageView ivDeleteRecordX, @NonNull ImageView ivSearchBack,
      @NonNull ImageView ivVideoBack, @NonNull LinearLayout layoutDeleteRecord,
      @NonNull RelativeLayout layoutSearch, @NonNull LinearLayout layoutTab,
      @NonNull RecyclerView recycleAllDetail, @NonNull RecyclerView recycleLiveDetail,
      @NonNull RecyclerView recycleSearchRecord, @NonNull RecyclerView recycleVideoDetail,
      @NonNull RelativeLayout rlSearchAll, @NonNull RelativeLayout rlSearchRecord,
      @NonNull RelativeLayout rlSearchVideo, @NonNull CommonTabLayout tabSearch,
      @NonNull TextView tvAllDelete, @NonNull TextView tvDeleteLine, @NonNull TextView tvSearch,
      @NonNull ViewPager2 viewPager2Name) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.ivAllBack = ivAllBack;
    this.ivClear = ivClear;
    this.ivDeleteRecord = ivDeleteRecord;
    this.ivDeleteRecordX = ivDeleteRecordX;
    this.ivSearchBack = ivSearchBack;
    this.ivVideoBack = ivVideoBack;
    this.layoutDeleteRecord = layoutDeleteRecord;
    this.layoutSearch = layoutSearch;
    this.layoutTab = layoutTab;
    this.recycleAllDetail = recycleAllDetail;
    this.recycleLiveDetail = recycleLiveDetail;
    this.recycleSearchRecord = recycleSearchRecord;
    this.recycleVideoDetail = recycleVideoDetail;
    this.rlSearchAll = rlSearchAll;
    this.rlSearchRecord = rlSearchRecord;
    this.rlSearchVideo = rlSearchVideo;
    this.tabSearch = tabSearch;
    this.tvAllDelete = tvAllDelete;
    this.tvDeleteLine = tvDeleteLine;
    this.tvSearch = tvSearch;
    this.viewPager2Name = viewPager2Name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root gets no layout parameters from a
    // container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout parameters here.
    // The attach is done by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in order of ID name, and that order decides which ID is reported when several
      // views are missing.
      id = R.id.edit_search;
      // findChildViewById is generic, so the declared type of the variable adds a cast. A view
      // that has this ID but a different class throws ClassCastException, not the missing-view
      // exception below.
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.iv_all_back;
      ImageView ivAllBack = ViewBindings.findChildViewById(rootView, id);
      if (ivAllBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_delete_record;
      ImageView ivDeleteRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteRecord == null) {
        break missingId;
      }

      id = R.id.iv_delete_record_x;
      ImageView ivDeleteRecordX = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteRecordX == null) {
        break missingId;
      }

      id = R.id.iv_search_back;
      ImageView ivSearchBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBack == null) {
        break missingId;
      }

      id = R.id.iv_video_back;
      ImageView ivVideoBack = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoBack == null) {
        break missingId;
      }

      id = R.id.layout_delete_record;
      LinearLayout layoutDeleteRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteRecord == null) {
        break missingId;
      }

      id = R.id.layout_search;
      RelativeLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.recycle_all_detail;
      RecyclerView recycleAllDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleAllDetail == null) {
        break missingId;
      }

      id = R.id.recycle_live_detail;
      RecyclerView recycleLiveDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveDetail == null) {
        break missingId;
      }

      id = R.id.recycle_search_record;
      RecyclerView recycleSearchRecord = ViewBindings.findChildViewById(rootView, id);
      if (recycleSearchRecord == null) {
        break missingId;
      }

      id = R.id.recycle_video_detail;
      RecyclerView recycleVideoDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleVideoDetail == null) {
        break missingId;
      }

      id = R.id.rl_search_all;
      RelativeLayout rlSearchAll = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchAll == null) {
        break missingId;
      }

      id = R.id.rl_search_record;
      RelativeLayout rlSearchRecord = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchRecord == null) {
        break missingId;
      }

      id = R.id.rl_search_video;
      RelativeLayout rlSearchVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchVideo == null) {
        break missingId;
      }

      id = R.id.tab_search;
      // Same cast rule as above: the element with ID tab_search must be a CommonTabLayout from the
      // FlycoTabLayout library, or the assignment throws ClassCastException.
      CommonTabLayout tabSearch = ViewBindings.findChildViewById(rootView, id);
      if (tabSearch == null) {
        break missingId;
      }

      id = R.id.tv_all_delete;
      TextView tvAllDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvAllDelete == null) {
        break missingId;
      }

      id = R.id.tv_delete_line;
      TextView tvDeleteLine = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteLine == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.viewPager2_name;
      ViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so the layout's top-level element must be one. Each
      // argument is known to be non-null here, because any null would have broken out of the
      // block.
      return new ActivitySearchBinding((RelativeLayout) rootView, editSearch, ivAllBack, ivClear,
          ivDeleteRecord, ivDeleteRecordX, ivSearchBack, ivVideoBack, layoutDeleteRecord,
          layoutSearch, layoutTab, recycleAllDetail, recycleLiveDetail, recycleSearchRecord,
          recycleVideoDetail, rlSearchAll, rlSearchRecord, rlSearchVideo, tabSearch, tvAllDelete,
          tvDeleteLine, tvSearch, viewPager2Name);
    }
    // Example: if recycle_video_detail and tv_search are both absent, the walk breaks at
    // recycle_video_detail, the earlier one, so only that name appears. The tv_search gap shows up
    // only after the first is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
