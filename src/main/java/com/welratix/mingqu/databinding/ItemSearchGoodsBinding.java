/*
 * Wraps the item_search_goods layout: a rounded cover image and labels for the goods name, price
 * and sale figure, inside a RelativeLayout root. The inflate overloads produce the view tree and
 * delegate to bind. bind finds each of the four children by ID in declared order and throws with
 * the resource name of the first absent one, so a returned binding always has all four fields set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemSearchGoodsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Fields are public and final: callers read them directly, and each keeps pointing at the same
   * view for the binding's whole lifetime.
   */
  @NonNull
  public final RoundedImageView rivGoodsCover;

  @NonNull
  public final TextView tvGoodsName;

  @NonNull
  public final TextView tvGoodsPrice;

  @NonNull
  public final TextView tvGoodsSale;

  private ItemSearchGoodsBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView rivGoodsCover, @NonNull TextView tvGoodsName,
      @NonNull TextView tvGoodsPrice, @NonNull TextView tvGoodsSale) {
    this.rootView = rootView;
    this.rivGoodsCover = rivGoodsCover;
    this.tvGoodsName = tvGoodsName;
    this.tvGoodsPrice = tvGoodsPrice;
    this.tvGoodsSale = tvGoodsSale;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView above. If the layout lacks one of the IDs, the view stays added
    // to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ItemSearchGoodsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the shared error
    // path below, without nested ifs. Leaving the block normally cannot happen, because the block
    // ends in a return.
    missingId: {
      id = R.id.riv_goods_cover;
      RoundedImageView rivGoodsCover = ViewBindings.findChildViewById(rootView, id);
      if (rivGoodsCover == null) {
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

      id = R.id.tv_goods_sale;
      TextView tvGoodsSale = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsSale == null) {
        break missingId;
      }

      return new ItemSearchGoodsBinding((RelativeLayout) rootView, rivGoodsCover, tvGoodsName,
          tvGoodsPrice, tvGoodsSale);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
