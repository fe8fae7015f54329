/*
 * Binds the dialog_image_code layout, whose ConstraintLayout root holds an image, an edit field, a
 * nested LinearLayout and four text views. inflate produces the view tree and passes it to bind.
 * bind resolves the seven children in alphabetical id order, stops at the first absent one, and
 * only then calls the private constructor. Every field refers to a view in the same tree that
 * getRoot returns, and the binding holds no other state.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogImageCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageCode;

  @NonNull
  public final TextView imageCodeButton;

  @NonNull
  public final TextView imageCodeChange;

  /**
   * The only editable view here; its current text has to be read from the view, because the
   * binding stores nothing but references.
   */
  @NonNull
  public final EditText imageCodeEdit;

  /**
   * Held as a LinearLayout, so the element with id image_code_layout must be one for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout imageCodeLayout;

  @NonNull
  public final TextView imageCodeLine;

  @NonNull
  public final TextView imageCodeText;

  private DialogImageCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageCode, @NonNull TextView imageCodeButton,
      @NonNull TextView imageCodeChange, @NonNull EditText imageCodeEdit,
      @NonNull LinearLayout imageCodeLayout, @NonNull TextView imageCodeLine,
      @NonNull TextView imageCodeText) {
    this.rootView = rootView;
    this.imageCode = imageCode;
    this.imageCodeButton = imageCodeButton;
    this.imageCodeChange = imageCodeChange;
    this.imageCodeEdit = imageCodeEdit;
    this.imageCodeLayout = imageCodeLayout;
    this.imageCodeLine = imageCodeLine;
    this.imageCodeText = imageCodeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params; attaching is left to the addView
    // below so that bind receives the ConstraintLayout root and not the parent.
    View root = inflater.inflate(R.layout.dialog_image_code, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null. The root is already attached before
      // bind runs, so a failing bind leaves it in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.image_code;
      // The generic result is assigned straight to the declared type, so a view of another class
      // under this id throws ClassCastException here instead of producing null.
      ImageView imageCode = ViewBindings.findChildViewById(rootView, id);
      if (imageCode == null) {
        break missingId;
      }

      id = R.id.image_code_button;
      TextView imageCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (imageCodeButton == null) {
        break missingId;
      }

      id = R.id.image_code_change;
      TextView imageCodeChange = ViewBindings.findChildViewById(rootView, id);
      if (imageCodeChange == null) {
        break missingId;
      }

      id = R.id.image_code_edit;
      // If the first four ids resolve and image_code_edit is missing, the break leaves id equal to
      // R.id.image_code_edit, and the three later lookups never run.
      EditText imageCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageCodeEdit == null) {
        break missingId;
      }

      id = R.id.image_code_layout;
      LinearLayout imageCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageCodeLayout == null) {
        break missingId;
      }

      id = R.id.image_code_line;
      TextView imageCodeLine = ViewBindings.findChildViewById(rootView, id);
      if (imageCodeLine == null) {
        break missingId;
      }

      id = R.id.image_code_text;
      TextView imageCodeText = ViewBindings.findChildViewById(rootView, id);
      if (imageCodeText == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast needs the layout's root
      // element to be a ConstraintLayout.
      return new DialogImageCodeBinding((ConstraintLayout) rootView, imageCode,
          imageCodeButton, imageCodeChange, imageCodeEdit, imageCodeLayout, imageCodeLine,
          imageCodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so a layout that has lost one of these ids
    // fails at bind time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
