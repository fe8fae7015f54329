/*
 * Binds layout dialog_select_city to typed fields: the two NumberPicker fields select_one and
 * select_two, plus the TextViews tv_cancel, tv_ok and tv_please_select, under a ConstraintLayout
 * root. inflate builds the tree and calls bind, which looks each view up by id in that order. Only
 * after all five are found does bind call the private constructor, so a returned binding never
 * holds a null field. The first view not found stops the lookups and is reported in a
 * NullPointerException.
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
import com.shawnlin.numberpicker.NumberPicker;

public final class DialogSelectCityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker selectOne;

  @NonNull
  public final NumberPicker selectTwo;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPleaseSelect;

  private DialogSelectCityBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker selectOne, @NonNull NumberPicker selectTwo, @NonNull TextView tvCancel,
      @NonNull TextView tvOk, @NonNull TextView tvPleaseSelect) {
    this.rootView = rootView;
    this.selectOne = selectOne;
    this.selectTwo = selectTwo;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvPleaseSelect = tvPleaseSelect;
  }

  /**
   * getRoot narrows ViewBinding's return type to ConstraintLayout, the object bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_city, parent, false);
    // Requires a non-null parent; the root is added after inflation rather than by the inflater,
    // which was told not to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectCityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block: every failed lookup jumps past the return to the error code, and id then
    // holds the lookup that failed.
    missingId: {
      id = R.id.select_one;
      NumberPicker selectOne = ViewBindings.findChildViewById(rootView, id);
      if (selectOne == null) {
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

      // Reached only when all five lookups returned views.
      return new DialogSelectCityBinding((ConstraintLayout) rootView, selectOne, selectTwo,
          tvCancel, tvOk, tvPleaseSelect);
    }
    // For a missing tv_ok the message reads "Missing required view with ID:
    // com.welratix.mingqu:id/tv_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
