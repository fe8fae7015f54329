/*
 * Binds the item_income_gift layout, a RelativeLayout root, to a CircleImageView and three
 * TextViews. inflate creates the tree and passes it to bind, and bind can also wrap an existing
 * tree. Each child view is resolved once into a final field, so later reads need no lookup.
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

public final class ItemIncomeGiftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView ivGiftIcon;

  @NonNull
  public final TextView tvGiftIncome;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvTime;

  private ItemIncomeGiftBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView ivGiftIcon, @NonNull TextView tvGiftIncome,
      @NonNull TextView tvGiftName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivGiftIcon = ivGiftIcon;
    this.tvGiftIncome = tvGiftIncome;
    this.tvGiftName = tvGiftName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIncomeGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIncomeGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root comes back even when a parent is given; the parent only
    // shapes its LayoutParams.
    View root = inflater.inflate(R.layout.item_income_gift, parent, false);
    if (attachToParent) {
      // This needs a non-null parent, since it is dereferenced whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIncomeGiftBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Children are checked in field order, and the first missing one ends the search. If
    // iv_gift_icon and tv_gift_income are present but tv_gift_name is not, id holds
    // R.id.tv_gift_name at the break, and tv_time is never looked up.
    missingId: {
      id = R.id.iv_gift_icon;
      CircleImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
        break missingId;
      }

      id = R.id.tv_gift_income;
      TextView tvGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftIncome == null) {
        break missingId;
      }

      id = R.id.tv_gift_name;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This line runs only when all four children were found, and the root must be a
      // RelativeLayout for the cast to pass.
      return new ItemIncomeGiftBinding((RelativeLayout) rootView, ivGiftIcon, tvGiftIncome,
          tvGiftName, tvTime);
    }
    // The failing id is turned into its resource name so the message says which child the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
