/*
 * Binds the item_diamond_income layout, a ConstraintLayout root with a CircleImageView, a
 * LinearLayout, five TextViews and a plain View. The single-argument inflate delegates to the
 * three-argument one, which inflates, optionally attaches to parent, and calls bind. bind fetches
 * the eight children by id in a fixed order and throws a NullPointerException naming the first id
 * it fails to find. Otherwise it passes them all to the private constructor, whose final fields
 * keep them for the life of the binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemDiamondIncomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civAnchor;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView tvAnchorName;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvIncomeNum;

  @NonNull
  public final TextView tvIncomeTime;

  @NonNull
  public final TextView tvIncomeTitle;

  /**
   * Typed as plain View, so bind accepts any view class under view_line without a cast failure.
   */
  @NonNull
  public final View viewLine;

  /**
   * Called only from bind, after every view has been checked for null.
   */
  private ItemDiamondIncomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civAnchor, @NonNull LinearLayout layoutTitle,
      @NonNull TextView tvAnchorName, @NonNull TextView tvBalance, @NonNull TextView tvIncomeNum,
      @NonNull TextView tvIncomeTime, @NonNull TextView tvIncomeTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.civAnchor = civAnchor;
    this.layoutTitle = layoutTitle;
    this.tvAnchorName = tvAnchorName;
    this.tvBalance = tvBalance;
    this.tvIncomeNum = tvIncomeNum;
    this.tvIncomeTime = tvIncomeTime;
    this.tvIncomeTitle = tvIncomeTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiamondIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiamondIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is fixed, and because attachToRoot is false the parent only supplies
    // LayoutParams here.
    View root = inflater.inflate(R.layout.item_diamond_income, parent, false);
    if (attachToParent) {
      // Attachment is done by hand so that the binding's root stays the inflated ConstraintLayout.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiamondIncomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the constructor call and lands on the error path, with id still holding the id
    // that just failed.
    missingId: {
      id = R.id.civ_anchor;
      CircleImageView civAnchor = ViewBindings.findChildViewById(rootView, id);
      if (civAnchor == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tv_anchor_name;
      TextView tvAnchorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorName == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_income_num;
      TextView tvIncomeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeNum == null) {
        break missingId;
      }

      id = R.id.tv_income_time;
      TextView tvIncomeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeTime == null) {
        break missingId;
      }

      id = R.id.tv_income_title;
      TextView tvIncomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      // Any view type matches here, so only absence, not class, can fail this last lookup.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all eight
      // lookups have succeeded.
      return new ItemDiamondIncomeBinding((ConstraintLayout) rootView, civAnchor, layoutTitle,
          tvAnchorName, tvBalance, tvIncomeNum, tvIncomeTime, tvIncomeTitle, viewLine);
    }
    // getResourceName resolves the failed id against the root's resources to give a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
