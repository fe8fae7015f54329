/*
 * Binds the bill-details layout: a RelativeLayout root with the included title bar, several
 * LinearLayout containers, a CommonTabLayout tab strip, text and image views, and a ViewPager2.
 * inflate loads R.layout.activity_ds_bill_details and passes the tree to bind. bind resolves ten
 * ids in the order the fields are declared and binds the included title as a nested
 * IncludeTopTitleBinding. It builds the instance only when every lookup succeeds; the first absent
 * id aborts binding with a NullPointerException naming it, so no public field is null on a
 * returned object.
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
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class ActivityDsBillDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivOrderTypeArrow;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final LinearLayout layoutOrderType;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final CommonTabLayout tabBillDetails;

  @NonNull
  public final TextView tvOrderType;

  /**
   * Despite its tv prefix this field is an ImageView, so code using it must treat it as an image
   * view, not a TextView.
   */
  @NonNull
  public final ImageView tvSelectTime;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ViewPager2 viewPager2Name;

  /**
   * Private; bind is its only caller, after all ten lookups succeed, passing views in field order.
   */
  private ActivityDsBillDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivOrderTypeArrow,
      @NonNull LinearLayout layoutFilter, @NonNull LinearLayout layoutOrderType,
      @NonNull LinearLayout layoutTime, @NonNull CommonTabLayout tabBillDetails,
      @NonNull TextView tvOrderType, @NonNull ImageView tvSelectTime, @NonNull TextView tvTime,
      @NonNull ViewPager2 viewPager2Name) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivOrderTypeArrow = ivOrderTypeArrow;
    this.layoutFilter = layoutFilter;
    this.layoutOrderType = layoutOrderType;
    this.layoutTime = layoutTime;
    this.tabBillDetails = tabBillDetails;
    this.tvOrderType = tvOrderType;
    this.tvSelectTime = tvSelectTime;
    this.tvTime = tvTime;
    this.viewPager2Name = viewPager2Name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDsBillDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDsBillDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Attachment, if requested,
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ds_bill_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDsBillDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block to the throw below, leaving id set to that
    // lookup's id.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The include root is turned into its own binding immediately, before the remaining nine
      // lookups run.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_order_type_arrow;
      ImageView ivOrderTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderTypeArrow == null) {
        break missingId;
      }

      id = R.id.layout_filter;
      LinearLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.layout_order_type;
      LinearLayout layoutOrderType = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderType == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.tab_bill_details;
      // findChildViewById is generic, so the variable's type fixes the checked cast. A view of
      // another class under tab_bill_details throws ClassCastException here rather than taking the
      // missing-id path.
      CommonTabLayout tabBillDetails = ViewBindings.findChildViewById(rootView, id);
      if (tabBillDetails == null) {
        break missingId;
      }

      id = R.id.tv_order_type;
      TextView tvOrderType = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tv_select_time;
      // The view under tv_select_time must be an ImageView in the layout, or this assignment fails
      // its cast.
      ImageView tvSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTime == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewPager2_name;
      ViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, or ClassCastException is thrown
      // here.
      return new ActivityDsBillDetailsBinding((RelativeLayout) rootView, binding_includeTitle,
          ivOrderTypeArrow, layoutFilter, layoutOrderType, layoutTime, tabBillDetails, tvOrderType,
          tvSelectTime, tvTime, viewPager2Name);
    }
    // With only viewPager2_name absent, all nine earlier lookups pass and the message ends with
    // id/viewPager2_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
