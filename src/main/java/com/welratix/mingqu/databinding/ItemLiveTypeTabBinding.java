/*
 * Wraps the item_live_type_tab layout, whose root is itself the TextView exposed as tvLiveTab.
 * bind therefore does a null check and a cast instead of any child lookup.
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

public final class ItemLiveTypeTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvLiveTab;

  private ItemLiveTypeTabBinding(@NonNull TextView rootView, @NonNull TextView tvLiveTab) {
    this.rootView = rootView;
    this.tvLiveTab = tvLiveTab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveTypeTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach. The result carries no parent layout
    // params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveTypeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_type_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveTypeTabBinding bind(@NonNull View rootView) {
    // Runtime null check, since @NonNull alone does not stop a null argument from arriving.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvLiveTab = (TextView) rootView;

    return new ItemLiveTypeTabBinding((TextView) rootView, tvLiveTab);
  }
}
