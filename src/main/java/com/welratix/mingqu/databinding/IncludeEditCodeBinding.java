/*
 * Wraps the include_edit_code layout, whose root is a LinearLayout, and gives typed handles to its
 * input field, four digit TextViews, a hint text and a resend text. Both inflate overloads end in
 * bind. bind looks up every child id in a fixed order and either builds the object in one
 * constructor call or throws, naming the first id it could not find. Every field is final and set
 * once, so a binding holds the views found when bind ran.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeEditCodeBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; the same object is also stored in layoutEditCode.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editCode;

  @NonNull
  public final LinearLayout layoutCode;

  /**
   * Not looked up by id: bind assigns it the root itself, so it is the same view as getRoot().
   */
  @NonNull
  public final LinearLayout layoutEditCode;

  @NonNull
  public final TextView tvCodeFour;

  @NonNull
  public final TextView tvCodeHit;

  @NonNull
  public final TextView tvCodeOne;

  @NonNull
  public final TextView tvCodeThree;

  @NonNull
  public final TextView tvCodeTwo;

  @NonNull
  public final TextView tvResend;

  private IncludeEditCodeBinding(@NonNull LinearLayout rootView, @NonNull EditText editCode,
      @NonNull LinearLayout layoutCode, @NonNull LinearLayout layoutEditCode,
      @NonNull TextView tvCodeFour, @NonNull TextView tvCodeHit, @NonNull TextView tvCodeOne,
      @NonNull TextView tvCodeThree, @NonNull TextView tvCodeTwo, @NonNull TextView tvResend) {
    this.rootView = rootView;
    this.editCode = editCode;
    this.layoutCode = layoutCode;
    this.layoutEditCode = layoutEditCode;
    this.tvCodeFour = tvCodeFour;
    this.tvCodeHit = tvCodeHit;
    this.tvCodeOne = tvCodeOne;
    this.tvCodeThree = tvCodeThree;
    this.tvCodeTwo = tvCodeTwo;
    this.tvResend = tvResend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEditCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is left detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeEditCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root that bind needs; a
    // given parent only supplies layout parameters. Attaching is done by hand afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_edit_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeEditCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if only tv_code_hit is absent, edit_code, layout_code and tv_code_four pass, id is
    // then set to R.id.tv_code_hit, and the message ends in id/tv_code_hit.
    missingId: {
      id = R.id.edit_code;
      EditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.layout_code;
      LinearLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      // The root is cast rather than searched, so a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout layoutEditCode = (LinearLayout) rootView;

      id = R.id.tv_code_four;
      TextView tvCodeFour = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeFour == null) {
        break missingId;
      }

      id = R.id.tv_code_hit;
      TextView tvCodeHit = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeHit == null) {
        break missingId;
      }

      id = R.id.tv_code_one;
      TextView tvCodeOne = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeOne == null) {
        break missingId;
      }

      id = R.id.tv_code_three;
      TextView tvCodeThree = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeThree == null) {
        break missingId;
      }

      id = R.id.tv_code_two;
      TextView tvCodeTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTwo == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; several are TextViews, so
      // swapping two would still compile but wire the wrong fields.
      return new IncludeEditCodeBinding((LinearLayout) rootView, editCode, layoutCode,
          layoutEditCode, tvCodeFour, tvCodeHit, tvCodeOne, tvCodeThree, tvCodeTwo, tvResend);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
