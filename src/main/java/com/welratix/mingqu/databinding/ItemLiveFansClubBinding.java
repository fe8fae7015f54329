/*
 * Holds typed references to the five text views of the item_live_fans_club layout, whose root is a
 * ConstraintLayout. Callers either call inflate, which builds the view tree and passes it to bind,
 * or hand an already inflated view straight to bind. bind looks up each child by id in a fixed
 * order and throws on the first one it cannot find, so a returned object always has all five views
 * set.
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

public final class ItemLiveFansClubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGain;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReceive;

  @NonNull
  public final TextView tvSubmitJoin;

  private ItemLiveFansClubBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDescription, @NonNull TextView tvGain, @NonNull TextView tvName,
      @NonNull TextView tvReceive, @NonNull TextView tvSubmitJoin) {
    this.rootView = rootView;
    this.tvDescription = tvDescription;
    this.tvGain = tvGain;
    this.tvName = tvName;
    this.tvReceive = tvReceive;
    this.tvSubmitJoin = tvSubmitJoin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveFansClubBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the new view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveFansClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached. When attachToParent is true it is added afterwards,
    // so parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_live_fans_club, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveFansClubBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_gain;
      TextView tvGain = ViewBindings.findChildViewById(rootView, id);
      if (tvGain == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_receive;
      TextView tvReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvReceive == null) {
        break missingId;
      }

      id = R.id.tv_submit_join;
      TextView tvSubmitJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitJoin == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout; any other view type throws
      // ClassCastException here.
      return new ItemLiveFansClubBinding((ConstraintLayout) rootView, tvDescription, tvGain, tvName,
          tvReceive, tvSubmitJoin);
    }
    // For example, if tv_description and tv_gain are found but tv_name is not, id is still
    // R.id.tv_name and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
