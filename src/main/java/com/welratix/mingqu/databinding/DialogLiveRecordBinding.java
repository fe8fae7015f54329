/*
 * Binds the dialog_live_record layout, whose root is a HorizontalSwipeLayout holding an ImageView,
 * a CommonTabLayout, a TextView and a ViewPager2. bind looks up four children by id and takes
 * slWatchHistory directly from the root, so the root and that field are the same object. A missing
 * child stops bind with a NullPointerException naming that child's id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.HorizontalSwipeLayout;
import com.flyco.tablayout.CommonTabLayout;

public final class DialogLiveRecordBinding implements ViewBinding {
  @NonNull
  private final HorizontalSwipeLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Refers to the same view as rootView and getRoot(); it is the root cast, not a child lookup.
   */
  @NonNull
  public final HorizontalSwipeLayout slWatchHistory;

  @NonNull
  public final CommonTabLayout tabRecord;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final ViewPager2 viewPager2Name;

  private DialogLiveRecordBinding(@NonNull HorizontalSwipeLayout rootView,
      @NonNull ImageView ivDelete, @NonNull HorizontalSwipeLayout slWatchHistory,
      @NonNull CommonTabLayout tabRecord, @NonNull TextView tvCancel,
      @NonNull ViewPager2 viewPager2Name) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.slWatchHistory = slWatchHistory;
    this.tabRecord = tabRecord;
    this.tvCancel = tvCancel;
    this.viewPager2Name = viewPager2Name;
  }

  @Override
  @NonNull
  public HorizontalSwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_live_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveRecordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // Taken from the root with a cast rather than a search, so this step can never break out; a
      // root that is not a HorizontalSwipeLayout throws ClassCastException here, before the
      // remaining three lookups run.
      HorizontalSwipeLayout slWatchHistory = (HorizontalSwipeLayout) rootView;

      id = R.id.tab_record;
      CommonTabLayout tabRecord = ViewBindings.findChildViewById(rootView, id);
      if (tabRecord == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.viewPager2_name;
      // ViewPager2 is found by the same search; a view of another type under viewPager2_name
      // throws ClassCastException at this assignment.
      ViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      // This second cast of the same root cannot fail, since the cast above already succeeded.
      return new DialogLiveRecordBinding((HorizontalSwipeLayout) rootView, ivDelete,
          slWatchHistory, tabRecord, tvCancel, viewPager2Name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
