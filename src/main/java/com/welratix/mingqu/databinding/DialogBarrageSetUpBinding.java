/*
 * Wraps the inflated barrage set-up dialog layout and holds typed references to its minute and
 * second input fields, three radio buttons, their radio group and the confirm label. The flow
 * matches the other bindings: inflate inflates the layout, optionally adds it to a parent and
 * passes the root to bind. bind checks each required child in a fixed order and throws naming the
 * first absent id. Otherwise it builds the holder, whose fields are final and set once.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogBarrageSetUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view object as rootView, because bind assigns the root itself here.
   */
  @NonNull
  public final LinearLayout appDialogBottomSurface;

  @NonNull
  public final EditText editMinute;

  @NonNull
  public final EditText editSecond;

  @NonNull
  public final RadioButton radioAll;

  @NonNull
  public final RadioButton radioMinute;

  @NonNull
  public final RadioButton radioSecond;

  @NonNull
  public final RadioGroup setUpGroup;

  @NonNull
  public final TextView tvConfirm;

  private DialogBarrageSetUpBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appDialogBottomSurface, @NonNull EditText editMinute,
      @NonNull EditText editSecond, @NonNull RadioButton radioAll,
      @NonNull RadioButton radioMinute, @NonNull RadioButton radioSecond,
      @NonNull RadioGroup setUpGroup, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.editMinute = editMinute;
    this.editSecond = editSecond;
    this.radioAll = radioAll;
    this.radioMinute = radioMinute;
    this.radioSecond = radioSecond;
    this.setUpGroup = setUpGroup;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBarrageSetUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBarrageSetUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the dialog's root, not the parent.
    // Supplying attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_barrage_set_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBarrageSetUpBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so breaking out reports the missing view.
    int id;
    missingId: {
      // No lookup happens here, so this step cannot fail and id is not set for it. A root that is
      // not a LinearLayout throws ClassCastException at this cast.
      LinearLayout appDialogBottomSurface = (LinearLayout) rootView;

      // Lookups search the root's descendants. Only the first missing one is reported: if
      // edit_second and tv_confirm were both absent, the message would name edit_second.
      id = R.id.edit_minute;
      EditText editMinute = ViewBindings.findChildViewById(rootView, id);
      if (editMinute == null) {
        break missingId;
      }

      id = R.id.edit_second;
      EditText editSecond = ViewBindings.findChildViewById(rootView, id);
      if (editSecond == null) {
        break missingId;
      }

      id = R.id.radio_all;
      RadioButton radioAll = ViewBindings.findChildViewById(rootView, id);
      if (radioAll == null) {
        break missingId;
      }

      id = R.id.radio_minute;
      RadioButton radioMinute = ViewBindings.findChildViewById(rootView, id);
      if (radioMinute == null) {
        break missingId;
      }

      id = R.id.radio_second;
      RadioButton radioSecond = ViewBindings.findChildViewById(rootView, id);
      if (radioSecond == null) {
        break missingId;
      }

      // The radio buttons and their group are found independently by id. bind does not check that
      // the buttons sit inside this group.
      id = R.id.set_up_group;
      RadioGroup setUpGroup = ViewBindings.findChildViewById(rootView, id);
      if (setUpGroup == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as appDialogBottomSurface, matching
      // the earlier cast.
      return new DialogBarrageSetUpBinding((LinearLayout) rootView, appDialogBottomSurface,
          editMinute, editSecond, radioAll, radioMinute, radioSecond, setUpGroup, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failure throws instead of returning null, so a caller never receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
