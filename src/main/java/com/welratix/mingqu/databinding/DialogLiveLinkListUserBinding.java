/*
 * Binds the views of the dialog_live_link_list_user layout, rooted at a ConstraintLayout, to typed
 * fields. Either inflate overload builds the tree and passes its root to bind. bind fetches each
 * required child by id in a fixed order, wraps the user skeleton include in its own binding and
 * only then calls the private constructor. A single missing id ends bind with a
 * NullPointerException naming that id, so any returned instance has every field non-null.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

/**
 * Unlike the anchor dialog's binding, no field aliases the root; every public field is a
 * descendant found by id.
 */
public final class DialogLiveLinkListUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWaitingSort;

  @NonNull
  public final LinearLayout layoutCurrentUser;

  /**
   * Holds the binding of the included skeleton layout, so its children are reached through this
   * object rather than through findViewById.
   */
  @NonNull
  public final ViewLiveLinkUserSkeletonBinding layoutUserSkeleton;

  @NonNull
  public final LinearLayout layoutWaitingSort;

  @NonNull
  public final TextView tvCancelApplication;

  @NonNull
  public final TextView tvNormalQueue;

  @NonNull
  public final TextView tvPriorityQueue;

  @NonNull
  public final TextView tvSortRule;

  @NonNull
  public final TextView tvWaitingSort;

  @NonNull
  public final TextView tvWaitingTitle;

  @NonNull
  public final ViewPager2 viewPagerLinkWaiting;

  @NonNull
  public final View viewTitleDivider;

  /**
   * Private, so only bind creates instances, and only after all lookups succeed.
   */
  private DialogLiveLinkListUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivWaitingSort, @NonNull LinearLayout layoutCurrentUser,
      @NonNull ViewLiveLinkUserSkeletonBinding layoutUserSkeleton,
      @NonNull LinearLayout layoutWaitingSort, @NonNull TextView tvCancelApplication,
      @NonNull TextView tvNormalQueue, @NonNull TextView tvPriorityQueue, @NonNull TextView tvSortRule,
      @NonNull TextView tvWaitingSort, @NonNull TextView tvWaitingTitle,
      @NonNull ViewPager2 viewPagerLinkWaiting, @NonNull View viewTitleDivider) {
    this.rootView = rootView;
    this.ivWaitingSort = ivWaitingSort;
    this.layoutCurrentUser = layoutCurrentUser;
    this.layoutUserSkeleton = layoutUserSkeleton;
    this.layoutWaitingSort = layoutWaitingSort;
    this.tvCancelApplication = tvCancelApplication;
    this.tvNormalQueue = tvNormalQueue;
    this.tvPriorityQueue = tvPriorityQueue;
    this.tvSortRule = tvSortRule;
    this.tvWaitingSort = tvWaitingSort;
    this.tvWaitingTitle = tvWaitingTitle;
    this.viewPagerLinkWaiting = viewPagerLinkWaiting;
    this.viewTitleDivider = viewTitleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkListUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkListUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because attaching would make it return the parent
    // instead of the layout root that bind expects; when attaching is asked for, addView does it,
    // and that needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_link_list_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkListUserBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first required view not found.
    int id;
    missingId: {
      id = R.id.iv_waiting_sort;
      // The lookup result is cast to the variable's type, so a view with this id but another class
      // raises a ClassCastException rather than the missing-view error.
      ImageView ivWaitingSort = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitingSort == null) {
        break missingId;
      }

      id = R.id.layout_current_user;
      LinearLayout layoutCurrentUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentUser == null) {
        break missingId;
      }

      id = R.id.layout_user_skeleton;
      View layoutUserSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserSkeleton == null) {
        break missingId;
      }
      // Built before the later lookups, so if this nested bind throws, none of the ids after
      // layout_user_skeleton are checked.
      ViewLiveLinkUserSkeletonBinding binding_layoutUserSkeleton = ViewLiveLinkUserSkeletonBinding.bind(layoutUserSkeleton);

      id = R.id.layout_waiting_sort;
      LinearLayout layoutWaitingSort = ViewBindings.findChildViewById(rootView, id);
      if (layoutWaitingSort == null) {
        break missingId;
      }

      id = R.id.tv_cancel_application;
      TextView tvCancelApplication = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelApplication == null) {
        break missingId;
      }

      id = R.id.tv_normal_queue;
      TextView tvNormalQueue = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalQueue == null) {
        break missingId;
      }

      id = R.id.tv_priority_queue;
      TextView tvPriorityQueue = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityQueue == null) {
        break missingId;
      }

      id = R.id.tv_sort_rule;
      TextView tvSortRule = ViewBindings.findChildViewById(rootView, id);
      if (tvSortRule == null) {
        break missingId;
      }

      // Order matters only for the message: with tv_waiting_sort and view_title_divider both
      // absent, bind reports tv_waiting_sort, the earlier check.
      id = R.id.tv_waiting_sort;
      TextView tvWaitingSort = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingSort == null) {
        break missingId;
      }

      id = R.id.tv_waiting_title;
      TextView tvWaitingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingTitle == null) {
        break missingId;
      }

      id = R.id.view_pager_link_waiting;
      ViewPager2 viewPagerLinkWaiting = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLinkWaiting == null) {
        break missingId;
      }

      id = R.id.view_title_divider;
      View viewTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewTitleDivider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups; a root of another type
      // fails with a ClassCastException even when every child is present.
      return new DialogLiveLinkListUserBinding((ConstraintLayout) rootView, ivWaitingSort,
          layoutCurrentUser, binding_layoutUserSkeleton, layoutWaitingSort, tvCancelApplication,
          tvNormalQueue, tvPriorityQueue, tvSortRule, tvWaitingSort, tvWaitingTitle,
          viewPagerLinkWaiting, viewTitleDivider);
    }
    // The message gives the resource name of the first missing id, for example
    // "com.welratix.mingqu:id/tv_sort_rule".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than as a resource error, so code guarding against a
    // missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
