/*
 * Binds the item_order_product layout, a LinearLayout root holding a RoundedImageView and a
 * TextView, both required. Either inflate overload inflates unattached and then calls bind. bind
 * looks up riv_goods first and tv_goods_name second, and throws naming whichever is missing first.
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

public final class ItemOrderProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView rivGoods;

  @NonNull
  public final TextView tvGoodsName;

  private ItemOrderProductBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView rivGoods, @NonNull TextView tvGoodsName) {
    this.rootView = rootView;
    this.rivGoods = rivGoods;
    this.tvGoodsName = tvGoodsName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create fitting layout params, while attachToRoot false
    // keeps the item view as the return value. addView then attaches it if requested.
    View root = inflater.inflate(R.layout.item_order_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderProductBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported.
    int id;
    // The labeled block works like a goto: breaking out skips the return and falls to the shared
    // error path with id still set.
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

      // Casting the root assumes it is a LinearLayout; any other type throws ClassCastException.
      return new ItemOrderProductBinding((LinearLayout) rootView, rivGoods, tvGoodsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
