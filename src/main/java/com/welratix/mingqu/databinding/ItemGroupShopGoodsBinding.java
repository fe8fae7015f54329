/*
 * Binds the item_group_shop_goods layout, whose root is a LinearLayout, to typed fields for one
 * RoundedImageView and three TextViews. A caller either calls inflate, which builds the view tree
 * and then passes its root to bind, or calls bind directly on a tree that is already inflated.
 * bind looks up each child once and stores it in a final field, so later code reads fields instead
 * of searching the tree again.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemGroupShopGoodsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView rivGoods;

  @NonNull
  public final TextView tvGoodsName;

  @NonNull
  public final TextView tvGoodsPrice;

  @NonNull
  public final TextView tvOriginalPrice;

  private ItemGroupShopGoodsBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView rivGoods, @NonNull TextView tvGoodsName,
      @NonNull TextView tvGoodsPrice, @NonNull TextView tvOriginalPrice) {
    this.rootView = rootView;
    this.rivGoods = rivGoods;
    this.tvGoodsName = tvGoodsName;
    this.tvGoodsPrice = tvGoodsPrice;
    this.tvOriginalPrice = tvOriginalPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupShopGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is returned without being
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupShopGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater still uses parent to build the root's
    // LayoutParams but returns the root itself; any attaching happens by hand below.
    View root = inflater.inflate(R.layout.item_group_shop_goods, parent, false);
    // When attachToParent is true, parent is dereferenced, so passing null is only valid together
    // with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupShopGoodsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The lookups run in field order, and the first one that returns null leaves the block with id
    // still naming it. If riv_goods is found but tv_goods_name is not, id equals
    // R.id.tv_goods_name at the break and the exception names that entry.
    missingId: {
      id = R.id.riv_goods;
      RoundedImageView rivGoods = ViewBindings.findChildViewById(rootView, id);
      if (rivGoods == null) {
        break missingId;
      }

      id = R.id.tv_goods_name;
      TextView tvGoodsName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsName == null) {
        break missingId;
      }

      id = R.id.tv_goods_price;
      TextView tvGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsPrice == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      // This line is reached only when all four lookups succeed, and the cast requires the
      // layout's root to be a LinearLayout.
      return new ItemGroupShopGoodsBinding((LinearLayout) rootView, rivGoods, tvGoodsName,
          tvGoodsPrice, tvOriginalPrice);
    }
    // getResourceName turns the numeric id into its package:type/entry text, so the message shows
    // a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
