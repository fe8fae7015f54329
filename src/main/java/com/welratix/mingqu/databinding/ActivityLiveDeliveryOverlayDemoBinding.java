/*
 * Gives typed access to the views of the live delivery overlay demo layout, so callers don't have
 * to look up each child themselves. Both inflate overloads build the view tree from the layout
 * resource, optionally add it to a parent, and pass the root to bind. bind finds each of the nine
 * required children by id and builds the binding only when all of them are present. If one is
 * absent, it throws with that view's resource name.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityLiveDeliveryOverlayDemoBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnBatchAddSheet;

  @NonNull
  public final Button btnFullscreenFloat;

  @NonNull
  public final Button btnGroupBuyBatchAddSheet;

  @NonNull
  public final Button btnLiveManageSheet;

  @NonNull
  public final Button btnProductCenter;

  @NonNull
  public final Button btnProductDetailLSheet;

  @NonNull
  public final Button btnProductDetailSheet;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityLiveDeliveryOverlayDemoBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnBatchAddSheet, @NonNull Button btnFullscreenFloat,
      @NonNull Button btnGroupBuyBatchAddSheet, @NonNull Button btnLiveManageSheet,
      @NonNull Button btnProductCenter, @NonNull Button btnProductDetailLSheet,
      @NonNull Button btnProductDetailSheet, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.btnBatchAddSheet = btnBatchAddSheet;
    this.btnFullscreenFloat = btnFullscreenFloat;
    this.btnGroupBuyBatchAddSheet = btnGroupBuyBatchAddSheet;
    this.btnLiveManageSheet = btnLiveManageSheet;
    this.btnProductCenter = btnProductCenter;
    this.btnProductDetailLSheet = btnProductDetailLSheet;
    this.btnProductDetailSheet = btnProductDetailSheet;
    this.ivBack = ivBack;
    this.rlTitle = rlTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDeliveryOverlayDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDeliveryOverlayDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns the new root rather than the parent; the parent
    // still supplies layout params, and attaching happens explicitly below.
    View root = inflater.inflate(R.layout.activity_live_delivery_overlay_demo, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDeliveryOverlayDemoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the id that failed. If
    // btn_live_manage_sheet is absent, the first three lookups succeed, id becomes
    // R.id.btn_live_manage_sheet, the block exits, and the remaining views are never searched.
    missingId: {
      id = R.id.btn_batch_add_sheet;
      // Searches the descendants of rootView for a view with this id and yields null when none
      // matches.
      Button btnBatchAddSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchAddSheet == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen_float;
      Button btnFullscreenFloat = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreenFloat == null) {
        break missingId;
      }

      id = R.id.btn_group_buy_batch_add_sheet;
      Button btnGroupBuyBatchAddSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupBuyBatchAddSheet == null) {
        break missingId;
      }

      id = R.id.btn_live_manage_sheet;
      Button btnLiveManageSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveManageSheet == null) {
        break missingId;
      }

      id = R.id.btn_product_center;
      Button btnProductCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnProductCenter == null) {
        break missingId;
      }

      id = R.id.btn_product_detail_l_sheet;
      Button btnProductDetailLSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnProductDetailLSheet == null) {
        break missingId;
      }

      id = R.id.btn_product_detail_sheet;
      Button btnProductDetailSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnProductDetailSheet == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; binding any other view type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityLiveDeliveryOverlayDemoBinding((FrameLayout) rootView, btnBatchAddSheet,
          btnFullscreenFloat, btnGroupBuyBatchAddSheet, btnLiveManageSheet, btnProductCenter,
          btnProductDetailLSheet, btnProductDetailSheet, ivBack, rlTitle);
    }
    // getResourceName yields the qualified form package:type/entry, which makes the message
    // identify the view exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
