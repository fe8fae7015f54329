/*
 * Binds the item_diamond_price layout, where the LinearLayout root itself is exposed as
 * layoutDiamondPrice alongside three TextViews found inside it. inflate produces the tree and
 * calls bind. bind reuses the root for the layout field, looks up the TextViews by id and throws a
 * NullPointerException naming the first one missing.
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

public final class ItemDiamondPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind takes it from the root cast instead of searching
   * children.
   */
  @NonNull
  public final LinearLayout layoutDiamondPrice;

  @NonNull
  public final TextView tvDiamond;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTxt;

  private ItemDiamondPriceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutDiamondPrice, @NonNull TextView tvDiamond,
      @NonNull TextView tvPrice, @NonNull TextView tvTxt) {
    this.rootView = rootView;
    this.layoutDiamondPrice = layoutDiamondPrice;
    this.tvDiamond = tvDiamond;
    this.tvPrice = tvPrice;
    this.tvTxt = tvTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiamondPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiamondPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_diamond_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiamondPriceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is used directly for this field, since findChildViewById searches only children.
      // A root that is not a LinearLayout throws ClassCastException before any lookup.
      LinearLayout layoutDiamondPrice = (LinearLayout) rootView;

      id = R.id.tv_diamond;
      TextView tvDiamond = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamond == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_txt;
      TextView tvTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTxt == null) {
        break missingId;
      }

      return new ItemDiamondPriceBinding((LinearLayout) rootView, layoutDiamondPrice, tvDiamond,
          tvPrice, tvTxt);
    }
    // For example, if tv_price is missing, tv_diamond is found first, the second check breaks, and
    // the message names tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
