/*
 * Holds typed references to the views of the dialog_camera_record_countdown layout: one SeekBar
 * and five TextViews under a LinearLayout root. inflate builds the tree, and bind resolves each
 * child by id before the private constructor runs. As a result, the six public fields are either
 * all set together or the call throws. The class keeps no state beyond these references.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordCountdownBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar seekCaptureDuration;

  @NonNull
  public final TextView tvCaptureDuration;

  /**
   * The three countdown fields are separate views found under separate ids, and bind checks them
   * in the order 10, 3, 5.
   */
  @NonNull
  public final TextView tvCountdown10;

  @NonNull
  public final TextView tvCountdown3;

  @NonNull
  public final TextView tvCountdown5;

  @NonNull
  public final TextView tvStartCountdownCapture;

  /**
   * The constructor is private, so bind, which checks every view first, is the only way to build
   * an instance.
   */
  private DialogCameraRecordCountdownBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar seekCaptureDuration, @NonNull TextView tvCaptureDuration,
      @NonNull TextView tvCountdown10, @NonNull TextView tvCountdown3,
      @NonNull TextView tvCountdown5, @NonNull TextView tvStartCountdownCapture) {
    this.rootView = rootView;
    this.seekCaptureDuration = seekCaptureDuration;
    this.tvCaptureDuration = tvCaptureDuration;
    this.tvCountdown10 = tvCountdown10;
    this.tvCountdown3 = tvCountdown3;
    this.tvCountdown5 = tvCountdown5;
    this.tvStartCountdownCapture = tvStartCountdownCapture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflate(inflater, null, false): the view is left unattached and its root
    // layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Passing attachToParent true with a null parent
    // makes the addView call below throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_camera_record_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordCountdownBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Storing each id before its lookup lets the code after the block report which view was
      // missing.
      id = R.id.seek_capture_duration;
      SeekBar seekCaptureDuration = ViewBindings.findChildViewById(rootView, id);
      if (seekCaptureDuration == null) {
        break missingId;
      }

      id = R.id.tv_capture_duration;
      TextView tvCaptureDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptureDuration == null) {
        break missingId;
      }

      id = R.id.tv_countdown_10;
      TextView tvCountdown10 = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown10 == null) {
        break missingId;
      }

      id = R.id.tv_countdown_3;
      TextView tvCountdown3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown3 == null) {
        break missingId;
      }

      id = R.id.tv_countdown_5;
      TextView tvCountdown5 = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown5 == null) {
        break missingId;
      }

      id = R.id.tv_start_countdown_capture;
      TextView tvStartCountdownCapture = ViewBindings.findChildViewById(rootView, id);
      if (tvStartCountdownCapture == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException if bind is given the root of a
      // different layout type.
      return new DialogCameraRecordCountdownBinding((LinearLayout) rootView, seekCaptureDuration,
          tvCaptureDuration, tvCountdown10, tvCountdown3, tvCountdown5, tvStartCountdownCapture);
    }
    // For example, a layout without tv_start_countdown_capture passes the first five checks and
    // then throws with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
