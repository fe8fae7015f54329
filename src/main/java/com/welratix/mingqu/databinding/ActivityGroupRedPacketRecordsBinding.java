/*
 * Gives typed, non-null references to the twenty named views of the group red packet records
 * layout. The inflate overloads build the tree from R.layout.activity_group_red_packet_records and
 * pass its root to bind. bind resolves nineteen children by ID in a fixed order, takes rootRecords
 * by casting the root, and only then calls the private constructor. rootRecords and rootView are
 * therefore one object. A missing child makes bind throw, so callers never receive an instance
 * with a null field.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityGroupRedPacketRecordsBinding implements ViewBinding {
  /**
   * Exposed through getRoot and filled from the same root that produces rootRecords.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBgImg;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final FrameLayout layoutRecords;

  @NonNull
  public final LinearLayout layoutState;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final LinearLayout layoutYear;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerRecords;

  /**
   * SmartRefreshLayout comes from a library. bind casts the lookup result to it, so the view under
   * refresh_records must be that class or a subclass.
   */
  @NonNull
  public final SmartRefreshLayout refreshRecords;

  @NonNull
  public final ConstraintLayout rlTitle;

  /**
   * Same instance as rootView. bind gets it by casting the root, never by ID search.
   */
  @NonNull
  public final ConstraintLayout rootRecords;

  @NonNull
  public final NestedScrollView scrollRecords;

  @NonNull
  public final TextView tvBestCount;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvYear;

  /**
   * Private, so bind is the only way to create an instance, and every argument has been checked
   * non-null before this runs.
   */
  private ActivityGroupRedPacketRecordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRetry, @NonNull ImageView ivBack, @NonNull ImageView ivBgImg,
      @NonNull LinearLayout layoutContent, @NonNull FrameLayout layoutRecords,
      @NonNull LinearLayout layoutState, @NonNull LinearLayout layoutSummary,
      @NonNull LinearLayout layoutYear, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView recyclerRecords, @NonNull SmartRefreshLayout refreshRecords,
      @NonNull ConstraintLayout rlTitle, @NonNull ConstraintLayout rootRecords,
      @NonNull NestedScrollView scrollRecords, @NonNull TextView tvBestCount,
      @NonNull TextView tvCount, @NonNull TextView tvState, @NonNull TextView tvTitle,
      @NonNull TextView tvTotal, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.ivBack = ivBack;
    this.ivBgImg = ivBgImg;
    this.layoutContent = layoutContent;
    this.layoutRecords = layoutRecords;
    this.layoutState = layoutState;
    this.layoutSummary = layoutSummary;
    this.layoutYear = layoutYear;
    this.progressLoading = progressLoading;
    this.recyclerRecords = recyclerRecords;
    this.refreshRecords = refreshRecords;
    this.rlTitle = rlTitle;
    this.rootRecords = rootRecords;
    this.scrollRecords = scrollRecords;
    this.tvBestCount = tvBestCount;
    this.tvCount = tvCount;
    this.tvState = tvState;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupRedPacketRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupRedPacketRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams generation; attach is always false here.
    // Attaching happens through addView below, so attachToParent true expects a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_red_packet_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached. Attachment does not change which
    // children it finds.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupRedPacketRecordsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Order matters only for reporting: the first null lookup breaks out. With progress_loading
    // and tv_year both absent, the message names progress_loading and the later IDs are not
    // searched.
    missingId: {
      id = R.id.btn_retry;
      // findChildViewById's result is cast to the variable's type. A view with this ID but a
      // different class therefore throws ClassCastException rather than taking the break.
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg_img;
      ImageView ivBgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImg == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_records;
      FrameLayout layoutRecords = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecords == null) {
        break missingId;
      }

      id = R.id.layout_state;
      LinearLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      id = R.id.layout_summary;
      LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layout_year;
      LinearLayout layoutYear = ViewBindings.findChildViewById(rootView, id);
      if (layoutYear == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recycler_records;
      RecyclerView recyclerRecords = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecords == null) {
        break missingId;
      }

      id = R.id.refresh_records;
      SmartRefreshLayout refreshRecords = ViewBindings.findChildViewById(rootView, id);
      if (refreshRecords == null) {
        break missingId;
      }

      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The root itself cannot be found by findChildViewById, which searches only beneath the
      // given view, so it is cast directly. id still holds R.id.rl_title, but that value is read
      // only after a break. A wrong root type throws ClassCastException here instead.
      ConstraintLayout rootRecords = (ConstraintLayout) rootView;

      // Lookups resume after the cast, and each later block overwrites id before searching.
      id = R.id.scroll_records;
      NestedScrollView scrollRecords = ViewBindings.findChildViewById(rootView, id);
      if (scrollRecords == null) {
        break missingId;
      }

      id = R.id.tv_best_count;
      TextView tvBestCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBestCount == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // rootView is cast again for the root field; rootRecords carries the same object into its
      // own parameter.
      return new ActivityGroupRedPacketRecordsBinding((ConstraintLayout) rootView, btnRetry, ivBack,
          ivBgImg, layoutContent, layoutRecords, layoutState, layoutSummary, layoutYear,
          progressLoading, recyclerRecords, refreshRecords, rlTitle, rootRecords, scrollRecords,
          tvBestCount, tvCount, tvState, tvTitle, tvTotal, tvYear);
    }
    // This String is unrelated to the block label with the same name, since labels and locals live
    // in separate namespaces. getResourceName gives the readable form of the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout that lacks a required ID fails at bind time
    // rather than at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
