/*
 * Wraps the recharge dialog's keyboard layout in typed view references. Both inflate overloads
 * load the layout and pass its root to bind. bind looks up each required child by ID and builds
 * one instance holding them all. The root must be a LinearLayout, and it fills both rootView and
 * layoutNumberKeyboard. Any missing required child stops binding with an exception that names that
 * child's resource.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

/**
 * Instances come only from bind, so every public view field is non-null once an object exists.
 */
public final class DialogRechargeKeyboardBinding implements ViewBinding {
  /**
   * Holds the same LinearLayout object as layoutNumberKeyboard, because bind passes the root for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bulletCustomNum;

  @NonNull
  public final EditText editNum;

  @NonNull
  public final TextView keyboardBt;

  @NonNull
  public final ImageView keyboardDelete;

  @NonNull
  public final NonSwipeableRecyclerView keyboardNumList;

  @NonNull
  public final TextView keyboardNumZero;

  @NonNull
  public final LinearLayout layoutEditNum;

  /**
   * Not found by ID: bind fills it with the root view itself, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutNumberKeyboard;

  @NonNull
  public final CheckBox radioAgreement;

  @NonNull
  public final TextView tvAgreementText;

  @NonNull
  public final TextView tvPriceFive;

  @NonNull
  public final TextView tvPriceFour;

  @NonNull
  public final TextView tvPriceOne;

  @NonNull
  public final TextView tvPriceThree;

  @NonNull
  public final TextView tvPriceTwo;

  /**
   * Private, so callers must go through inflate or bind, which check every view before
   * construction.
   */
  private DialogRechargeKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bulletCustomNum, @NonNull EditText editNum, @NonNull TextView keyboardBt,
      @NonNull ImageView keyboardDelete, @NonNull NonSwipeableRecyclerView keyboardNumList,
      @NonNull TextView keyboardNumZero, @NonNull LinearLayout layoutEditNum,
      @NonNull LinearLayout layoutNumberKeyboard, @NonNull CheckBox radioAgreement,
      @NonNull TextView tvAgreementText, @NonNull TextView tvPriceFive, @NonNull TextView tvPriceFour,
      @NonNull TextView tvPriceOne, @NonNull TextView tvPriceThree, @NonNull TextView tvPriceTwo) {
    this.rootView = rootView;
    this.bulletCustomNum = bulletCustomNum;
    this.editNum = editNum;
    this.keyboardBt = keyboardBt;
    this.keyboardDelete = keyboardDelete;
    this.keyboardNumList = keyboardNumList;
    this.keyboardNumZero = keyboardNumZero;
    this.layoutEditNum = layoutEditNum;
    this.layoutNumberKeyboard = layoutNumberKeyboard;
    this.radioAgreement = radioAgreement;
    this.tvAgreementText = tvAgreementText;
    this.tvPriceFive = tvPriceFive;
    this.tvPriceFour = tvPriceFour;
    this.tvPriceOne = tvPriceOne;
    this.tvPriceThree = tvPriceThree;
    this.tvPriceTwo = tvPriceTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the call returns the layout root rather than the
    // parent, which is what bind needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_recharge_keyboard, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeKeyboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the view about to be searched for. A break therefore leaves
    // id naming the first missing view, in lookup order. Returning from inside the block skips the
    // error path below.
    missingId: {
      id = R.id.bullet_custom_num;
      // findChildViewById searches the root's children for the given ID and returns null if no
      // view matches.
      TextView bulletCustomNum = ViewBindings.findChildViewById(rootView, id);
      if (bulletCustomNum == null) {
        break missingId;
      }

      id = R.id.edit_num;
      EditText editNum = ViewBindings.findChildViewById(rootView, id);
      if (editNum == null) {
        break missingId;
      }

      id = R.id.keyboard_bt;
      TextView keyboardBt = ViewBindings.findChildViewById(rootView, id);
      if (keyboardBt == null) {
        break missingId;
      }

      id = R.id.keyboard_delete;
      ImageView keyboardDelete = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDelete == null) {
        break missingId;
      }

      id = R.id.keyboard_num_list;
      NonSwipeableRecyclerView keyboardNumList = ViewBindings.findChildViewById(rootView, id);
      if (keyboardNumList == null) {
        break missingId;
      }

      id = R.id.keyboard_num_zero;
      TextView keyboardNumZero = ViewBindings.findChildViewById(rootView, id);
      if (keyboardNumZero == null) {
        break missingId;
      }

      id = R.id.layout_edit_num;
      LinearLayout layoutEditNum = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditNum == null) {
        break missingId;
      }

      // Cast without a null check. A root that is not a LinearLayout throws ClassCastException
      // here instead of the missing-ID error.
      LinearLayout layoutNumberKeyboard = (LinearLayout) rootView;

      id = R.id.radio_agreement;
      CheckBox radioAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radioAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement_text;
      TextView tvAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementText == null) {
        break missingId;
      }

      id = R.id.tv_price_five;
      TextView tvPriceFive = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceFive == null) {
        break missingId;
      }

      id = R.id.tv_price_four;
      TextView tvPriceFour = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceFour == null) {
        break missingId;
      }

      id = R.id.tv_price_one;
      TextView tvPriceOne = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOne == null) {
        break missingId;
      }

      id = R.id.tv_price_three;
      TextView tvPriceThree = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceThree == null) {
        break missingId;
      }

      id = R.id.tv_price_two;
      TextView tvPriceTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTwo == null) {
        break missingId;
      }

      // The root is cast again for rootView, so the same object appears in two constructor slots.
      return new DialogRechargeKeyboardBinding((LinearLayout) rootView, bulletCustomNum, editNum,
          keyboardBt, keyboardDelete, keyboardNumList, keyboardNumZero, layoutEditNum,
          layoutNumberKeyboard, radioAgreement, tvAgreementText, tvPriceFive, tvPriceFour,
          tvPriceOne, tvPriceThree, tvPriceTwo);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a
    // "package:type/entry" string. For example, if edit_num is absent, the message ends in
    // something like "<package>:id/edit_num".
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at binding time rather than later with a null field, so one missing required view
    // rejects the whole layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
