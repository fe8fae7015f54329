/*
 * Wraps an inflated layout whose root is itself a TextView and gives typed access to it. Both
 * inflate overloads end in bind, which only null-checks and casts the root, so no child lookup
 * takes place.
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

public final class ItemLiveViewersEndBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemLiveViewersEndBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveViewersEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveViewersEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, with parent used only for layout params, and then attaches by hand if
    // asked. In that case parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_live_viewers_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveViewersEndBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemLiveViewersEndBinding((TextView) rootView);
  }
}
