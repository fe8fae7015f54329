/*
 * Gives typed access to a card laid out in a LinearLayout with thirteen required children: two
 * nested LinearLayout rows and eleven TextViews for record details, statistics, their labels and
 * tags. inflate creates the tree and hands it to bind. bind finds each child by id in field order
 * and either returns the binding or throws with the resource name of the first child it did not
 * find. None of the children is optional, so a layout lacking any one of them cannot be bound.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLuckyBagRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound by its own id as a child of the root, so it is a different object from rootView even
   * though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout layoutStatRow1;

  @NonNull
  public final LinearLayout layoutStatRow2;

  @NonNull
  public final TextView tvRecordParticipant;

  @NonNull
  public final TextView tvRecordStarted;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final TextView tvStatJoin;

  @NonNull
  public final TextView tvStatPaidOrRefund;

  /**
   * Label paired with tvStatPaidOrRefund but held as a separate view, so the label text and the
   * value can be set independently.
   */
  @NonNull
  public final TextView tvStatPaidOrRefundLabel;

  @NonNull
  public final TextView tvStatTotal;

  @NonNull
  public final TextView tvStatWinner;

  @NonNull
  public final TextView tvStatWinnerLabel;

  @NonNull
  public final TextView tvTagCondition;

  @NonNull
  public final TextView tvTagTarget;

  private ItemLuckyBagRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutStatRow1, @NonNull LinearLayout layoutStatRow2,
      @NonNull TextView tvRecordParticipant, @NonNull TextView tvRecordStarted,
      @NonNull TextView tvRecordStatus, @NonNull TextView tvStatJoin,
      @NonNull TextView tvStatPaidOrRefund, @NonNull TextView tvStatPaidOrRefundLabel,
      @NonNull TextView tvStatTotal, @NonNull TextView tvStatWinner,
      @NonNull TextView tvStatWinnerLabel, @NonNull TextView tvTagCondition,
      @NonNull TextView tvTagTarget) {
    this.rootView = rootView;
    this.layoutStatRow1 = layoutStatRow1;
    this.layoutStatRow2 = layoutStatRow2;
    this.tvRecordParticipant = tvRecordParticipant;
    this.tvRecordStarted = tvRecordStarted;
    this.tvRecordStatus = tvRecordStatus;
    this.tvStatJoin = tvStatJoin;
    this.tvStatPaidOrRefund = tvStatPaidOrRefund;
    this.tvStatPaidOrRefundLabel = tvStatPaidOrRefundLabel;
    this.tvStatTotal = tvStatTotal;
    this.tvStatWinner = tvStatWinner;
    this.tvStatWinnerLabel = tvStatWinnerLabel;
    this.tvTagCondition = tvTagCondition;
    this.tvTagTarget = tvTagTarget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params. If attachToParent is true,
    // addView on the next lines needs a non-null parent, and the returned binding still wraps the
    // row, not the parent.
    View root = inflater.inflate(R.layout.item_lucky_bag_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLuckyBagRecordBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // Thirteen lookups run in field order, each followed by a break on null, so a missing view
    // halts the search at that point. For example, suppose both stat rows and the three record
    // texts are found but tv_stat_join is absent. Then id is R.id.tv_stat_join and the remaining
    // seven ids are never checked.
    missingId: {
      id = R.id.layout_stat_row1;
      LinearLayout layoutStatRow1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatRow1 == null) {
        break missingId;
      }

      id = R.id.layout_stat_row2;
      LinearLayout layoutStatRow2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatRow2 == null) {
        break missingId;
      }

      id = R.id.tv_record_participant;
      TextView tvRecordParticipant = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordParticipant == null) {
        break missingId;
      }

      id = R.id.tv_record_started;
      TextView tvRecordStarted = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordStarted == null) {
        break missingId;
      }

      id = R.id.tv_record_status;
      TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.tv_stat_join;
      TextView tvStatJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvStatJoin == null) {
        break missingId;
      }

      id = R.id.tv_stat_paid_or_refund;
      TextView tvStatPaidOrRefund = ViewBindings.findChildViewById(rootView, id);
      if (tvStatPaidOrRefund == null) {
        break missingId;
      }

      id = R.id.tv_stat_paid_or_refund_label;
      TextView tvStatPaidOrRefundLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatPaidOrRefundLabel == null) {
        break missingId;
      }

      id = R.id.tv_stat_total;
      TextView tvStatTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvStatTotal == null) {
        break missingId;
      }

      id = R.id.tv_stat_winner;
      TextView tvStatWinner = ViewBindings.findChildViewById(rootView, id);
      if (tvStatWinner == null) {
        break missingId;
      }

      id = R.id.tv_stat_winner_label;
      TextView tvStatWinnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatWinnerLabel == null) {
        break missingId;
      }

      id = R.id.tv_tag_condition;
      TextView tvTagCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTagCondition == null) {
        break missingId;
      }

      id = R.id.tv_tag_target;
      TextView tvTagTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTarget == null) {
        break missingId;
      }

      // Reached only once all thirteen lookups have succeeded. Casting the root to LinearLayout
      // throws ClassCastException if the layout's top view is another type.
      return new ItemLuckyBagRecordBinding((LinearLayout) rootView, layoutStatRow1, layoutStatRow2,
          tvRecordParticipant, tvRecordStarted, tvRecordStatus, tvStatJoin, tvStatPaidOrRefund,
          tvStatPaidOrRefundLabel, tvStatTotal, tvStatWinner, tvStatWinnerLabel, tvTagCondition,
          tvTagTarget);
    }
    // getResourceName turns the stored integer id into its package:id/entry form, so the message
    // names the view. For example, it ends in id/tv_tag_target when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
