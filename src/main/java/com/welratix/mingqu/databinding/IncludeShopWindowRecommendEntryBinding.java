/*
 * Inflates or wraps the recommend-entry layout and exposes its avatar, root layout and three text
 * views as typed fields. The inflate overloads hand the inflated root to bind, which checks the
 * children in a fixed order and either returns the holder or throws for the first id it cannot
 * find.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeShopWindowRecommendEntryBinding implements ViewBinding {
  /**
   * This is the same object as rlRecommendShop, since bind casts the root for both fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final RelativeLayout rlRecommendShop;

  @NonNull
  public final TextView tvEnterShopWindow;

  @NonNull
  public final TextView tvRecommendSales;

  @NonNull
  public final TextView tvRecommendTitle;

  private IncludeShopWindowRecommendEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull RelativeLayout rlRecommendShop,
      @NonNull TextView tvEnterShopWindow, @NonNull TextView tvRecommendSales,
      @NonNull TextView tvRecommendTitle) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.rlRecommendShop = rlRecommendShop;
    this.tvEnterShopWindow = tvEnterShopWindow;
    this.tvRecommendSales = tvRecommendSales;
    this.tvRecommendTitle = tvRecommendTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeShopWindowRecommendEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeShopWindowRecommendEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root instead of the parent, which bind
    // needs; attaching happens by hand afterwards, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.include_shop_window_recommend_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeShopWindowRecommendEntryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order civ_avatar, tv_enter_shop_window, tv_recommend_sales,
    // tv_recommend_title. A break leaves id at the failing view, so if the sales text is absent,
    // the message names tv_recommend_sales even when the title is also absent.
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      // The container is the root view itself, so no id lookup is done and a non-RelativeLayout
      // root fails with ClassCastException.
      RelativeLayout rlRecommendShop = (RelativeLayout) rootView;

      id = R.id.tv_enter_shop_window;
      TextView tvEnterShopWindow = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterShopWindow == null) {
        break missingId;
      }

      id = R.id.tv_recommend_sales;
      TextView tvRecommendSales = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendSales == null) {
        break missingId;
      }

      id = R.id.tv_recommend_title;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      return new IncludeShopWindowRecommendEntryBinding((RelativeLayout) rootView, civAvatar,
          rlRecommendShop, tvEnterShopWindow, tvRecommendSales, tvRecommendTitle);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
