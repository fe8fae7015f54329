/*
 * Binds the views of the activity_settlement_detail layout, whose root is a RelativeLayout, to
 * typed fields. inflate builds the tree from the layout resource and passes its root to bind. bind
 * finds each required view by id, binds the included top title layout through
 * IncludeTopTitleBinding, and either returns a filled binding or throws, naming the first view it
 * could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivitySettlementDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included title layout; the title's own views are reached through this
   * object.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivPendingQuery;

  @NonNull
  public final LinearLayout layoutPending;

  @NonNull
  public final LinearLayout layoutSettlementCard;

  /**
   * Typed as the AndroidX RecyclerView, so the view with this id in the layout must be that class
   * or a subclass.
   */
  @NonNull
  public final RecyclerView recycleSettlement;

  @NonNull
  public final TextView tvPendingAmount;

  @NonNull
  public final TextView tvSettlementDate;

  @NonNull
  public final TextView tvSettlementType;

  /**
   * Private so that only bind, after checking every view, can build an instance.
   */
  private ActivitySettlementDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivPendingQuery,
      @NonNull LinearLayout layoutPending, @NonNull LinearLayout layoutSettlementCard,
      @NonNull RecyclerView recycleSettlement, @NonNull TextView tvPendingAmount,
      @NonNull TextView tvSettlementDate, @NonNull TextView tvSettlementType) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivPendingQuery = ivPendingQuery;
    this.layoutPending = layoutPending;
    this.layoutSettlementCard = layoutSettlementCard;
    this.recycleSettlement = recycleSettlement;
    this.tvPendingAmount = tvPendingAmount;
    this.tvSettlementDate = tvSettlementDate;
    this.tvSettlementType = tvSettlementType;
  }

  /**
   * Returns the root as RelativeLayout. bind casts the root to this type, so the layout's top
   * element must be one.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettlementDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettlementDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding happens below, which is why
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settlement_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettlementDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it names the view that was missing;
      // lookups stop at the first failure.
      id = R.id.include_title;
      // Looked up as a plain View because it is an include, then handed to
      // IncludeTopTitleBinding.bind for its inner views.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_pending_query;
      ImageView ivPendingQuery = ViewBindings.findChildViewById(rootView, id);
      if (ivPendingQuery == null) {
        break missingId;
      }

      id = R.id.layout_pending;
      LinearLayout layoutPending = ViewBindings.findChildViewById(rootView, id);
      if (layoutPending == null) {
        break missingId;
      }

      id = R.id.layout_settlement_card;
      LinearLayout layoutSettlementCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettlementCard == null) {
        break missingId;
      }

      id = R.id.recycle_settlement;
      RecyclerView recycleSettlement = ViewBindings.findChildViewById(rootView, id);
      if (recycleSettlement == null) {
        break missingId;
      }

      id = R.id.tv_pending_amount;
      TextView tvPendingAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingAmount == null) {
        break missingId;
      }

      id = R.id.tv_settlement_date;
      TextView tvSettlementDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSettlementDate == null) {
        break missingId;
      }

      id = R.id.tv_settlement_type;
      TextView tvSettlementType = ViewBindings.findChildViewById(rootView, id);
      if (tvSettlementType == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivitySettlementDetailBinding((RelativeLayout) rootView, binding_includeTitle,
          ivPendingQuery, layoutPending, layoutSettlementCard, recycleSettlement, tvPendingAmount,
          tvSettlementDate, tvSettlementType);
    }
    // Runs only after a break. For example, yields com.welratix.mingqu:id/include_title when the
    // title include is absent, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
