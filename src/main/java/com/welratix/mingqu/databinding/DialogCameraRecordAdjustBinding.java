/*
 * Holds typed references to the views of the dialog_camera_record_adjust layout: a SeekBar and
 * three TextViews under a ConstraintLayout root. Callers either inflate through one of the two
 * overloads or bind an existing view. Both paths check each child by id and only then call the
 * private constructor, so the fields are fixed and non-null for the life of the object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordAdjustBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only a view reference is kept. The bar's range and progress live in the SeekBar, not in this
   * class.
   */
  @NonNull
  public final SeekBar seekCameraAdjust;

  @NonNull
  public final TextView tvAdjustMax;

  @NonNull
  public final TextView tvAdjustTitle;

  @NonNull
  public final TextView tvAdjustValue;

  private DialogCameraRecordAdjustBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar seekCameraAdjust, @NonNull TextView tvAdjustMax,
      @NonNull TextView tvAdjustTitle, @NonNull TextView tvAdjustValue) {
    this.rootView = rootView;
    this.seekCameraAdjust = seekCameraAdjust;
    this.tvAdjustMax = tvAdjustMax;
    this.tvAdjustTitle = tvAdjustTitle;
    this.tvAdjustValue = tvAdjustValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // This form is for a tree with no container: nothing is attached, and the root's layout_
    // attributes are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to inflate. It only decides whether the view is added by
    // hand next.
    View root = inflater.inflate(R.layout.dialog_camera_record_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordAdjustBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each child must exist below rootView, because findChildViewById searches the children and
      // does not match the root itself.
      id = R.id.seek_camera_adjust;
      SeekBar seekCameraAdjust = ViewBindings.findChildViewById(rootView, id);
      if (seekCameraAdjust == null) {
        break missingId;
      }

      id = R.id.tv_adjust_max;
      TextView tvAdjustMax = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustMax == null) {
        break missingId;
      }

      id = R.id.tv_adjust_title;
      TextView tvAdjustTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustTitle == null) {
        break missingId;
      }

      id = R.id.tv_adjust_value;
      TextView tvAdjustValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustValue == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when rootView is not a ConstraintLayout, and the
      // lookups above do not check the root's type.
      return new DialogCameraRecordAdjustBinding((ConstraintLayout) rootView, seekCameraAdjust,
          tvAdjustMax, tvAdjustTitle, tvAdjustValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
