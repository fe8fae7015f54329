/*
 * Gives typed access to the views of the item_bank_card layout: a RelativeLayout root with two
 * images, five text labels and a plain View. Both inflate overloads end in bind, which looks up
 * each required child by id and calls the private constructor only once all eight are found, so
 * every public field of a returned binding is non-null. When a child is absent, bind throws a
 * NullPointerException naming that view's resource instead of returning a partial object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemBankCardBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, which returns it typed as
   * RelativeLayout rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBankBg;

  @NonNull
  public final ImageView ivBankIcon;

  @NonNull
  public final TextView tvBankCardNum;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBankType;

  @NonNull
  public final TextView tvUnbindBank;

  @NonNull
  public final TextView tvWatchNum;

  @NonNull
  public final View viewLine;

  private ItemBankCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBankBg,
      @NonNull ImageView ivBankIcon, @NonNull TextView tvBankCardNum,
      @NonNull TextView tvBankName, @NonNull TextView tvBankType, @NonNull TextView tvUnbindBank,
      @NonNull TextView tvWatchNum, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivBankBg = ivBankBg;
    this.ivBankIcon = ivBankIcon;
    this.tvBankCardNum = tvBankCardNum;
    this.tvBankName = tvBankName;
    this.tvBankType = tvBankType;
    this.tvUnbindBank = tvUnbindBank;
    this.tvWatchNum = tvWatchNum;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBankCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout_ attributes on the XML root are not turned into layout
    // params for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBankCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it build the root's layout params from the parent type,
    // while false keeps the root detached; attaching happens below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_bank_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBankCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup, so a break out of this block leaves it holding the id
    // that was not found. Lookups run in the order written and stop at the first miss: if
    // tv_bank_name and view_line are both absent, the break comes at tv_bank_name and only that
    // name is reported.
    missingId: {
      id = R.id.iv_bank_bg;
      ImageView ivBankBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBankBg == null) {
        break missingId;
      }

      id = R.id.iv_bank_icon;
      ImageView ivBankIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBankIcon == null) {
        break missingId;
      }

      id = R.id.tv_bank_card_num;
      TextView tvBankCardNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCardNum == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_bank_type;
      TextView tvBankType = ViewBindings.findChildViewById(rootView, id);
      if (tvBankType == null) {
        break missingId;
      }

      id = R.id.tv_unbind_bank;
      TextView tvUnbindBank = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbindBank == null) {
        break missingId;
      }

      id = R.id.tv_watch_num;
      TextView tvWatchNum = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchNum == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast assumes the XML root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ItemBankCardBinding((RelativeLayout) rootView, ivBankBg, ivBankIcon,
          tvBankCardNum, tvBankName, tvBankType, tvUnbindBank, tvWatchNum, viewLine);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
