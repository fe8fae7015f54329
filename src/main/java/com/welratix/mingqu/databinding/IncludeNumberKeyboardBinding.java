/*
 * Binds the number-keyboard layout's views to typed fields, so callers can reach the key views
 * without looking each one up again. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each required child by ID, then either builds the holder or throws an
 * exception naming the first ID it could not find. The root must be a LinearLayout, and it is
 * exposed both by getRoot and as layoutNumberKeyboard.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class IncludeNumberKeyboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView keyboardBt;

  @NonNull
  public final ImageView keyboardDelete;

  @NonNull
  public final NonSwipeableRecyclerView keyboardNumList;

  @NonNull
  public final TextView keyboardNumZero;

  @NonNull
  public final TextView keyboardPoint;

  /**
   * Holds the same object as rootView, since bind passes the root view for both arguments.
   */
  @NonNull
  public final LinearLayout layoutNumberKeyboard;

  private IncludeNumberKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView keyboardBt, @NonNull ImageView keyboardDelete,
      @NonNull NonSwipeableRecyclerView keyboardNumList, @NonNull TextView keyboardNumZero,
      @NonNull TextView keyboardPoint, @NonNull LinearLayout layoutNumberKeyboard) {
    this.rootView = rootView;
    this.keyboardBt = keyboardBt;
    this.keyboardDelete = keyboardDelete;
    this.keyboardNumList = keyboardNumList;
    this.keyboardNumZero = keyboardNumZero;
    this.keyboardPoint = keyboardPoint;
    this.layoutNumberKeyboard = layoutNumberKeyboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNumberKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller must add the returned root to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNumberKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and then adds the view by hand, so the value returned is
    // the inflated layout, not the parent. Passing attachToParent as true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.include_number_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNumberKeyboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before it searches, so on the first null the break leaves id holding
    // that view's ID. Lookups stop at the first failure: if keyboard_delete is absent,
    // keyboard_num_list is never searched.
    missingId: {
      id = R.id.keyboard_bt;
      TextView keyboardBt = ViewBindings.findChildViewById(rootView, id);
      if (keyboardBt == null) {
        break missingId;
      }

      id = R.id.keyboard_delete;
      ImageView keyboardDelete = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDelete == null) {
        break missingId;
      }

      id = R.id.keyboard_num_list;
      NonSwipeableRecyclerView keyboardNumList = ViewBindings.findChildViewById(rootView, id);
      if (keyboardNumList == null) {
        break missingId;
      }

      id = R.id.keyboard_num_zero;
      TextView keyboardNumZero = ViewBindings.findChildViewById(rootView, id);
      if (keyboardNumZero == null) {
        break missingId;
      }

      id = R.id.keyboard_point;
      TextView keyboardPoint = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPoint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout layoutNumberKeyboard = (LinearLayout) rootView;

      return new IncludeNumberKeyboardBinding((LinearLayout) rootView, keyboardBt, keyboardDelete,
          keyboardNumList, keyboardNumZero, keyboardPoint, layoutNumberKeyboard);
    }
    // Turns the numeric ID into its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
