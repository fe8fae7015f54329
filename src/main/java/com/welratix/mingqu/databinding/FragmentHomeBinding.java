/*
 * Binds the home screen layout, whose root is a SmartRefreshLayout wrapping a refresh header, a
 * search icon, two RelativeLayout containers, a tab bar and a horizontal ViewPager2. inflate
 * builds the tree, and bind fills seven fields, six by id lookup and one straight from the root,
 * throwing with the first missing id. Because homeSwipe is the root itself, homeSwipe and getRoot
 * hand back the same object, so refresh settings made through either apply to one view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.HomeRefreshHeader;
import com.welratix.mingqu.view.refresh.HorizontalViewPager2;
import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 首页
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Same instance as homeSwipe.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final HomeRefreshHeader homeRefreshHeader;

  /**
   * Taken directly from rootView rather than searched, since findChildViewById only looks among
   * the root's descendants and would never return the root.
   */
  @NonNull
  public final SmartRefreshLayout homeSwipe;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RelativeLayout layoutHomeBg;

  @NonNull
  public final RelativeLayout layoutTabHome;

  @NonNull
  public final CommonTabLayout tabHome;

  /**
   * Typed as the app's HorizontalViewPager2, so bind needs exactly that class or a subclass under
   * viewPager2_name.
   */
  @NonNull
  public final HorizontalViewPager2 viewPager2Name;

  private FragmentHomeBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull HomeRefreshHeader homeRefreshHeader, @NonNull SmartRefreshLayout homeSwipe,
      @NonNull ImageView ivSearch, @NonNull RelativeLayout layoutHomeBg,
      @NonNull RelativeLayout layoutTabHome, @NonNull CommonTabLayout tabHome,
      @NonNull HorizontalViewPager2 viewPager2Name) {
    this.rootView = rootView;
    this.homeRefreshHeader = homeRefreshHeader;
    this.homeSwipe = homeSwipe;
    this.ivSearch = ivSearch;
    this.layoutHomeBg = layoutHomeBg;
    this.layoutTabHome = layoutTabHome;
    this.tabHome = tabHome;
    this.viewPager2Name = viewPager2Name;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order; the first that returns null decides which id the exception
      // reports, even if later ones are also missing.
      id = R.id.home_refresh_header;
      HomeRefreshHeader homeRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeRefreshHeader == null) {
        break missingId;
      }

      // No id is stored for this step, so id still holds home_refresh_header; that is harmless
      // because this step cannot break.
      SmartRefreshLayout homeSwipe = (SmartRefreshLayout) rootView;

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layout_home_bg;
      RelativeLayout layoutHomeBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeBg == null) {
        break missingId;
      }

      id = R.id.layout_tab_home;
      RelativeLayout layoutTabHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabHome == null) {
        break missingId;
      }

      id = R.id.tab_home;
      CommonTabLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.viewPager2_name;
      HorizontalViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      // Both casts are to the same type, so the root and homeSwipe arguments are one object.
      return new FragmentHomeBinding((SmartRefreshLayout) rootView, homeRefreshHeader, homeSwipe,
          ivSearch, layoutHomeBg, layoutTabHome, tabHome, viewPager2Name);
    }
    // Names the id stored just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
