/*
 * Wraps an inflated item_account_asset_section layout and holds direct references to its
 * LinearLayout root, an items container and three text views, so callers skip repeated lookups.
 * Both inflate overloads end in bind, which looks up each required child by ID in a fixed order
 * and builds the instance only when all four are found. The first lookup that returns null breaks
 * out of the labeled block, and its ID, still held in the shared local, becomes a resource name in
 * the thrown exception.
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

/**
 * Inflated layout wrapper for {@code R.layout.item_account_asset_section}.
 */
public final class ItemAccountAssetSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final TextView tvSectionName;

  @NonNull
  public final TextView tvSectionSubtitle;

  @NonNull
  public final TextView tvSectionValue;

  private ItemAccountAssetSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemsContainer, @NonNull TextView tvSectionName,
      @NonNull TextView tvSectionSubtitle, @NonNull TextView tvSectionValue) {
    this.rootView = rootView;
    this.itemsContainer = itemsContainer;
    this.tvSectionName = tvSectionName;
    this.tvSectionSubtitle = tvSectionSubtitle;
    this.tvSectionValue = tvSectionValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountAssetSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any container, and the caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountAssetSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout root rather than the parent, and
    // attaching is then done by hand; with attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.item_account_asset_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountAssetSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so after a break id names exactly the missing view;
    // for example, if tv_section_name is absent, the error reports that name and not
    // items_container.
    missingId: {
      id = R.id.items_container;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.tv_section_name;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      id = R.id.tv_section_subtitle;
      TextView tvSectionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_section_value;
      TextView tvSectionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionValue == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ItemAccountAssetSectionBinding((LinearLayout) rootView, itemsContainer,
          tvSectionName, tvSectionSubtitle, tvSectionValue);
    }
    // getResourceName gives the full package:type/entry form, which makes the message point at the
    // exact view ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
