/*
 * Builds a typed holder for the fragment_search_user layout, rooted at a LinearLayout, with
 * twenty-one required children. These mix platform widgets with a SmartRefreshLayout from the
 * scwang refresh library. Both inflate methods create the tree and pass its root to bind. bind
 * fetches each child by id in a fixed order and builds the instance only when all of them are
 * present. The first id with no matching view ends the method with a NullPointerException naming
 * that id, so callers get either a fully populated object or an exception.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A view binding class for the fragment_search_user.xml layout file.
 */
public final class FragmentSearchUserBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and typed as LinearLayout to match the cast in bind.
   */
  private final LinearLayout rootView;

  /**
   * Typed CheckBox, so the view at cb_sort_price must be a CheckBox or a subclass; tvSortPrice is
   * a separate TextView found under its own id.
   */
  public final CheckBox cbSortPrice;

  public final ImageView ivCityArrow;

  public final ImageView ivDistanceArrow;

  public final ImageView ivTypeArrow;

  public final LinearLayout layoutCity;

  public final LinearLayout layoutDistance;

  public final LinearLayout layoutGoodsTab;

  public final LinearLayout layoutGroupShopTab;

  public final LinearLayout layoutTabList;

  public final LinearLayout layoutType;

  public final RecyclerView recycleSearchUser;

  public final RecyclerView recycleType;

  /**
   * Declared with the scwang SmartRefreshLayout class, so the layout must place that class or a
   * subclass at swipe_load_refresh, or bind fails with ClassCastException.
   */
  public final SmartRefreshLayout swipeLoadRefresh;

  public final TextView tvCity;

  public final TextView tvDistance;

  public final TextView tvNearby;

  public final TextView tvSortNew;

  public final TextView tvSortPrice;

  public final TextView tvSortSales;

  public final TextView tvType;

  /**
   * Declared as plain View, so any view class at view_hide satisfies the lookup; callers must cast
   * it themselves to use anything more specific.
   */
  public final View viewHide;

  /**
   * Private, so every instance comes from bind, which only reaches this call once all twenty-one
   * lookups have returned non-null views.
   */
  private FragmentSearchUserBinding(LinearLayout rootView, CheckBox cbSortPrice,
      ImageView ivCityArrow, ImageView ivDistanceArrow, ImageView ivTypeArrow,
      LinearLayout layoutCity, LinearLayout layoutDistance, LinearLayout layoutGoodsTab,
      LinearLayout layoutGroupShopTab, LinearLayout layoutTabList, LinearLayout layoutType,
      RecyclerView recycleSearchUser, RecyclerView recycleType,
      SmartRefreshLayout swipeLoadRefresh, TextView tvCity, TextView tvDistance, TextView tvNearby,
      TextView tvSortNew, TextView tvSortPrice, TextView tvSortSales, TextView tvType,
      View viewHide) {
    this.rootView = rootView;
    this.cbSortPrice = cbSortPrice;
    this.ivCityArrow = ivCityArrow;
    this.ivDistanceArrow = ivDistanceArrow;
    this.ivTypeArrow = ivTypeArrow;
    this.layoutCity = layoutCity;
    this.layoutDistance = layoutDistance;
    this.layoutGoodsTab = layoutGoodsTab;
    this.layoutGroupShopTab = layoutGroupShopTab;
    this.layoutTabList = layoutTabList;
    this.layoutType = layoutType;
    this.recycleSearchUser = recycleSearchUser;
    this.recycleType = recycleType;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvCity = tvCity;
    this.tvDistance = tvDistance;
    this.tvNearby = tvNearby;
    this.tvSortNew = tvSortNew;
    this.tvSortPrice = tvSortPrice;
    this.tvSortSales = tvSortSales;
    this.tvType = tvType;
    this.viewHide = viewHide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no parent layout parameters apply and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the returned view is the layout's own root rather than the parent;
    // bind depends on that for its LinearLayout cast.
    View root = inflater.inflate(R.layout.fragment_search_user, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so later ids are never tried and
      // only one missing id is reported per call, even if several are absent.
      id = R.id.cb_sort_price;
      // The generic lookup takes its target class from the variable's type, so a view of another
      // class at this id raises ClassCastException instead of the missing-view
      // NullPointerException.
      CheckBox cbSortPrice = ViewBindings.findChildViewById(rootView, id);
      if (cbSortPrice == null) {
        break missingId;
      }

      id = R.id.iv_city_arrow;
      ImageView ivCityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCityArrow == null) {
        break missingId;
      }

      id = R.id.iv_distance_arrow;
      ImageView ivDistanceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDistanceArrow == null) {
        break missingId;
      }

      id = R.id.iv_type_arrow;
      ImageView ivTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeArrow == null) {
        break missingId;
      }

      id = R.id.layout_city;
      LinearLayout layoutCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCity == null) {
        break missingId;
      }

      id = R.id.layout_distance;
      LinearLayout layoutDistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutDistance == null) {
        break missingId;
      }

      id = R.id.layout_goods_tab;
      LinearLayout layoutGoodsTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoodsTab == null) {
        break missingId;
      }

      id = R.id.layout_group_shop_tab;
      LinearLayout layoutGroupShopTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupShopTab == null) {
        break missingId;
      }

      id = R.id.layout_tab_list;
      LinearLayout layoutTabList = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabList == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      id = R.id.recycle_search_user;
      RecyclerView recycleSearchUser = ViewBindings.findChildViewById(rootView, id);
      if (recycleSearchUser == null) {
        break missingId;
      }

      id = R.id.recycle_type;
      RecyclerView recycleType = ViewBindings.findChildViewById(rootView, id);
      if (recycleType == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_nearby;
      TextView tvNearby = ViewBindings.findChildViewById(rootView, id);
      if (tvNearby == null) {
        break missingId;
      }

      id = R.id.tv_sort_new;
      TextView tvSortNew = ViewBindings.findChildViewById(rootView, id);
      if (tvSortNew == null) {
        break missingId;
      }

      id = R.id.tv_sort_price;
      TextView tvSortPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSortPrice == null) {
        break missingId;
      }

      id = R.id.tv_sort_sales;
      TextView tvSortSales = ViewBindings.findChildViewById(rootView, id);
      if (tvSortSales == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.view_hide;
      // Because this lookup is typed View, this step can fail only when no view with the id
      // exists, never because of its class.
      View viewHide = ViewBindings.findChildViewById(rootView, id);
      if (viewHide == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; it runs only after every child
      // lookup has succeeded.
      return new FragmentSearchUserBinding((LinearLayout) rootView, cbSortPrice, ivCityArrow,
          ivDistanceArrow, ivTypeArrow, layoutCity, layoutDistance, layoutGoodsTab,
          layoutGroupShopTab, layoutTabList, layoutType, recycleSearchUser, recycleType,
          swipeLoadRefresh, tvCity, tvDistance, tvNearby, tvSortNew, tvSortPrice, tvSortSales,
          tvType, viewHide);
    }
    // id still holds the failing id when the labeled block is left. For example, if both
    // layout_type and tv_type are absent, only layout_type is named, because its check comes first
    // and ends the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
