/*
 * Binds the group mute-duration dialog: a LinearLayout root containing a NumberPicker from the
 * com.shawnlin.numberpicker library plus cancel and confirm text views. inflate builds the tree
 * and optionally attaches it. bind then locates the picker, cancel and confirm views in that order
 * and returns a binding only when all three are present.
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
import com.shawnlin.numberpicker.NumberPicker;

/** ViewBinding for {@code R.layout.dialog_group_mute_duration}. */
public final class DialogGroupMuteDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker pickerDuration;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogGroupMuteDurationBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker pickerDuration, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.pickerDuration = pickerDuration;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, typed so callers need no cast.
    return rootView;
  }

  @NonNull
  public static DialogGroupMuteDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGroupMuteDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root element must be a LinearLayout for the cast in bind to succeed.
    View root = inflater.inflate(R.layout.dialog_group_mute_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGroupMuteDurationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.picker_duration;
      // findChildViewById searches only below rootView, so the root itself can never satisfy this
      // lookup.
      NumberPicker pickerDuration = ViewBindings.findChildViewById(rootView, id);
      if (pickerDuration == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new DialogGroupMuteDurationBinding((LinearLayout) rootView, pickerDuration, tvCancel,
          tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that catch this exception get the resource name; for a layout lacking
    // picker_duration, the message ends with that entry's full name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
