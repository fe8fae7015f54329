/*
 * Wraps the dialog_select_date_range layout in typed references to its day, month and year
 * pickers, the start and end tabs with their labels and indicators, and the title, cancel and OK
 * text views. Callers get an instance from inflate, which builds the view tree and hands its root
 * to bind, or by calling bind on a view that is already inflated. bind looks up every child by id
 * in a fixed order and stops at the first one it cannot find, so any instance it returns holds all
 * of its views. Beyond these cached references the binding keeps no state.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Instances can only come from bind, because the constructor is private; every field is final and
 * set exactly once.
 */
public final class DialogSelectDateRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker day;

  @NonNull
  public final LinearLayout layoutDateTab;

  @NonNull
  public final LinearLayout layoutEndTime;

  @NonNull
  public final LinearLayout layoutStartTime;

  @NonNull
  public final NumberPicker month;

  /**
   * Not a looked-up child: bind stores the root view itself here, so this field and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout pickerBottomSurface;

  @NonNull
  public final RelativeLayout rlPicker;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvEndLabel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStartLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewEndIndicator;

  @NonNull
  public final View viewStartIndicator;

  @NonNull
  public final NumberPicker year;

  private DialogSelectDateRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker day, @NonNull LinearLayout layoutDateTab,
      @NonNull LinearLayout layoutEndTime, @NonNull LinearLayout layoutStartTime,
      @NonNull NumberPicker month, @NonNull ConstraintLayout pickerBottomSurface,
      @NonNull RelativeLayout rlPicker, @NonNull TextView tvCancel, @NonNull TextView tvEndDate,
      @NonNull TextView tvEndLabel, @NonNull TextView tvOk, @NonNull TextView tvStartDate,
      @NonNull TextView tvStartLabel, @NonNull TextView tvTitle, @NonNull View viewEndIndicator,
      @NonNull View viewStartIndicator, @NonNull NumberPicker year) {
    this.rootView = rootView;
    this.day = day;
    this.layoutDateTab = layoutDateTab;
    this.layoutEndTime = layoutEndTime;
    this.layoutStartTime = layoutStartTime;
    this.month = month;
    this.pickerBottomSurface = pickerBottomSurface;
    this.rlPicker = rlPicker;
    this.tvCancel = tvCancel;
    this.tvEndDate = tvEndDate;
    this.tvEndLabel = tvEndLabel;
    this.tvOk = tvOk;
    this.tvStartDate = tvStartDate;
    this.tvStartLabel = tvStartLabel;
    this.tvTitle = tvTitle;
    this.viewEndIndicator = viewEndIndicator;
    this.viewStartIndicator = viewStartIndicator;
    this.year = year;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static DialogSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.dialog_select_date_range, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout; its descendants are searched by id, and the root is
   * cast to ConstraintLayout.
   */
  @NonNull
  public static DialogSelectDateRangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each break leaves the block with id still holding the lookup that failed, skipping the
    // return and falling through to the throw. Lookups run in field order, so only the first
    // missing view is reported: if month and year are both absent, only month is named.
    missingId: {
      id = R.id.day;
      NumberPicker day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.layout_date_tab;
      LinearLayout layoutDateTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateTab == null) {
        break missingId;
      }

      id = R.id.layout_end_time;
      LinearLayout layoutEndTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutEndTime == null) {
        break missingId;
      }

      id = R.id.layout_start_time;
      LinearLayout layoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTime == null) {
        break missingId;
      }

      id = R.id.month;
      NumberPicker month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it throws ClassCastException for a root of any other type
      // before the remaining children are checked.
      ConstraintLayout pickerBottomSurface = (ConstraintLayout) rootView;

      id = R.id.rl_picker;
      RelativeLayout rlPicker = ViewBindings.findChildViewById(rootView, id);
      if (rlPicker == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_end_label;
      TextView tvEndLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndLabel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_start_label;
      TextView tvStartLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStartLabel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_end_indicator;
      View viewEndIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewEndIndicator == null) {
        break missingId;
      }

      id = R.id.view_start_indicator;
      View viewStartIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewStartIndicator == null) {
        break missingId;
      }

      id = R.id.year;
      NumberPicker year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups found their views.
      return new DialogSelectDateRangeBinding((ConstraintLayout) rootView, day, layoutDateTab,
          layoutEndTime, layoutStartTime, month, pickerBottomSurface, rlPicker, tvCancel, tvEndDate,
          tvEndLabel, tvOk, tvStartDate, tvStartLabel, tvTitle, viewEndIndicator,
          viewStartIndicator, year);
    }
    // getResourceName returns the full package:type/entry name, so the message shows exactly which
    // id was not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
