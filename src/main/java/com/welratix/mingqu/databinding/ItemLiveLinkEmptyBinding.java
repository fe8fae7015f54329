/*
 * Holds a typed reference to the single TextView tv_link_empty inside the item_live_link_empty
 * layout, whose root is a LinearLayout. inflate builds the tree, and bind looks the child up once,
 * throwing a NullPointerException if it is absent.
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

public final class ItemLiveLinkEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLinkEmpty;

  private ItemLiveLinkEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLinkEmpty) {
    this.rootView = rootView;
    this.tvLinkEmpty = tvLinkEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so the layout root is returned. The addView below
    // attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_link_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkEmptyBinding bind(@NonNull View rootView) {
    // With only one required child there is no labelled block, so the id used for the lookup is
    // reused directly to name the missing view.
    int id = R.id.tv_link_empty;
    TextView tvLinkEmpty = ViewBindings.findChildViewById(rootView, id);
    if (tvLinkEmpty == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws a ClassCastException if the layout root is not a LinearLayout.
    return new ItemLiveLinkEmptyBinding((LinearLayout) rootView, tvLinkEmpty);
  }
}
