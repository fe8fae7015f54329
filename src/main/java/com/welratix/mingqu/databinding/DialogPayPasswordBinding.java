/*
 * Gives typed access to the RelativeLayout root of the dialog_pay_password layout and sixteen
 * required children: two ImageViews, a LinearLayout, a NonSwipeableRecyclerView and twelve
 * TextViews. Six of those TextViews are the tv_code views, bound one per field. The inflate
 * overloads inflate the layout and hand the root to bind, which finds each child by id, then
 * either builds the binding or throws with the first absent id. Every field is final and non-null
 * once construction succeeds, and each one refers into the single view tree given to bind.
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

public final class DialogPayPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView keyboardDelete;

  @NonNull
  public final LinearLayout layoutPassword;

  /**
   * Must be the app's NonSwipeableRecyclerView or a subclass, since the assignment in bind casts
   * to that type.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleKeystore;

  /**
   * The six code views are separate fields with no array or index. Code that fills them in
   * sequence must map one, two, three and so on to the right field itself.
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
  public final TextView tvErrorHint;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvOrderPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvZero;

  /**
   * Arguments are positional and twelve of them are TextViews, so an out-of-order call would
   * compile yet bind the wrong views. Only bind calls this constructor.
   */
  private DialogPayPasswordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView keyboardDelete, @NonNull LinearLayout layoutPassword,
      @NonNull NonSwipeableRecyclerView recycleKeystore, @NonNull TextView tvCodeFive,
      @NonNull TextView tvCodeFour, @NonNull TextView tvCodeOne, @NonNull TextView tvCodeSix,
      @NonNull TextView tvCodeThree, @NonNull TextView tvCodeTwo, @NonNull TextView tvErrorHint,
      @NonNull TextView tvForgetPassword, @NonNull TextView tvHint, @NonNull TextView tvOrderPrice,
      @NonNull TextView tvTitle, @NonNull TextView tvZero) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.keyboardDelete = keyboardDelete;
    this.layoutPassword = layoutPassword;
    this.recycleKeystore = recycleKeystore;
    this.tvCodeFive = tvCodeFive;
    this.tvCodeFour = tvCodeFour;
    this.tvCodeOne = tvCodeOne;
    this.tvCodeSix = tvCodeSix;
    this.tvCodeThree = tvCodeThree;
    this.tvCodeTwo = tvCodeTwo;
    this.tvErrorHint = tvErrorHint;
    this.tvForgetPassword = tvForgetPassword;
    this.tvHint = tvHint;
    this.tvOrderPrice = tvOrderPrice;
    this.tvTitle = tvTitle;
    this.tvZero = tvZero;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pay_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayPasswordBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Ids are checked in alphabetical order. With tv_code_six and tv_code_one both absent, the
    // error names tv_code_one, because it is checked before tv_code_six.
    missingId: {
      id = R.id.iv_close;
      // The generic lookup result is cast by this assignment, so a view with this id of the wrong
      // type fails with ClassCastException rather than the missing-view error.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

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

      id = R.id.recycle_keystore;
      NonSwipeableRecyclerView recycleKeystore = ViewBindings.findChildViewById(rootView, id);
      if (recycleKeystore == null) {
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

      id = R.id.tv_error_hint;
      TextView tvErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorHint == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_order_price;
      TextView tvOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // tv_zero is checked last, so it is reported only when every earlier id was found.
      id = R.id.tv_zero;
      TextView tvZero = ViewBindings.findChildViewById(rootView, id);
      if (tvZero == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless bind receives a RelativeLayout.
      return new DialogPayPasswordBinding((RelativeLayout) rootView, ivClose, keyboardDelete,
          layoutPassword, recycleKeystore, tvCodeFive, tvCodeFour, tvCodeOne, tvCodeSix,
          tvCodeThree, tvCodeTwo, tvErrorHint, tvForgetPassword, tvHint, tvOrderPrice, tvTitle,
          tvZero);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
