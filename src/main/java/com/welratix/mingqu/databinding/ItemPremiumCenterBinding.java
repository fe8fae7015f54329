/*
 * Binds the item_premium_center layout, a RelativeLayout root with one RoundedImageView and four
 * text views, to typed fields. inflate builds the tree and passes the root to bind. bind finds
 * each child by id in a fixed order, returning a binding when all five exist and otherwise
 * throwing with the resource name of the first missing id.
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

public final class ItemPremiumCenterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Uses the makeramen RoundedImageView class, so the layout view with this id must be of that
   * type or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView rvProductCover;

  @NonNull
  public final TextView tvDecimalNumber;

  @NonNull
  public final TextView tvPriceCompliant;

  @NonNull
  public final TextView tvPriceInteger;

  @NonNull
  public final TextView tvProductName;

  private ItemPremiumCenterBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView rvProductCover, @NonNull TextView tvDecimalNumber,
      @NonNull TextView tvPriceCompliant, @NonNull TextView tvPriceInteger,
      @NonNull TextView tvProductName) {
    this.rootView = rootView;
    this.rvProductCover = rvProductCover;
    this.tvDecimalNumber = tvDecimalNumber;
    this.tvPriceCompliant = tvPriceCompliant;
    this.tvPriceInteger = tvPriceInteger;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPremiumCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPremiumCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when given a parent, so layout params still come from that
    // parent. addView runs only when attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_premium_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPremiumCenterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_product_cover;
      // Each lookup searches below the root only. With tv_decimal_number and tv_product_name both
      // missing, bind breaks at tv_decimal_number because it is checked first.
      RoundedImageView rvProductCover = ViewBindings.findChildViewById(rootView, id);
      if (rvProductCover == null) {
        break missingId;
      }

      id = R.id.tv_decimal_number;
      TextView tvDecimalNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDecimalNumber == null) {
        break missingId;
      }

      id = R.id.tv_price_compliant;
      TextView tvPriceCompliant = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceCompliant == null) {
        break missingId;
      }

      id = R.id.tv_price_integer;
      TextView tvPriceInteger = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceInteger == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five children are found, so a mistyped
      // root surfaces only when no id is missing.
      return new ItemPremiumCenterBinding((RelativeLayout) rootView, rvProductCover,
          tvDecimalNumber, tvPriceCompliant, tvPriceInteger, tvProductName);
    }
    // id holds the last assigned value, which is the id of the lookup that returned null;
    // getResourceName expands it into package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
