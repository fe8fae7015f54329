/*
 * Wraps the item_withdraw_record layout. inflate builds the tree and passes it to bind. bind looks
 * up the five children by id and returns a binding holding them, or throws naming the first id it
 * cannot find; the references are final and set once in the private constructor.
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

public final class ItemWithdrawRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRecordArrow;

  @NonNull
  public final TextView tvRecordAmount;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvRecordTitle;

  /**
   * Typed as plain View, so callers get only View methods on it, and its lookup needs no narrower
   * type.
   */
  @NonNull
  public final View viewLine;

  private ItemWithdrawRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRecordArrow, @NonNull TextView tvRecordAmount,
      @NonNull TextView tvRecordTime, @NonNull TextView tvRecordTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivRecordArrow = ivRecordArrow;
    this.tvRecordAmount = tvRecordAmount;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordTitle = tvRecordTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWithdrawRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters; the view is added below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_withdraw_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in the order arrow, amount, time, title, line, and only the first absent id
    // in that order is reported.
    missingId: {
      id = R.id.iv_record_arrow;
      ImageView ivRecordArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordArrow == null) {
        break missingId;
      }

      id = R.id.tv_record_amount;
      TextView tvRecordAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordAmount == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_title;
      TextView tvRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast ties this binding to a layout whose top element is a LinearLayout; any other root
      // type throws ClassCastException.
      return new ItemWithdrawRecordBinding((LinearLayout) rootView, ivRecordArrow, tvRecordAmount,
          tvRecordTime, tvRecordTitle, viewLine);
    }
    // Reached only through a break; converts the failing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
