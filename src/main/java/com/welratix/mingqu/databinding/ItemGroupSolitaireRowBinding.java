/*
 * Binds the row layout item_group_solitaire_row, a LinearLayout root holding one TextView and one
 * EditText, into a holder whose fields callers use directly. Lookup happens once, in bind, reached
 * from either inflate overload.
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

public final class ItemGroupSolitaireRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView solitaireRowNumber;

  /**
   * Typed as EditText: a view of any other class under this ID makes bind throw ClassCastException
   * at the assignment.
   */
  @NonNull
  public final EditText solitaireRowValue;

  private ItemGroupSolitaireRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView solitaireRowNumber, @NonNull EditText solitaireRowValue) {
    this.rootView = rootView;
    this.solitaireRowNumber = solitaireRowNumber;
    this.solitaireRowValue = solitaireRowValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupSolitaireRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupSolitaireRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; with a non-null parent the root just gets
    // its LayoutParams, and addView below attaches it when asked.
    View root = inflater.inflate(R.layout.item_group_solitaire_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupSolitaireRowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // The number view is checked before the value view, so if both are missing the message names
      // solitaire_row_number.
      id = R.id.solitaire_row_number;
      TextView solitaireRowNumber = ViewBindings.findChildViewById(rootView, id);
      if (solitaireRowNumber == null) {
        break missingId;
      }

      id = R.id.solitaire_row_value;
      EditText solitaireRowValue = ViewBindings.findChildViewById(rootView, id);
      if (solitaireRowValue == null) {
        break missingId;
      }

      return new ItemGroupSolitaireRowBinding((LinearLayout) rootView, solitaireRowNumber,
          solitaireRowValue);
    }
    // Only reached through the break, with id naming the missing view; a successful bind returns
    // from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
