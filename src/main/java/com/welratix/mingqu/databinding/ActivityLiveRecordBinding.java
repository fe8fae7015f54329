/*
 * Binds the activity_live_record layout, whose root is a LinearLayout rather than a
 * RelativeLayout, and exposes nine child views, among them a CheckBox, a RecyclerView and a
 * SmartRefreshLayout, as final fields. Both inflate methods end in bind, which resolves the ids in
 * field order and creates the object only when every view is found. Nothing is held beyond these
 * view references, and none of them is reassigned.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityLiveRecordBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that class and bind must receive a LinearLayout
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox deleteAllBt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout recordDeleteLayout;

  @NonNull
  public final RecyclerView recycleLive;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDeleteRecord;

  /**
   * Private; bind is the only caller and passes the nine views in the order of this parameter
   * list. Both ImageViews and both TextViews share a type, so swapping them would compile yet bind
   * the wrong views.
   */
  private ActivityLiveRecordBinding(@NonNull LinearLayout rootView, @NonNull CheckBox deleteAllBt,
      @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull LinearLayout recordDeleteLayout, @NonNull RecyclerView recycleLive,
      @NonNull RelativeLayout rlTitle, @NonNull SmartRefreshLayout swipeLoadRefresh,
      @NonNull TextView tvCancel, @NonNull TextView tvDeleteRecord) {
    this.rootView = rootView;
    this.deleteAllBt = deleteAllBt;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.recordDeleteLayout = recordDeleteLayout;
    this.recycleLive = recycleLive;
    this.rlTitle = rlTitle;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvCancel = tvCancel;
    this.tvDeleteRecord = tvDeleteRecord;
  }

  /**
   * Gives back the root bind received, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout params for the root.
   */
  @NonNull
  public static ActivityLiveRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested; attaching is done by hand
    // below so that root stays the layout's own top view.
    View root = inflater.inflate(R.layout.activity_live_record, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks nine views in field order and names the first missing one in the thrown
   * NullPointerException, for example "com.welratix.mingqu:id/delete_all_bt".
   */
  @NonNull
  public static ActivityLiveRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.delete_all_bt;
      // Assigning the result to CheckBox casts it, so a view of another class under delete_all_bt
      // throws ClassCastException here.
      CheckBox deleteAllBt = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllBt == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.record_delete_layout;
      LinearLayout recordDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordDeleteLayout == null) {
        break missingId;
      }

      id = R.id.recycle_live;
      RecyclerView recycleLive = ViewBindings.findChildViewById(rootView, id);
      if (recycleLive == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      // The SmartRefreshLayout is found by id like the plain views; a different class under
      // swipe_load_refresh fails the cast on assignment.
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_delete_record;
      TextView tvDeleteRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteRecord == null) {
        break missingId;
      }

      // Reached only after all nine lookups have succeeded; the cast fails with ClassCastException
      // unless rootView is a LinearLayout.
      return new ActivityLiveRecordBinding((LinearLayout) rootView, deleteAllBt, ivBack, ivDelete,
          recordDeleteLayout, recycleLive, rlTitle, swipeLoadRefresh, tvCancel, tvDeleteRecord);
    }
    // getResourceName gives the full package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Because this is a NullPointerException, catch blocks written for missing views will also
    // catch unrelated null dereferences.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
