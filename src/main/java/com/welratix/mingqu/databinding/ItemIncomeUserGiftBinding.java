/*
 * Binds the item_income_user_gift layout, a LinearLayout root, to seven children: a
 * CheckedTextView, a CircleImageView, an ImageView, a nested LinearLayout, a
 * NonSwipeableRecyclerView and two TextViews. inflate builds the tree and calls bind, and bind can
 * also wrap a tree inflated elsewhere. Each child is resolved once into a final field, so callers
 * reach the nested layout and the list directly without searching again.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemIncomeUserGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView incomeDetailCheck;

  @NonNull
  public final CircleImageView ivUserHeader;

  @NonNull
  public final ImageView ivUserLevel;

  @NonNull
  public final LinearLayout layoutGiftIncome;

  @NonNull
  public final NonSwipeableRecyclerView recycleGift;

  @NonNull
  public final TextView tvGiftIncome;

  @NonNull
  public final TextView tvUserName;

  private ItemIncomeUserGiftBinding(@NonNull LinearLayout rootView,
      @NonNull CheckedTextView incomeDetailCheck, @NonNull CircleImageView ivUserHeader,
      @NonNull ImageView ivUserLevel, @NonNull LinearLayout layoutGiftIncome,
      @NonNull NonSwipeableRecyclerView recycleGift, @NonNull TextView tvGiftIncome,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.incomeDetailCheck = incomeDetailCheck;
    this.ivUserHeader = ivUserHeader;
    this.ivUserLevel = ivUserLevel;
    this.layoutGiftIncome = layoutGiftIncome;
    this.recycleGift = recycleGift;
    this.tvGiftIncome = tvGiftIncome;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIncomeUserGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIncomeUserGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater returns this layout's own root, sized by the
    // parent's LayoutParams, rather than the parent.
    View root = inflater.inflate(R.layout.item_income_user_gift, parent, false);
    if (attachToParent) {
      // This adds the root at the end of parent; it dereferences parent, so a null parent works
      // only with attachToParent false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIncomeUserGiftBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The seven lookups run in the order of the fields and stop at the first one that returns
    // null. For example, if the first four children are found but recycle_gift is not, id is
    // R.id.recycle_gift at the break; tv_gift_income and tv_user_name are never looked up, and the
    // error names only recycle_gift.
    missingId: {
      id = R.id.income_detail_check;
      CheckedTextView incomeDetailCheck = ViewBindings.findChildViewById(rootView, id);
      if (incomeDetailCheck == null) {
        break missingId;
      }

      id = R.id.iv_user_header;
      CircleImageView ivUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivUserHeader == null) {
        break missingId;
      }

      id = R.id.iv_user_level;
      ImageView ivUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivUserLevel == null) {
        break missingId;
      }

      id = R.id.layout_gift_income;
      // layout_gift_income is a LinearLayout nested under the root, which is also a LinearLayout,
      // so the two fields can hold different views of the same type.
      LinearLayout layoutGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftIncome == null) {
        break missingId;
      }

      id = R.id.recycle_gift;
      NonSwipeableRecyclerView recycleGift = ViewBindings.findChildViewById(rootView, id);
      if (recycleGift == null) {
        break missingId;
      }

      id = R.id.tv_gift_income;
      TextView tvGiftIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftIncome == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // This line is reached only when all seven children exist, and the cast requires the root
      // itself to be a LinearLayout.
      return new ItemIncomeUserGiftBinding((LinearLayout) rootView, incomeDetailCheck, ivUserHeader,
          ivUserLevel, layoutGiftIncome, recycleGift, tvGiftIncome, tvUserName);
    }
    // The numeric id is turned into a package:type/entry name, so the error identifies the missing
    // child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
