/*
 * Binds the include_live_shop resource, a RelativeLayout root, to thirteen typed fields, one of
 * which, rlLiveShop, is the root itself. The inflate overloads create the tree and delegate to
 * bind, which checks the twelve real children in order, casts the root partway through, and builds
 * the instance or throws naming the first missing id. Some fields use library or project view
 * types, such as RoundedImageView and LiveShopPriceView, so the layout must use those classes
 * under the matching ids.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.LiveShopPriceView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class IncludeLiveShopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivShopClose;

  @NonNull
  public final LinearLayout layoutShopPrice;

  @NonNull
  public final LinearLayout llShopExplan;

  @NonNull
  public final RoundedImageView rivShopCover;

  /**
   * Holds the same object as rootView, so changes through this field affect getRoot().
   */
  @NonNull
  public final RelativeLayout rlLiveShop;

  @NonNull
  public final RelativeLayout rlShopExplan;

  @NonNull
  public final TextView tvLimitNum;

  @NonNull
  public final TextView tvShopMask;

  @NonNull
  public final TextView tvShopName;

  /**
   * Declared as LiveShopPriceView, not TextView, so the view under tv_shop_price must be that
   * class or a subclass.
   */
  @NonNull
  public final LiveShopPriceView tvShopPrice;

  @NonNull
  public final TextView tvShopPriceCopy;

  @NonNull
  public final TextView tvShopPriceText;

  @NonNull
  public final TextView tvShopSales;

  /**
   * Private, so an instance exists only once bind has found every child and no field is null.
   */
  private IncludeLiveShopBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivShopClose,
      @NonNull LinearLayout layoutShopPrice, @NonNull LinearLayout llShopExplan,
      @NonNull RoundedImageView rivShopCover, @NonNull RelativeLayout rlLiveShop,
      @NonNull RelativeLayout rlShopExplan, @NonNull TextView tvLimitNum,
      @NonNull TextView tvShopMask, @NonNull TextView tvShopName,
      @NonNull LiveShopPriceView tvShopPrice, @NonNull TextView tvShopPriceCopy,
      @NonNull TextView tvShopPriceText, @NonNull TextView tvShopSales) {
    this.rootView = rootView;
    this.ivShopClose = ivShopClose;
    this.layoutShopPrice = layoutShopPrice;
    this.llShopExplan = llShopExplan;
    this.rivShopCover = rivShopCover;
    this.rlLiveShop = rlLiveShop;
    this.rlShopExplan = rlShopExplan;
    this.tvLimitNum = tvLimitNum;
    this.tvShopMask = tvShopMask;
    this.tvShopName = tvShopName;
    this.tvShopPrice = tvShopPrice;
    this.tvShopPriceCopy = tvShopPriceCopy;
    this.tvShopPriceText = tvShopPriceText;
    this.tvShopSales = tvShopSales;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveShopBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not applied until the caller adds
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the shop root; attaching happens below
    // only on request, and attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.include_live_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveShopBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.iv_shop_close;
      ImageView ivShopClose = ViewBindings.findChildViewById(rootView, id);
      if (ivShopClose == null) {
        break missingId;
      }

      id = R.id.layout_shop_price;
      LinearLayout layoutShopPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutShopPrice == null) {
        break missingId;
      }

      id = R.id.ll_shop_explan;
      LinearLayout llShopExplan = ViewBindings.findChildViewById(rootView, id);
      if (llShopExplan == null) {
        break missingId;
      }

      id = R.id.riv_shop_cover;
      // The lookup casts to the variable's type, so a plain ImageView under riv_shop_cover throws
      // ClassCastException here, before the null check.
      RoundedImageView rivShopCover = ViewBindings.findChildViewById(rootView, id);
      if (rivShopCover == null) {
        break missingId;
      }

      // The root is cast partway through the lookups. A root that is not a RelativeLayout throws
      // ClassCastException only after the first four lookups succeed, so a missing iv_shop_close
      // is reported ahead of a wrong root type.
      RelativeLayout rlLiveShop = (RelativeLayout) rootView;

      id = R.id.rl_shop_explan;
      RelativeLayout rlShopExplan = ViewBindings.findChildViewById(rootView, id);
      if (rlShopExplan == null) {
        break missingId;
      }

      id = R.id.tv_limit_num;
      TextView tvLimitNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitNum == null) {
        break missingId;
      }

      id = R.id.tv_shop_mask;
      TextView tvShopMask = ViewBindings.findChildViewById(rootView, id);
      if (tvShopMask == null) {
        break missingId;
      }

      id = R.id.tv_shop_name;
      TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.tv_shop_price;
      // A view under tv_shop_price that is present but not a LiveShopPriceView fails here with
      // ClassCastException, not with the missing-view message.
      LiveShopPriceView tvShopPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvShopPrice == null) {
        break missingId;
      }

      id = R.id.tv_shop_price_copy;
      TextView tvShopPriceCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvShopPriceCopy == null) {
        break missingId;
      }

      id = R.id.tv_shop_price_text;
      TextView tvShopPriceText = ViewBindings.findChildViewById(rootView, id);
      if (tvShopPriceText == null) {
        break missingId;
      }

      id = R.id.tv_shop_sales;
      TextView tvShopSales = ViewBindings.findChildViewById(rootView, id);
      if (tvShopSales == null) {
        break missingId;
      }

      // rootView and rlLiveShop are the same object passed in two positions.
      return new IncludeLiveShopBinding((RelativeLayout) rootView, ivShopClose, layoutShopPrice,
          llShopExplan, rivShopCover, rlLiveShop, rlShopExplan, tvLimitNum, tvShopMask, tvShopName,
          tvShopPrice, tvShopPriceCopy, tvShopPriceText, tvShopSales);
    }
    // id holds the last id assigned, which is the lookup that broke out. For example, if only
    // tv_shop_sales is absent, the message names tv_shop_sales.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that expect a missing child must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
