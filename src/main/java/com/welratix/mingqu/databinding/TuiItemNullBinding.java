/*
 * Wraps the tui_item_null layout, whose root is the only view referenced. inflate inflates the
 * layout and bind casts the root into a binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class TuiItemNullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TuiItemNullBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiItemNullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiItemNullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation so that bind receives the inflated root; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tui_item_null, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiItemNullBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail first, so null is rejected explicitly. The cast below
    // throws ClassCastException for a root that is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TuiItemNullBinding((ConstraintLayout) rootView);
  }
}
