/*
 * Wraps the views of the shop window fragment layout. inflate builds the tree from
 * fragment_shop_window and passes its root to bind, which finds the one required child by id and
 * stores both views. The root is also the refresh layout, so getRoot and swipeLoadRefresh return
 * the same object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the views of fragment_shop_window, whose root is the SmartRefreshLayout itself.
 */
public final class FragmentShopWindowBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recycleShop;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  private FragmentShopWindowBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView recycleShop, @NonNull SmartRefreshLayout swipeLoadRefresh) {
    this.rootView = rootView;
    this.recycleShop = recycleShop;
    this.swipeLoadRefresh = swipeLoadRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the view is added to it in a separate step.
    // bind therefore always gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_shop_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopWindowBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this labeled block to the error path below, where id still
    // holds the id that was not found.
    missingId: {
      id = R.id.recycle_shop;
      RecyclerView recycleShop = ViewBindings.findChildViewById(rootView, id);
      if (recycleShop == null) {
        break missingId;
      }

      // No lookup is needed for the refresh layout: the cast throws ClassCastException if the
      // layout root is another type.
      SmartRefreshLayout swipeLoadRefresh = (SmartRefreshLayout) rootView;

      return new FragmentShopWindowBinding((SmartRefreshLayout) rootView, recycleShop,
          swipeLoadRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
