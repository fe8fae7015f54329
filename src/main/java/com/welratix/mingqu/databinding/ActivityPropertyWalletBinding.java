/*
 * Holds typed references to the views of the activity_property_wallet layout: its root
 * LinearLayout plus thirteen descendants looked up by id. The two inflate methods build the view
 * tree from the layout and pass its root to bind, and bind can also wrap a tree that already
 * exists. bind checks every id in a fixed order and throws on the first one it cannot find, so any
 * instance it returns has all fields filled. The references are final, so an instance stays tied
 * to the tree it was built from, and a newly inflated tree needs a new bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class ActivityPropertyWalletBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, whose return type is narrowed from View to
   * LinearLayout so callers get the concrete layout without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivWalletBg;

  @NonNull
  public final LinearLayout layoutWalletBt;

  /**
   * Declared as NonSwipeableRecyclerView, so the element with id recycle_wallet must be that class
   * or a subclass; any other type makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleWallet;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvTab;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWalletBalance;

  @NonNull
  public final TextView tvWalletCash;

  @NonNull
  public final TextView tvWalletMore;

  @NonNull
  public final TextView tvWalletRecharge;

  @NonNull
  public final View viewLine;

  /**
   * Typed as CheckBox, so the wallet_switch element must be a CheckBox or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final CheckBox walletSwitch;

  /**
   * Private, so instances come only from bind; it only stores what bind found, and because many
   * neighbouring parameters share the TextView type, the call in bind must keep this exact order
   * for each view to land in its own field.
   */
  private ActivityPropertyWalletBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivWalletBg, @NonNull LinearLayout layoutWalletBt,
      @NonNull NonSwipeableRecyclerView recycleWallet, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvTab, @NonNull TextView tvTitle, @NonNull TextView tvWalletBalance,
      @NonNull TextView tvWalletCash, @NonNull TextView tvWalletMore,
      @NonNull TextView tvWalletRecharge, @NonNull View viewLine, @NonNull CheckBox walletSwitch) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivWalletBg = ivWalletBg;
    this.layoutWalletBt = layoutWalletBt;
    this.recycleWallet = recycleWallet;
    this.rlTitle = rlTitle;
    this.tvTab = tvTab;
    this.tvTitle = tvTitle;
    this.tvWalletBalance = tvWalletBalance;
    this.tvWalletCash = tvWalletCash;
    this.tvWalletMore = tvWalletMore;
    this.tvWalletRecharge = tvWalletRecharge;
    this.viewLine = viewLine;
    this.walletSwitch = walletSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPropertyWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater no ViewGroup to build LayoutParams from, so layout_
    // attributes on the layout's root element are not applied until the caller attaches the view
    // with params of its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPropertyWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so it only supplies LayoutParams; inflating
    // with true would return the parent instead of the layout root, and bind needs the layout
    // root.
    View root = inflater.inflate(R.layout.activity_property_wallet, parent, false);
    // A true flag requires a non-null parent; a null parent makes addView throw
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPropertyWalletBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so after a break it still holds the id of the first view
    // that was not found.
    int id;
    // Leaving this labeled block by break is the only way to reach the throw below; the success
    // path returns from inside it.
    missingId: {
      id = R.id.iv_back;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches; its generic result is cast to the variable type, so a view of
      // another class under this id throws ClassCastException here instead.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_wallet_bg;
      ImageView ivWalletBg = ViewBindings.findChildViewById(rootView, id);
      if (ivWalletBg == null) {
        break missingId;
      }

      id = R.id.layout_wallet_bt;
      LinearLayout layoutWalletBt = ViewBindings.findChildViewById(rootView, id);
      if (layoutWalletBt == null) {
        break missingId;
      }

      id = R.id.recycle_wallet;
      NonSwipeableRecyclerView recycleWallet = ViewBindings.findChildViewById(rootView, id);
      if (recycleWallet == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab;
      TextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_wallet_balance;
      TextView tvWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBalance == null) {
        break missingId;
      }

      id = R.id.tv_wallet_cash;
      TextView tvWalletCash = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletCash == null) {
        break missingId;
      }

      id = R.id.tv_wallet_more;
      TextView tvWalletMore = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletMore == null) {
        break missingId;
      }

      id = R.id.tv_wallet_recharge;
      TextView tvWalletRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletRecharge == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.wallet_switch;
      CheckBox walletSwitch = ViewBindings.findChildViewById(rootView, id);
      if (walletSwitch == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a root of another type
      // passes every lookup and then throws ClassCastException here.
      return new ActivityPropertyWalletBinding((LinearLayout) rootView, ivBack, ivWalletBg,
          layoutWalletBt, recycleWallet, rlTitle, tvTab, tvTitle, tvWalletBalance, tvWalletCash,
          tvWalletMore, tvWalletRecharge, viewLine, walletSwitch);
    }
    // getResourceName turns the int id into its full package:type/entry name, so a missing
    // tv_wallet_cash gives a message ending in id/tv_wallet_cash.
    String missingId = rootView.getResources().getResourceName(id);
    // It is thrown as NullPointerException even though nothing null was dereferenced; it marks a
    // layout that lacks a view this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
