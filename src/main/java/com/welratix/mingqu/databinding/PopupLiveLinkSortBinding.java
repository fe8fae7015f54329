/*
 * Binds the popup_live_link_sort layout. inflate builds the view tree and passes it to bind, which
 * finds two TextView options and a divider View by ID. It stores them with the ConstraintLayout
 * root in final fields. The lookups happen once, in field order, and the first child not found
 * ends bind with an exception.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class PopupLiveLinkSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSortContribution;

  @NonNull
  public final TextView tvSortWaitingTime;

  @NonNull
  public final View viewLine;

  private PopupLiveLinkSortBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvSortContribution, @NonNull TextView tvSortWaitingTime,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.tvSortContribution = tvSortContribution;
    this.tvSortWaitingTime = tvSortWaitingTime;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLiveLinkSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLiveLinkSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens below and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.popup_live_link_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLiveLinkSortBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.tv_sort_contribution;
      TextView tvSortContribution = ViewBindings.findChildViewById(rootView, id);
      if (tvSortContribution == null) {
        break missingId;
      }

      id = R.id.tv_sort_waiting_time;
      TextView tvSortWaitingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSortWaitingTime == null) {
        break missingId;
      }

      // This is the same R.id.view_line constant used by PopupCameraRecordBackBinding.
      // findChildViewById searches only this root's descendants, so the two layouts do not clash.
      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new PopupLiveLinkSortBinding((ConstraintLayout) rootView, tvSortContribution,
          tvSortWaitingTime, viewLine);
    }
    // id is left at the lookup that failed, so the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
