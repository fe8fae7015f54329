/*
 * Binds the activity_ds_home_page layout to typed fields for its tab row, three text views and a
 * ViewPager2. As in other bindings of this kind, inflate produces the view tree and passes its
 * root to bind, which looks up each id in order and builds the object only when all five views
 * exist. A missing view makes bind throw with the resource name of the first id it could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

public final class ActivityDsHomePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutTab;

  @NonNull
  public final TextView tvDsHome;

  @NonNull
  public final TextView tvPremiumProduct;

  @NonNull
  public final TextView tvStartLivet;

  /**
   * Holds the ViewPager2 found in the layout; this binding only locates it, and any adapter or
   * page setup is left to the caller.
   */
  @NonNull
  public final ViewPager2 viewPager2Ds;

  private ActivityDsHomePageBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layoutTab, @NonNull TextView tvDsHome,
      @NonNull TextView tvPremiumProduct, @NonNull TextView tvStartLivet,
      @NonNull ViewPager2 viewPager2Ds) {
    this.rootView = rootView;
    this.layoutTab = layoutTab;
    this.tvDsHome = tvDsHome;
    this.tvPremiumProduct = tvPremiumProduct;
    this.tvStartLivet = tvStartLivet;
    this.viewPager2Ds = viewPager2Ds;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDsHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDsHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches manually below, so bind always starts from the
    // layout root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_ds_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, and each of the five ids must exist somewhere beneath it.
   */
  @NonNull
  public static ActivityDsHomePageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it holding the first id that was not found.
    missingId: {
      id = R.id.layout_tab;
      RelativeLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.tv_ds_home;
      TextView tvDsHome = ViewBindings.findChildViewById(rootView, id);
      if (tvDsHome == null) {
        break missingId;
      }

      id = R.id.tv_premium_product;
      TextView tvPremiumProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumProduct == null) {
        break missingId;
      }

      id = R.id.tv_start_livet;
      TextView tvStartLivet = ViewBindings.findChildViewById(rootView, id);
      if (tvStartLivet == null) {
        break missingId;
      }

      id = R.id.viewPager2_ds;
      ViewPager2 viewPager2Ds = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Ds == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout, even after all
      // lookups succeed.
      return new ActivityDsHomePageBinding((LinearLayout) rootView, layoutTab, tvDsHome,
          tvPremiumProduct, tvStartLivet, viewPager2Ds);
    }
    // Converts the id to a package:id/name string so the exception names the missing view, e.g.
    // package:id/tv_ds_home.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
