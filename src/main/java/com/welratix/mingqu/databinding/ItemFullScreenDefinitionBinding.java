/*
 * Wraps a layout whose root is itself a single TextView, so bind needs no child lookups and
 * exposes that one view both as the root and as tvDefinition.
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

public final class ItemFullScreenDefinitionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvDefinition;

  /**
   * When built by bind, both arguments are the same object.
   */
  private ItemFullScreenDefinitionBinding(@NonNull TextView rootView,
      @NonNull TextView tvDefinition) {
    this.rootView = rootView;
    this.tvDefinition = tvDefinition;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFullScreenDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFullScreenDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_full_screen_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFullScreenDefinitionBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null root is caught here with the
    // message "rootView" rather than passing silently through the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView tvDefinition = (TextView) rootView;

    return new ItemFullScreenDefinitionBinding((TextView) rootView, tvDefinition);
  }
}
