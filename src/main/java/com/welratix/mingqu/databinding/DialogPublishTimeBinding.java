/*
 * Binds the publish-time picker dialog layout: a selection container, three NumberPicker columns
 * from an external widget library, and cancel, OK and prompt texts. inflate builds the layout and
 * passes the root to bind. bind finds all seven children in a fixed order and throws on the first
 * absent one before any binding is created. The fields are final and non-null, so code that wires
 * listeners or values into the pickers can rely on every one of them.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class DialogPublishTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout rlSelect;

  @NonNull
  public final NumberPicker selectOne;

  @NonNull
  public final NumberPicker selectThree;

  @NonNull
  public final NumberPicker selectTwo;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPleaseSelect;

  private DialogPublishTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout rlSelect, @NonNull NumberPicker selectOne,
      @NonNull NumberPicker selectThree, @NonNull NumberPicker selectTwo,
      @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull TextView tvPleaseSelect) {
    this.rootView = rootView;
    this.rlSelect = rlSelect;
    this.selectOne = selectOne;
    this.selectThree = selectThree;
    this.selectTwo = selectTwo;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvPleaseSelect = tvPleaseSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPublishTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must place the returned root, for instance inside a
    // dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPublishTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the root is added by hand below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_publish_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPublishTimeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // IDs are checked in field order, not in the order the pickers are named: select_three is
    // checked before select_two, so with both absent, select_three is reported.
    missingId: {
      id = R.id.rl_select;
      RelativeLayout rlSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlSelect == null) {
        break missingId;
      }

      id = R.id.select_one;
      // The result is typed by assignment, so a view under this ID that is not the library's
      // NumberPicker fails with a cast error rather than the missing-view message.
      NumberPicker selectOne = ViewBindings.findChildViewById(rootView, id);
      if (selectOne == null) {
        break missingId;
      }

      id = R.id.select_three;
      NumberPicker selectThree = ViewBindings.findChildViewById(rootView, id);
      if (selectThree == null) {
        break missingId;
      }

      id = R.id.select_two;
      NumberPicker selectTwo = ViewBindings.findChildViewById(rootView, id);
      if (selectTwo == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_please_select;
      TextView tvPleaseSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPleaseSelect == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; pickers are passed in the same
      // one, three, two order as the fields and constructor parameters.
      return new DialogPublishTimeBinding((ConstraintLayout) rootView, rlSelect, selectOne,
          selectThree, selectTwo, tvCancel, tvOk, tvPleaseSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
