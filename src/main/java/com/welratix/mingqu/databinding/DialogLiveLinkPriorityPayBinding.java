/*
 * Binds the views of the dialog_live_link_priority_pay layout, rooted at a LinearLayout, to typed
 * fields. inflate builds the tree and passes its root to bind. bind casts the root and wraps the
 * integer keyboard include in its own binding. It then looks up, in order, the decrease and
 * increase images, the editable amount field and four text views. A missing id ends bind with a
 * NullPointerException naming it; otherwise the private constructor stores every reference. The
 * root is exposed both by getRoot and as appDialogBottomSurface.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveLinkPriorityPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout appDialogBottomSurface;

  /**
   * A nested binding for the included keyboard layout, created by
   * IncludeIntegerKeyboardBinding.bind from the include's root view.
   */
  @NonNull
  public final IncludeIntegerKeyboardBinding includePriorityPayKeyboard;

  @NonNull
  public final ImageView ivPriorityPayDecrease;

  @NonNull
  public final ImageView ivPriorityPayIncrease;

  /**
   * Declared as an EditText, so the amount is editable input rather than display-only text.
   */
  @NonNull
  public final EditText tvPriorityPayAmount;

  @NonNull
  public final TextView tvPriorityPayConfirm;

  @NonNull
  public final TextView tvPriorityPayLeaveHint;

  @NonNull
  public final TextView tvPriorityPayOrderHint;

  @NonNull
  public final TextView tvPriorityPayRank;

  private DialogLiveLinkPriorityPayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appDialogBottomSurface,
      @NonNull IncludeIntegerKeyboardBinding includePriorityPayKeyboard,
      @NonNull ImageView ivPriorityPayDecrease, @NonNull ImageView ivPriorityPayIncrease,
      @NonNull EditText tvPriorityPayAmount, @NonNull TextView tvPriorityPayConfirm,
      @NonNull TextView tvPriorityPayLeaveHint, @NonNull TextView tvPriorityPayOrderHint,
      @NonNull TextView tvPriorityPayRank) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.includePriorityPayKeyboard = includePriorityPayKeyboard;
    this.ivPriorityPayDecrease = ivPriorityPayDecrease;
    this.ivPriorityPayIncrease = ivPriorityPayIncrease;
    this.tvPriorityPayAmount = tvPriorityPayAmount;
    this.tvPriorityPayConfirm = tvPriorityPayConfirm;
    this.tvPriorityPayLeaveHint = tvPriorityPayLeaveHint;
    this.tvPriorityPayOrderHint = tvPriorityPayOrderHint;
    this.tvPriorityPayRank = tvPriorityPayRank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkPriorityPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkPriorityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root; attaching happens
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_live_link_priority_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkPriorityPayBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first required view not found.
    int id;
    missingId: {
      // The cast runs before any id is assigned or checked, so a root that is not a LinearLayout
      // fails with a ClassCastException before any lookup.
      LinearLayout appDialogBottomSurface = (LinearLayout) rootView;

      id = R.id.include_priority_pay_keyboard;
      View includePriorityPayKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (includePriorityPayKeyboard == null) {
        break missingId;
      }
      // Built right after its lookup; if this nested bind throws, the outer ids after
      // include_priority_pay_keyboard are never checked.
      IncludeIntegerKeyboardBinding binding_includePriorityPayKeyboard = IncludeIntegerKeyboardBinding.bind(includePriorityPayKeyboard);

      id = R.id.iv_priority_pay_decrease;
      ImageView ivPriorityPayDecrease = ViewBindings.findChildViewById(rootView, id);
      if (ivPriorityPayDecrease == null) {
        break missingId;
      }

      id = R.id.iv_priority_pay_increase;
      ImageView ivPriorityPayIncrease = ViewBindings.findChildViewById(rootView, id);
      if (ivPriorityPayIncrease == null) {
        break missingId;
      }

      id = R.id.tv_priority_pay_amount;
      // The lookup result is cast to EditText, so a view with this id but another class raises a
      // ClassCastException.
      EditText tvPriorityPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityPayAmount == null) {
        break missingId;
      }

      id = R.id.tv_priority_pay_confirm;
      TextView tvPriorityPayConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityPayConfirm == null) {
        break missingId;
      }

      id = R.id.tv_priority_pay_leave_hint;
      TextView tvPriorityPayLeaveHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityPayLeaveHint == null) {
        break missingId;
      }

      id = R.id.tv_priority_pay_order_hint;
      TextView tvPriorityPayOrderHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityPayOrderHint == null) {
        break missingId;
      }

      id = R.id.tv_priority_pay_rank;
      TextView tvPriorityPayRank = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityPayRank == null) {
        break missingId;
      }

      return new DialogLiveLinkPriorityPayBinding((LinearLayout) rootView, appDialogBottomSurface,
          binding_includePriorityPayKeyboard, ivPriorityPayDecrease, ivPriorityPayIncrease,
          tvPriorityPayAmount, tvPriorityPayConfirm, tvPriorityPayLeaveHint, tvPriorityPayOrderHint,
          tvPriorityPayRank);
    }
    // id names the first lookup that failed; for example, with only tv_priority_pay_rank absent,
    // the message ends in id/tv_priority_pay_rank.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
