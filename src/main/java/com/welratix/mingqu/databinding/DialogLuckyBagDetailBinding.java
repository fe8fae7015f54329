/*
 * Binds the lucky bag detail dialog layout, R.layout.dialog_lucky_bag_detail, under a FrameLayout
 * root. Most children are held directly as views. Six ids name included stat cells: for each one,
 * bind finds the include root as a plain View and hands it to IncludeLuckyBagStatCellBinding.bind,
 * so callers reach a cell's views through a nested binding. Both inflate overloads end in bind.
 * bind checks fifteen ids in a fixed order and throws NullPointerException naming the first one
 * missing; only after all fifteen are found does it cast the root and call the private
 * constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Holds the private root plus fifteen public children, six of which are nested bindings rather
 * than views.
 */
public final class DialogLuckyBagDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDetailBack;

  @NonNull
  public final ImageView ivDetailClose;

  @NonNull
  public final LinearLayout luckyBagDetailSurface;

  @NonNull
  public final RecyclerView rvWinners;

  /**
   * A nested binding for the cell included under R.id.stat_frozen, not a View; the five other stat
   * fields follow the same pattern, each with its own id.
   */
  @NonNull
  public final IncludeLuckyBagStatCellBinding statFrozen;

  @NonNull
  public final IncludeLuckyBagStatCellBinding statPaid;

  @NonNull
  public final IncludeLuckyBagStatCellBinding statParticipant;

  @NonNull
  public final IncludeLuckyBagStatCellBinding statRefund;

  @NonNull
  public final IncludeLuckyBagStatCellBinding statWinnerActual;

  @NonNull
  public final IncludeLuckyBagStatCellBinding statWinnerQuota;

  @NonNull
  public final TextView tvDetailCondition;

  @NonNull
  public final TextView tvDetailStarted;

  @NonNull
  public final TextView tvDetailStatus;

  @NonNull
  public final TextView tvDetailTarget;

  /**
   * Declared as a plain View, so any widget type under view_detail_outside satisfies bind.
   */
  @NonNull
  public final View viewDetailOutside;

  /**
   * Private: only bind calls it, passing the nested stat bindings it has already built.
   */
  private DialogLuckyBagDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivDetailBack, @NonNull ImageView ivDetailClose,
      @NonNull LinearLayout luckyBagDetailSurface, @NonNull RecyclerView rvWinners,
      @NonNull IncludeLuckyBagStatCellBinding statFrozen,
      @NonNull IncludeLuckyBagStatCellBinding statPaid,
      @NonNull IncludeLuckyBagStatCellBinding statParticipant,
      @NonNull IncludeLuckyBagStatCellBinding statRefund,
      @NonNull IncludeLuckyBagStatCellBinding statWinnerActual,
      @NonNull IncludeLuckyBagStatCellBinding statWinnerQuota, @NonNull TextView tvDetailCondition,
      @NonNull TextView tvDetailStarted, @NonNull TextView tvDetailStatus,
      @NonNull TextView tvDetailTarget, @NonNull View viewDetailOutside) {
    this.rootView = rootView;
    this.ivDetailBack = ivDetailBack;
    this.ivDetailClose = ivDetailClose;
    this.luckyBagDetailSurface = luckyBagDetailSurface;
    this.rvWinners = rvWinners;
    this.statFrozen = statFrozen;
    this.statPaid = statPaid;
    this.statParticipant = statParticipant;
    this.statRefund = statRefund;
    this.statWinnerActual = statWinnerActual;
    this.statWinnerQuota = statWinnerQuota;
    this.tvDetailCondition = tvDetailCondition;
    this.tvDetailStarted = tvDetailStarted;
    this.tvDetailStatus = tvDetailStatus;
    this.tvDetailTarget = tvDetailTarget;
    this.viewDetailOutside = viewDetailOutside;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are built from a container, so the layout_ attributes
    // on the root FrameLayout are not applied by this inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; with true, inflate would hand back
    // the parent, and bind would search from and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_detail, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // Each failed check breaks out of this block and skips the return, so control reaches the
    // exception code with id set to the id that failed.
    missingId: {
      id = R.id.iv_detail_back;
      ImageView ivDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailBack == null) {
        break missingId;
      }

      id = R.id.iv_detail_close;
      ImageView ivDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailClose == null) {
        break missingId;
      }

      id = R.id.lucky_bag_detail_surface;
      LinearLayout luckyBagDetailSurface = ViewBindings.findChildViewById(rootView, id);
      if (luckyBagDetailSurface == null) {
        break missingId;
      }

      id = R.id.rv_winners;
      RecyclerView rvWinners = ViewBindings.findChildViewById(rootView, id);
      if (rvWinners == null) {
        break missingId;
      }

      // Stat cells are looked up as plain View, leaving the include root's concrete type to
      // IncludeLuckyBagStatCellBinding.bind.
      id = R.id.stat_frozen;
      View statFrozen = ViewBindings.findChildViewById(rootView, id);
      if (statFrozen == null) {
        break missingId;
      }
      // The nested binding is built as soon as its lookup succeeds, so all six exist by the
      // constructor call. If a later id such as tv_detail_target is missing, the bindings already
      // built are simply dropped when bind throws.
      IncludeLuckyBagStatCellBinding binding_statFrozen = IncludeLuckyBagStatCellBinding.bind(statFrozen);

      id = R.id.stat_paid;
      View statPaid = ViewBindings.findChildViewById(rootView, id);
      if (statPaid == null) {
        break missingId;
      }
      IncludeLuckyBagStatCellBinding binding_statPaid = IncludeLuckyBagStatCellBinding.bind(statPaid);

      id = R.id.stat_participant;
      View statParticipant = ViewBindings.findChildViewById(rootView, id);
      if (statParticipant == null) {
        break missingId;
      }
      IncludeLuckyBagStatCellBinding binding_statParticipant = IncludeLuckyBagStatCellBinding.bind(statParticipant);

      id = R.id.stat_refund;
      View statRefund = ViewBindings.findChildViewById(rootView, id);
      if (statRefund == null) {
        break missingId;
      }
      IncludeLuckyBagStatCellBinding binding_statRefund = IncludeLuckyBagStatCellBinding.bind(statRefund);

      id = R.id.stat_winner_actual;
      View statWinnerActual = ViewBindings.findChildViewById(rootView, id);
      if (statWinnerActual == null) {
        break missingId;
      }
      IncludeLuckyBagStatCellBinding binding_statWinnerActual = IncludeLuckyBagStatCellBinding.bind(statWinnerActual);

      id = R.id.stat_winner_quota;
      View statWinnerQuota = ViewBindings.findChildViewById(rootView, id);
      if (statWinnerQuota == null) {
        break missingId;
      }
      IncludeLuckyBagStatCellBinding binding_statWinnerQuota = IncludeLuckyBagStatCellBinding.bind(statWinnerQuota);

      id = R.id.tv_detail_condition;
      TextView tvDetailCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailCondition == null) {
        break missingId;
      }

      id = R.id.tv_detail_started;
      TextView tvDetailStarted = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailStarted == null) {
        break missingId;
      }

      id = R.id.tv_detail_status;
      TextView tvDetailStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailStatus == null) {
        break missingId;
      }

      id = R.id.tv_detail_target;
      TextView tvDetailTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTarget == null) {
        break missingId;
      }

      id = R.id.view_detail_outside;
      View viewDetailOutside = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailOutside == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, so a root of another type throws ClassCastException only
      // after every lookup has passed.
      return new DialogLuckyBagDetailBinding((FrameLayout) rootView, ivDetailBack, ivDetailClose,
          luckyBagDetailSurface, rvWinners, binding_statFrozen, binding_statPaid,
          binding_statParticipant, binding_statRefund, binding_statWinnerActual,
          binding_statWinnerQuota, tvDetailCondition, tvDetailStarted, tvDetailStatus,
          tvDetailTarget, viewDetailOutside);
    }
    // Example: if only view_detail_outside is missing, the fourteen earlier lookups succeed, id
    // ends as R.id.view_detail_outside, and getResourceName turns it into its package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
