/*
 * Binds the lucky bag dialog layout, R.layout.dialog_lucky_bag, to typed fields. It inflates the
 * layout, or takes a root that is already inflated, and looks up eight required child views by id,
 * storing them beside the root. Both inflate overloads end in bind, which is the only caller of
 * the private constructor, so every instance holds all eight views. A missing view makes bind
 * throw NullPointerException naming the first absent id in lookup order.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

public final class DialogLuckyBagBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivLuckyBagClose;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final LinearLayout layoutLuckyBagTabs;

  @NonNull
  public final TextView tvLuckyBagRule;

  @NonNull
  public final TextView tvTabLaunch;

  @NonNull
  public final TextView tvTabRecord;

  @NonNull
  public final ViewPager2 viewPagerLuckyBag;

  private DialogLuckyBagBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout appDialogBottomSurface, @NonNull ImageView ivLuckyBagClose,
      @NonNull ImageView ivTopBg, @NonNull LinearLayout layoutLuckyBagTabs,
      @NonNull TextView tvLuckyBagRule, @NonNull TextView tvTabLaunch,
      @NonNull TextView tvTabRecord, @NonNull ViewPager2 viewPagerLuckyBag) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivLuckyBagClose = ivLuckyBagClose;
    this.ivTopBg = ivTopBg;
    this.layoutLuckyBagTabs = layoutLuckyBagTabs;
    this.tvLuckyBagRule = tvLuckyBagRule;
    this.tvTabLaunch = tvTabLaunch;
    this.tvTabRecord = tvTabRecord;
    this.viewPagerLuckyBag = viewPagerLuckyBag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout_
    // attributes on the root element are not applied by this inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false: with true, inflate would return the parent instead of the layout root,
    // and bind would then search from the wrong view and cast it.
    View root = inflater.inflate(R.layout.dialog_lucky_bag, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; the one-argument inflate never
      // takes this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // A failed lookup breaks past the return with id still set to the id it just tried. For
    // example, if iv_top_bg is absent, the first two lookups succeed, id becomes R.id.iv_top_bg,
    // and that id is reported below.
    missingId: {
      id = R.id.app_dialog_bottom_surface;
      FrameLayout appDialogBottomSurface = ViewBindings.findChildViewById(rootView, id);
      if (appDialogBottomSurface == null) {
        break missingId;
      }

      id = R.id.iv_lucky_bag_close;
      ImageView ivLuckyBagClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLuckyBagClose == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.layout_lucky_bag_tabs;
      LinearLayout layoutLuckyBagTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutLuckyBagTabs == null) {
        break missingId;
      }

      id = R.id.tv_lucky_bag_rule;
      TextView tvLuckyBagRule = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyBagRule == null) {
        break missingId;
      }

      id = R.id.tv_tab_launch;
      TextView tvTabLaunch = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLaunch == null) {
        break missingId;
      }

      id = R.id.tv_tab_record;
      TextView tvTabRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvTabRecord == null) {
        break missingId;
      }

      id = R.id.view_pager_lucky_bag;
      ViewPager2 viewPagerLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLuckyBag == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout; a root of any other type throws
      // ClassCastException here, after every lookup has passed.
      return new DialogLuckyBagBinding((RelativeLayout) rootView, appDialogBottomSurface,
          ivLuckyBagClose, ivTopBg, layoutLuckyBagTabs, tvLuckyBagRule, tvTabLaunch, tvTabRecord,
          viewPagerLuckyBag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
