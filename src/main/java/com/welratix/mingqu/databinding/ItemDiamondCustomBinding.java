/*
 * Binds the item_diamond_custom layout, whose LinearLayout root also serves as the rlDiamondPrice
 * view, plus three TextViews found beneath it. The inflate overloads build the tree and defer to
 * bind. bind looks up each TextView by id and throws a NullPointerException carrying the resource
 * name of the first one missing.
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

public final class ItemDiamondCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns it from the root cast rather than from
   * a lookup.
   */
  @NonNull
  public final LinearLayout rlDiamondPrice;

  @NonNull
  public final TextView tvDiamond;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTxt;

  private ItemDiamondCustomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlDiamondPrice, @NonNull TextView tvDiamond,
      @NonNull TextView tvPrice, @NonNull TextView tvTxt) {
    this.rootView = rootView;
    this.rlDiamondPrice = rlDiamondPrice;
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
  public static ItemDiamondCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiamondCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_diamond_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiamondCustomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root needs no search because it is this view. The cast throws ClassCastException if
      // the root is not a LinearLayout, and because it comes before any id assignment, a wrong
      // root type never reaches the missing-id message.
      LinearLayout rlDiamondPrice = (LinearLayout) rootView;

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

      return new ItemDiamondCustomBinding((LinearLayout) rootView, rlDiamondPrice, tvDiamond,
          tvPrice, tvTxt);
    }
    // id is always assigned by the time this is reachable, since each break follows a lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
