/*
 * Gives typed access to the views of the page_live_link_anchor_applications layout. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up six required children by ID and
 * stores them, with the ConstraintLayout root, in final fields. Callers can also call bind on a
 * tree inflated elsewhere, then read the public fields. No lookup is repeated afterwards, so the
 * fields keep pointing at the views found when bind ran.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class PageLiveLinkAnchorApplicationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutWaitingSort;

  @NonNull
  public final RecyclerView recycleLinkAnchorApplications;

  @NonNull
  public final TextView tvNormalQueue;

  @NonNull
  public final TextView tvPriorityQueue;

  @NonNull
  public final TextView tvSortRule;

  @NonNull
  public final TextView tvWaitingSort;

  /**
   * Private: instances come only from bind, which has already checked that no argument is null.
   */
  private PageLiveLinkAnchorApplicationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutWaitingSort,
      @NonNull RecyclerView recycleLinkAnchorApplications, @NonNull TextView tvNormalQueue,
      @NonNull TextView tvPriorityQueue, @NonNull TextView tvSortRule,
      @NonNull TextView tvWaitingSort) {
    this.rootView = rootView;
    this.layoutWaitingSort = layoutWaitingSort;
    this.recycleLinkAnchorApplications = recycleLinkAnchorApplications;
    this.tvNormalQueue = tvNormalQueue;
    this.tvPriorityQueue = tvPriorityQueue;
    this.tvSortRule = tvSortRule;
    this.tvWaitingSort = tvWaitingSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLiveLinkAnchorApplicationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are not resolved against any container and the
    // view is left unattached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageLiveLinkAnchorApplicationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.page_live_link_anchor_applications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageLiveLinkAnchorApplicationsBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // Lookups run in field order, so when several children are missing, the one reported is the
      // first in this order.
      id = R.id.layout_waiting_sort;
      LinearLayout layoutWaitingSort = ViewBindings.findChildViewById(rootView, id);
      if (layoutWaitingSort == null) {
        break missingId;
      }

      id = R.id.recycle_link_anchor_applications;
      RecyclerView recycleLinkAnchorApplications = ViewBindings.findChildViewById(rootView, id);
      if (recycleLinkAnchorApplications == null) {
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

      id = R.id.tv_waiting_sort;
      TextView tvWaitingSort = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingSort == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new PageLiveLinkAnchorApplicationsBinding((ConstraintLayout) rootView, layoutWaitingSort,
          recycleLinkAnchorApplications, tvNormalQueue, tvPriorityQueue, tvSortRule,
          tvWaitingSort);
    }
    // id still holds the ID that was being tried when the break happened, which is the missing
    // one. getResourceName turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
