/*
 * Binds the item_keyboard_num layout, whose root is itself a TextView, so both fields refer to
 * that one view. inflate builds the view and passes it to bind; bind performs no child lookup,
 * only a null check and a cast.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ItemKeyboardNumBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvKeyboardNum;

  private ItemKeyboardNumBinding(@NonNull TextView rootView, @NonNull TextView tvKeyboardNum) {
    this.rootView = rootView;
    this.tvKeyboardNum = tvKeyboardNum;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyboardNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyboardNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_keyboard_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyboardNumBinding bind(@NonNull View rootView) {
    // An explicit check is needed because no lookup would fail first; without it, a null rootView
    // would pass through the casts and reach the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's single view is its root, so the named field is the root cast to TextView, and
    // tvKeyboardNum == getRoot() always holds.
    TextView tvKeyboardNum = (TextView) rootView;

    return new ItemKeyboardNumBinding((TextView) rootView, tvKeyboardNum);
  }
}
