/*
 * Holds typed references to the views of the dialog_bill_type layout: a ConstraintLayout root with
 * one list and three text views. Both inflate overloads feed bind, which resolves each child by id
 * in a fixed order and passes them to the private constructor, so every public field is non-null
 * on any instance. Unlike the other children, pickerBottomSurface is not looked up: it is the root
 * itself.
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
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class DialogBillTypeBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns it by casting the root rather than
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout pickerBottomSurface;

  @NonNull
  public final NonSwipeableRecyclerView recycleBill;

  @NonNull
  public final TextView tvBillTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private DialogBillTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout pickerBottomSurface,
      @NonNull NonSwipeableRecyclerView recycleBill, @NonNull TextView tvBillTitle,
      @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.pickerBottomSurface = pickerBottomSurface;
    this.recycleBill = recycleBill;
    this.tvBillTitle = tvBillTitle;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBillTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBillTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens on the next line and only
    // when asked for, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bill_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBillTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // pickerBottomSurface is the root view itself. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any lookup runs.
      ConstraintLayout pickerBottomSurface = (ConstraintLayout) rootView;

      // Lookups run in field order and stop at the first missing id, which stays in id for the
      // error message.
      id = R.id.recycle_bill;
      NonSwipeableRecyclerView recycleBill = ViewBindings.findChildViewById(rootView, id);
      if (recycleBill == null) {
        break missingId;
      }

      id = R.id.tv_bill_title;
      TextView tvBillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTitle == null) {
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

      return new DialogBillTypeBinding((ConstraintLayout) rootView, pickerBottomSurface,
          recycleBill, tvBillTitle, tvCancel, tvOk);
    }
    // For example, if only tv_ok is absent, the three earlier lookups succeed, id holds
    // R.id.tv_ok, and the exception names that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
