/*
 * Binds the delete-segment confirmation layout. inflate turns
 * R.layout.dialog_camera_record_delete_segment into views and passes the root to bind, which
 * resolves a confirm and a keep text view by id. Both lookups must succeed before the private
 * constructor runs, so a returned instance always has every field set. If either view is absent,
 * binding stops with a NullPointerException carrying the view's resource name.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordDeleteSegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeleteSegmentConfirm;

  @NonNull
  public final TextView tvDeleteSegmentKeep;

  private DialogCameraRecordDeleteSegmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDeleteSegmentConfirm, @NonNull TextView tvDeleteSegmentKeep) {
    this.rootView = rootView;
    this.tvDeleteSegmentConfirm = tvDeleteSegmentConfirm;
    this.tvDeleteSegmentKeep = tvDeleteSegmentKeep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordDeleteSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent. The root's layout_ attributes then have no
    // container to resolve against, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordDeleteSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_camera_record_delete_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordDeleteSegmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.tv_delete_segment_confirm;
      TextView tvDeleteSegmentConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSegmentConfirm == null) {
        break missingId;
      }

      id = R.id.tv_delete_segment_keep;
      TextView tvDeleteSegmentKeep = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSegmentKeep == null) {
        break missingId;
      }

      return new DialogCameraRecordDeleteSegmentBinding((LinearLayout) rootView,
          tvDeleteSegmentConfirm, tvDeleteSegmentKeep);
    }
    // This point is reached only through a break, with id still set to the view that failed. For
    // example, if tv_delete_segment_confirm is found but tv_delete_segment_keep is not, the
    // message carries the resource name of tv_delete_segment_keep.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
