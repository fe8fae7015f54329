/*
 * Binds the delete-music confirmation layout. inflate builds the view tree from
 * R.layout.dialog_camera_record_delete_music and hands its root to bind. bind looks up the two
 * text views by id and wraps them, with the root LinearLayout, in one immutable holder. Callers
 * either inflate fresh views or bind a root they already have. On both paths, a missing view ends
 * in a NullPointerException that names the resource.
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

public final class DialogCameraRecordDeleteMusicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeleteMusicConfirm;

  @NonNull
  public final TextView tvDeleteMusicKeep;

  private DialogCameraRecordDeleteMusicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDeleteMusicConfirm, @NonNull TextView tvDeleteMusicKeep) {
    this.rootView = rootView;
    this.tvDeleteMusicConfirm = tvDeleteMusicConfirm;
    this.tvDeleteMusicKeep = tvDeleteMusicKeep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordDeleteMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordDeleteMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root with the parent's
    // layout params while leaving the adding to the step below. That way bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.dialog_camera_record_delete_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordDeleteMusicBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.tv_delete_music_confirm;
      TextView tvDeleteMusicConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteMusicConfirm == null) {
        break missingId;
      }

      id = R.id.tv_delete_music_keep;
      TextView tvDeleteMusicKeep = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteMusicKeep == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout. Any other root fails here
      // with ClassCastException rather than taking the missing-view path.
      return new DialogCameraRecordDeleteMusicBinding((LinearLayout) rootView, tvDeleteMusicConfirm,
          tvDeleteMusicKeep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
