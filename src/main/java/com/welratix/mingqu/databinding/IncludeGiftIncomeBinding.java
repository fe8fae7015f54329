/*
 * Binds the include_gift_income layout to typed fields, so callers can reach its checkbox, logo,
 * nested layouts and text views without repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind resolves all thirteen child views by ID and only then calls
 * the private constructor, so an instance exists only when every view was found. bind can also be
 * called on a tree inflated elsewhere, as long as its root is a LinearLayout. Each reference is
 * final and set once.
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

public final class IncludeGiftIncomeBinding implements ViewBinding {
  /**
   * The view passed to bind, which getRoot returns unchanged; it is the layout's top LinearLayout,
   * separate from layoutGiftIncome, which is looked up as a child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox giftIncomeCheck;

  @NonNull
  public final ImageView ivIncomeLogo;

  @NonNull
  public final LinearLayout layoutGiftIncome;

  @NonNull
  public final RelativeLayout rlEmojiIncome;

  @NonNull
  public final RelativeLayout rlGiftDetail;

  @NonNull
  public final TextView tvCommissionRate;

  @NonNull
  public final TextView tvEmojiCommissionRate;

  @NonNull
  public final TextView tvEmojiDetail;

  @NonNull
  public final TextView tvEmojiHint;

  @NonNull
  public final TextView tvGiftDetail;

  @NonNull
  public final TextView tvGiftIncome;

  @NonNull
  public final TextView tvIncomeHint;

  @NonNull
  public final TextView tvIncomeLabel;

  /**
   * Private because only bind calls this, after every lookup has succeeded, so each field really
   * is non-null as annotated.
   */
  private IncludeGiftIncomeBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox giftIncomeCheck, @NonNull ImageView ivIncomeLogo,
      @NonNull LinearLayout layoutGiftIncome, @NonNull RelativeLayout rlEmojiIncome,
      @NonNull RelativeLayout rlGiftDetail, @NonNull TextView tvCommissionRate,
      @NonNull TextView tvEmojiCommissionRate, @NonNull TextView tvEmojiDetail,
      @NonNull TextView tvEmojiHint, @NonNull TextView tvGiftDetail, @NonNull TextView tvGiftIncome,
      @NonNull TextView tvIncomeHint, @NonNull TextView tvIncomeLabel) {
    this.rootView = rootView;
    this.giftIncomeCheck = giftIncomeCheck;
    this.ivIncomeLogo = ivIncomeLogo;
    this.layoutGiftIncome = layoutGiftIncome;
    this.rlEmojiIncome = rlEmojiIncome;
    this.rlGiftDetail = rlGiftDetail;
    this.tvCommissionRate = tvCommissionRate;
    this.tvEmojiCommissionRate = tvEmojiCommissionRate;
    this.tvEmojiDetail = tvEmojiDetail;
    this.tvEmojiHint = tvEmojiHint;
    this.tvGiftDetail = tvGiftDetail;
    this.tvGiftIncome = tvGiftIncome;
    this.tvIncomeHint = tvIncomeHint;
    this.tvIncomeLabel = tvIncomeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeGiftIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeGiftIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // parameters and the returned view is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.include_gift_income, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeGiftIncomeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    missingId: {
      // Each step stores the ID before searching, so a break reports exactly that view; lookups
      // run in field order and stop at the first miss. For example, if iv_income_logo is absent,
      // the block exits with id set to R.id.iv_income_logo and the remaining eleven lookups never
      // run.
      id = R.id.gift_income_check;
      CheckBox giftIncomeCheck = ViewBindings.findChildViewById(rootView, id);
      if (giftIncomeCheck == null) {
        break missingId;
      }

      id = R.id.iv_income_logo;
      ImageView ivIncomeLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivIncomeLogo == null) {
        break missingId;
      }

      id = R.id.layout_gift_income;
      LinearLayout layoutGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftIncome == null) {
        break missingId;
      }

      id = R.id.rl_emoji_income;
      RelativeLayout rlEmojiIncome = ViewBindings.findChildViewById(rootView, id);
      if (rlEmojiIncome == null) {
        break missingId;
      }

      id = R.id.rl_gift_detail;
      RelativeLayout rlGiftDetail = ViewBindings.findChildViewById(rootView, id);
      if (rlGiftDetail == null) {
        break missingId;
      }

      id = R.id.tv_commission_rate;
      TextView tvCommissionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvCommissionRate == null) {
        break missingId;
      }

      id = R.id.tv_emoji_commission_rate;
      TextView tvEmojiCommissionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiCommissionRate == null) {
        break missingId;
      }

      id = R.id.tv_emoji_detail;
      TextView tvEmojiDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiDetail == null) {
        break missingId;
      }

      id = R.id.tv_emoji_hint;
      TextView tvEmojiHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiHint == null) {
        break missingId;
      }

      id = R.id.tv_gift_detail;
      TextView tvGiftDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDetail == null) {
        break missingId;
      }

      id = R.id.tv_gift_income;
      TextView tvGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftIncome == null) {
        break missingId;
      }

      id = R.id.tv_income_hint;
      TextView tvIncomeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeHint == null) {
        break missingId;
      }

      id = R.id.tv_income_label;
      TextView tvIncomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type fails here
      // with ClassCastException rather than with the missing-view error.
      return new IncludeGiftIncomeBinding((LinearLayout) rootView, giftIncomeCheck, ivIncomeLogo,
          layoutGiftIncome, rlEmojiIncome, rlGiftDetail, tvCommissionRate, tvEmojiCommissionRate,
          tvEmojiDetail, tvEmojiHint, tvGiftDetail, tvGiftIncome, tvIncomeHint, tvIncomeLabel);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name so the exception message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
