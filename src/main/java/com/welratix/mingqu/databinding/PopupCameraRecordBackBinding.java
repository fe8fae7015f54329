/*
 * Binds the popup_camera_record_back layout. inflate builds the view tree and passes it to bind,
 * which finds two LinearLayout rows and a divider View by ID. It stores them with the
 * ConstraintLayout root in final fields. Callers then read the fields; the lookup is done once,
 * when the binding is created.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class PopupCameraRecordBackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutRecordBackWithoutSave;

  @NonNull
  public final LinearLayout layoutRecordSaveDraft;

  /**
   * Typed as plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View viewLine;

  private PopupCameraRecordBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutRecordBackWithoutSave,
      @NonNull LinearLayout layoutRecordSaveDraft, @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutRecordBackWithoutSave = layoutRecordBackWithoutSave;
    this.layoutRecordSaveDraft = layoutRecordSaveDraft;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCameraRecordBackBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root comes back unattached, with no layout params taken from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCameraRecordBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below, not by the inflater. A true value with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.popup_camera_record_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCameraRecordBackBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.layout_record_back_without_save;
      LinearLayout layoutRecordBackWithoutSave = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordBackWithoutSave == null) {
        break missingId;
      }

      id = R.id.layout_record_save_draft;
      LinearLayout layoutRecordSaveDraft = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordSaveDraft == null) {
        break missingId;
      }

      // view_line is the last lookup, so it is reported as missing only when both layouts were
      // found.
      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new PopupCameraRecordBackBinding((ConstraintLayout) rootView,
          layoutRecordBackWithoutSave, layoutRecordSaveDraft, viewLine);
    }
    // id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
