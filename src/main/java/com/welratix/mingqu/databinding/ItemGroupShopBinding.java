/*
 * Binds the item_group_shop layout, a RelativeLayout root with a standard RecyclerView, a
 * RoundedImageView and three TextViews. Both inflate overloads inflate the layout and hand the
 * root to bind. bind looks up the five children in declaration order and throws a
 * NullPointerException carrying the resource name of the first absent one. Views that are found
 * are passed to the private constructor and kept in final public fields.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemGroupShopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the plain androidx RecyclerView, so any RecyclerView subclass placed under
   * recycle_shop_goods passes the cast in bind.
   */
  @NonNull
  public final RecyclerView recycleShopGoods;

  @NonNull
  public final RoundedImageView rivShop;

  @NonNull
  public final TextView tvShop;

  @NonNull
  public final TextView tvShopDistance;

  @NonNull
  public final TextView tvShopScore;

  private ItemGroupShopBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recycleShopGoods, @NonNull RoundedImageView rivShop,
      @NonNull TextView tvShop, @NonNull TextView tvShopDistance, @NonNull TextView tvShopScore) {
    this.rootView = rootView;
    this.recycleShopGoods = recycleShopGoods;
    this.rivShop = rivShop;
    this.tvShop = tvShop;
    this.tvShopDistance = tvShopDistance;
    this.tvShopScore = tvShopScore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attachToRoot false ensures that the inflated root,
    // not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.item_group_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupShopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its id, so a break leaves id pointing at the missing view for the
    // message below.
    missingId: {
      id = R.id.recycle_shop_goods;
      RecyclerView recycleShopGoods = ViewBindings.findChildViewById(rootView, id);
      if (recycleShopGoods == null) {
        break missingId;
      }

      id = R.id.riv_shop;
      RoundedImageView rivShop = ViewBindings.findChildViewById(rootView, id);
      if (rivShop == null) {
        break missingId;
      }

      id = R.id.tv_shop;
      TextView tvShop = ViewBindings.findChildViewById(rootView, id);
      if (tvShop == null) {
        break missingId;
      }

      id = R.id.tv_shop_distance;
      TextView tvShopDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvShopDistance == null) {
        break missingId;
      }

      id = R.id.tv_shop_score;
      TextView tvShopScore = ViewBindings.findChildViewById(rootView, id);
      if (tvShopScore == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The root is cast to RelativeLayout,
      // which throws ClassCastException for any other root type.
      return new ItemGroupShopBinding((RelativeLayout) rootView, recycleShopGoods, rivShop, tvShop,
          tvShopDistance, tvShopScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
