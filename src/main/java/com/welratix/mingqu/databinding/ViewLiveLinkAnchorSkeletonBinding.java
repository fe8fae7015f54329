/*
 * Binds the views of the live-link anchor skeleton layout to typed fields. Either inflate overload
 * inflates the layout, can add the result to a parent, and then hands the root to bind. bind looks
 * up each required child by id in a fixed order and wraps each of the five rows in its own
 * ItemLiveLinkAnchorSkeletonBinding. It returns a binding only when every lookup succeeds;
 * otherwise it throws a NullPointerException that names the first id it could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.SkeletonMaskView;

public final class ViewLiveLinkAnchorSkeletonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each row field holds a nested binding for one included row rather than a raw View, so a row's
   * inner views are reached through it.
   */
  @NonNull
  public final ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow1;

  @NonNull
  public final ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow2;

  @NonNull
  public final ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow3;

  @NonNull
  public final ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow4;

  @NonNull
  public final ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow5;

  /**
   * This is not a separate child. bind assigns the root itself here, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutAnchorSkeleton;

  @NonNull
  public final LinearLayout layoutSkeletonRows;

  @NonNull
  public final SkeletonMaskView viewSkeletonApplicationTab;

  /**
   * Typed as a plain View, unlike the other placeholders, which are SkeletonMaskView instances.
   */
  @NonNull
  public final View viewSkeletonHeaderDivider;

  @NonNull
  public final SkeletonMaskView viewSkeletonNormalTab;

  @NonNull
  public final SkeletonMaskView viewSkeletonSearch;

  @NonNull
  public final SkeletonMaskView viewSkeletonSortRule;

  @NonNull
  public final SkeletonMaskView viewSkeletonStop;

  /**
   * Private, so instances come only from bind, and bind calls this only after every lookup has
   * returned a non-null view.
   */
  private ViewLiveLinkAnchorSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow1,
      @NonNull ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow2,
      @NonNull ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow3,
      @NonNull ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow4,
      @NonNull ItemLiveLinkAnchorSkeletonBinding itemSkeletonRow5,
      @NonNull ConstraintLayout layoutAnchorSkeleton, @NonNull LinearLayout layoutSkeletonRows,
      @NonNull SkeletonMaskView viewSkeletonApplicationTab, @NonNull View viewSkeletonHeaderDivider,
      @NonNull SkeletonMaskView viewSkeletonNormalTab, @NonNull SkeletonMaskView viewSkeletonSearch,
      @NonNull SkeletonMaskView viewSkeletonSortRule, @NonNull SkeletonMaskView viewSkeletonStop) {
    this.rootView = rootView;
    this.itemSkeletonRow1 = itemSkeletonRow1;
    this.itemSkeletonRow2 = itemSkeletonRow2;
    this.itemSkeletonRow3 = itemSkeletonRow3;
    this.itemSkeletonRow4 = itemSkeletonRow4;
    this.itemSkeletonRow5 = itemSkeletonRow5;
    this.layoutAnchorSkeleton = layoutAnchorSkeleton;
    this.layoutSkeletonRows = layoutSkeletonRows;
    this.viewSkeletonApplicationTab = viewSkeletonApplicationTab;
    this.viewSkeletonHeaderDivider = viewSkeletonHeaderDivider;
    this.viewSkeletonNormalTab = viewSkeletonNormalTab;
    this.viewSkeletonSearch = viewSkeletonSearch;
    this.viewSkeletonSortRule = viewSkeletonSortRule;
    this.viewSkeletonStop = viewSkeletonStop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveLinkAnchorSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveLinkAnchorSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the inflated root. Inflating with attach set to
    // true would return the parent instead. The parent is still used to build layout params.
    View root = inflater.inflate(R.layout.view_live_link_anchor_skeleton, parent, false);
    // When attachToParent is true, the caller must pass a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveLinkAnchorSkeletonBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view; id then names the missing one.
    int id;
    missingId: {
      // The rows are searched first and in order. Each row that is found is wrapped at once, so
      // row 2 is looked up only after row 1 was found and bound.
      id = R.id.item_skeleton_row_1;
      View itemSkeletonRow1;
      itemSkeletonRow1 = ViewBindings.findChildViewById(rootView, id);
      if (itemSkeletonRow1 == null) {
        break missingId;
      }
      ItemLiveLinkAnchorSkeletonBinding binding_itemSkeletonRow1 = ItemLiveLinkAnchorSkeletonBinding.bind(itemSkeletonRow1);

      id = R.id.item_skeleton_row_2;
      View itemSkeletonRow2;
      itemSkeletonRow2 = ViewBindings.findChildViewById(rootView, id);
      if (itemSkeletonRow2 == null) {
        break missingId;
      }
      ItemLiveLinkAnchorSkeletonBinding binding_itemSkeletonRow2 = ItemLiveLinkAnchorSkeletonBinding.bind(itemSkeletonRow2);

      id = R.id.item_skeleton_row_3;
      View itemSkeletonRow3;
      itemSkeletonRow3 = ViewBindings.findChildViewById(rootView, id);
      if (itemSkeletonRow3 == null) {
        break missingId;
      }
      ItemLiveLinkAnchorSkeletonBinding binding_itemSkeletonRow3 = ItemLiveLinkAnchorSkeletonBinding.bind(itemSkeletonRow3);

      id = R.id.item_skeleton_row_4;
      View itemSkeletonRow4;
      itemSkeletonRow4 = ViewBindings.findChildViewById(rootView, id);
      if (itemSkeletonRow4 == null) {
        break missingId;
      }
      ItemLiveLinkAnchorSkeletonBinding binding_itemSkeletonRow4 = ItemLiveLinkAnchorSkeletonBinding.bind(itemSkeletonRow4);

      id = R.id.item_skeleton_row_5;
      View itemSkeletonRow5;
      itemSkeletonRow5 = ViewBindings.findChildViewById(rootView, id);
      if (itemSkeletonRow5 == null) {
        break missingId;
      }
      ItemLiveLinkAnchorSkeletonBinding binding_itemSkeletonRow5 = ItemLiveLinkAnchorSkeletonBinding.bind(itemSkeletonRow5);

      // No lookup happens here, so id keeps the last row's value. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before any of the later views are
      // checked.
      ConstraintLayout layoutAnchorSkeleton = (ConstraintLayout) rootView;

      id = R.id.layout_skeleton_rows;
      // findChildViewById returns whatever type the assignment asks for. A view of the wrong class
      // under this id therefore fails with ClassCastException here, not with the missing-view
      // error.
      LinearLayout layoutSkeletonRows = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkeletonRows == null) {
        break missingId;
      }

      id = R.id.view_skeleton_application_tab;
      SkeletonMaskView viewSkeletonApplicationTab = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonApplicationTab == null) {
        break missingId;
      }

      id = R.id.view_skeleton_header_divider;
      View viewSkeletonHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonHeaderDivider == null) {
        break missingId;
      }

      id = R.id.view_skeleton_normal_tab;
      SkeletonMaskView viewSkeletonNormalTab = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonNormalTab == null) {
        break missingId;
      }

      id = R.id.view_skeleton_search;
      SkeletonMaskView viewSkeletonSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonSearch == null) {
        break missingId;
      }

      id = R.id.view_skeleton_sort_rule;
      SkeletonMaskView viewSkeletonSortRule = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonSortRule == null) {
        break missingId;
      }

      id = R.id.view_skeleton_stop;
      SkeletonMaskView viewSkeletonStop = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonStop == null) {
        break missingId;
      }

      // The root is cast a second time. It is the same object as layoutAnchorSkeleton, so the
      // rootView field and that public field refer to one view.
      return new ViewLiveLinkAnchorSkeletonBinding((ConstraintLayout) rootView,
          binding_itemSkeletonRow1, binding_itemSkeletonRow2, binding_itemSkeletonRow3,
          binding_itemSkeletonRow4, binding_itemSkeletonRow5, layoutAnchorSkeleton,
          layoutSkeletonRows, viewSkeletonApplicationTab, viewSkeletonHeaderDivider,
          viewSkeletonNormalTab, viewSkeletonSearch, viewSkeletonSortRule, viewSkeletonStop);
    }
    // Only reached through a break, so id is always the R.id that was last looked up. The message
    // reads like "Missing required view with ID: com.welratix.mingqu:id/item_skeleton_row_3".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
