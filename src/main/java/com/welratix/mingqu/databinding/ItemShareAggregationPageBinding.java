/*
 * Wraps the views of the aggregation page card item. inflate builds the card from
 * item_share_aggregation_page and passes its root to bind, which finds the cover image,
 * description and title by id and keeps them with the root in final fields. bind checks the three
 * ids in order and stops at the first one that is missing. It then throws a NullPointerException
 * that carries that id's resource name, so a broken layout fails at bind time rather than at first
 * use.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Binds item_share_aggregation_page: a LinearLayout holding the cover, title and description of an
 * activity aggregation page card.
 */
public final class ItemShareAggregationPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAggregationCover;

  @NonNull
  public final TextView tvAggregationDescription;

  @NonNull
  public final TextView tvAggregationTitle;

  private ItemShareAggregationPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAggregationCover, @NonNull TextView tvAggregationDescription,
      @NonNull TextView tvAggregationTitle) {
    this.rootView = rootView;
    this.ivAggregationCover = ivAggregationCover;
    this.tvAggregationDescription = tvAggregationDescription;
    this.tvAggregationTitle = tvAggregationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareAggregationPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareAggregationPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is a separate step, so bind always
    // gets the card root and not the parent.
    View root = inflater.inflate(R.layout.item_share_aggregation_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareAggregationPageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before it searches, so after a break id names the view that was not
    // found; a missing title, for example, leaves id at tv_aggregation_title.
    missingId: {
      id = R.id.iv_aggregation_cover;
      ImageView ivAggregationCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAggregationCover == null) {
        break missingId;
      }

      id = R.id.tv_aggregation_description;
      TextView tvAggregationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregationDescription == null) {
        break missingId;
      }

      id = R.id.tv_aggregation_title;
      TextView tvAggregationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregationTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException here rather than the missing-view error.
      return new ItemShareAggregationPageBinding((LinearLayout) rootView, ivAggregationCover,
          tvAggregationDescription, tvAggregationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
