/*
 * Gives typed access to the views of the activity_pay_password layout. Both inflate overloads end
 * in bind, which also accepts a tree inflated elsewhere. bind looks up nineteen ids in a fixed
 * order and leaves its labelled block at the first null, then throws a NullPointerException naming
 * that id. When every lookup succeeds, it passes all the views to the private constructor. getRoot
 * returns the top RelativeLayout, and since every field is final, an instance keeps the views of
 * one inflation.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityPayPasswordBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the root to that class, which getRoot then returns
   * without a further check.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView keyboardDelete;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final LinearLayout llKeyboardBar;

  @NonNull
  public final LinearLayout llPasswordFooter;

  @NonNull
  public final NonSwipeableRecyclerView recycleKeystore;

  @NonNull
  public final RelativeLayout rlPassword;

  /**
   * tvCodeOne to tvCodeSix are six separate TextViews declared in alphabetical rather than
   * counting order, so code handling them in sequence must name each one itself.
   */
  @NonNull
  public final TextView tvCodeFive;

  @NonNull
  public final TextView tvCodeFour;

  @NonNull
  public final TextView tvCodeOne;

  @NonNull
  public final TextView tvCodeSix;

  @NonNull
  public final TextView tvCodeThree;

  @NonNull
  public final TextView tvCodeTwo;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvTab;

  @NonNull
  public final TextView tvTabDes;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvZero;

  /**
   * A nested binding rather than a View, built in bind from the view under include_title through
   * IncludeTopTitleBinding.bind.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  /**
   * Private and free of checks; only bind calls it, passing the views in this parameter order.
   */
  private ActivityPayPasswordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView keyboardDelete, @NonNull LinearLayout layoutPassword,
      @NonNull LinearLayout llKeyboardBar, @NonNull LinearLayout llPasswordFooter,
      @NonNull NonSwipeableRecyclerView recycleKeystore, @NonNull RelativeLayout rlPassword,
      @NonNull TextView tvCodeFive, @NonNull TextView tvCodeFour, @NonNull TextView tvCodeOne,
      @NonNull TextView tvCodeSix, @NonNull TextView tvCodeThree, @NonNull TextView tvCodeTwo,
      @NonNull TextView tvForgetPassword, @NonNull TextView tvTab, @NonNull TextView tvTabDes,
      @NonNull TextView tvTitle, @NonNull TextView tvZero,
      @NonNull IncludeTopTitleBinding includeTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.keyboardDelete = keyboardDelete;
    this.layoutPassword = layoutPassword;
    this.llKeyboardBar = llKeyboardBar;
    this.llPasswordFooter = llPasswordFooter;
    this.recycleKeystore = recycleKeystore;
    this.rlPassword = rlPassword;
    this.tvCodeFive = tvCodeFive;
    this.tvCodeFour = tvCodeFour;
    this.tvCodeOne = tvCodeOne;
    this.tvCodeSix = tvCodeSix;
    this.tvCodeThree = tvCodeThree;
    this.tvCodeTwo = tvCodeTwo;
    this.tvForgetPassword = tvForgetPassword;
    this.tvTab = tvTab;
    this.tvTabDes = tvTabDes;
    this.tvTitle = tvTitle;
    this.tvZero = tvZero;
    this.includeTitle = includeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container LayoutParams and stays detached.
   */
  @NonNull
  public static ActivityPayPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, even when a parent is given, because attaching there would make
    // it return parent instead of the layout root that bind needs. The parent only supplies
    // LayoutParams, and addView does the attaching.
    View root = inflater.inflate(R.layout.activity_pay_password, parent, false);
    // A true flag with a null parent reaches addView on null, so attachment requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayPasswordBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it still holds the id that came back null
    // and the code after the block can name it.
    int id;
    missingId: {
      id = R.id.iv_back;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, and returns null when no view has the id.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Lookups run in the order written, so a tree missing both iv_back and tv_zero reports only
      // iv_back.
      id = R.id.keyboard_delete;
      ImageView keyboardDelete = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDelete == null) {
        break missingId;
      }

      id = R.id.layout_password;
      LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.ll_keyboard_bar;
      LinearLayout llKeyboardBar = ViewBindings.findChildViewById(rootView, id);
      if (llKeyboardBar == null) {
        break missingId;
      }

      id = R.id.ll_password_footer;
      LinearLayout llPasswordFooter = ViewBindings.findChildViewById(rootView, id);
      if (llPasswordFooter == null) {
        break missingId;
      }

      id = R.id.recycle_keystore;
      // The result is assigned as NonSwipeableRecyclerView, so a view of another class under
      // recycle_keystore fails with ClassCastException here instead of taking the break.
      NonSwipeableRecyclerView recycleKeystore = ViewBindings.findChildViewById(rootView, id);
      if (recycleKeystore == null) {
        break missingId;
      }

      id = R.id.rl_password;
      RelativeLayout rlPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.tv_code_five;
      TextView tvCodeFive = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeFive == null) {
        break missingId;
      }

      id = R.id.tv_code_four;
      TextView tvCodeFour = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeFour == null) {
        break missingId;
      }

      id = R.id.tv_code_one;
      TextView tvCodeOne = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeOne == null) {
        break missingId;
      }

      id = R.id.tv_code_six;
      TextView tvCodeSix = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeSix == null) {
        break missingId;
      }

      id = R.id.tv_code_three;
      TextView tvCodeThree = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeThree == null) {
        break missingId;
      }

      id = R.id.tv_code_two;
      TextView tvCodeTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTwo == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_tab;
      TextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      id = R.id.tv_tab_des;
      TextView tvTabDes = ViewBindings.findChildViewById(rootView, id);
      if (tvTabDes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_zero;
      TextView tvZero = ViewBindings.findChildViewById(rootView, id);
      if (tvZero == null) {
        break missingId;
      }

      id = R.id.include_title;
      // Fetched as a plain View because it is handed to IncludeTopTitleBinding.bind rather than
      // stored.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      // Reached only after all nineteen lookups succeed; the cast then requires the layout root to
      // be a RelativeLayout, and any other class throws ClassCastException.
      return new ActivityPayPasswordBinding((RelativeLayout) rootView, ivBack, keyboardDelete,
          layoutPassword, llKeyboardBar, llPasswordFooter, recycleKeystore, rlPassword, tvCodeFive,
          tvCodeFour, tvCodeOne, tvCodeSix, tvCodeThree, tvCodeTwo, tvForgetPassword, tvTab,
          tvTabDes, tvTitle, tvZero, binding_includeTitle);
    }
    // Only a break leads here; getResourceName gives the full resource name of id, so a missing
    // keyboard_delete yields a message ending in id/keyboard_delete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
