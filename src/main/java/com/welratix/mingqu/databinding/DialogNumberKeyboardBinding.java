/*
 * Gives typed access to the LinearLayout root of the dialog_number_keyboard layout and to fourteen
 * children found by id: an EditText, a CheckBox, an ImageView, a NonSwipeableRecyclerView, two
 * LinearLayouts and eight TextViews. The inflate overloads inflate the layout and hand the root to
 * bind. bind checks each child in turn, then either builds the binding or throws with the first
 * absent id. One public field, layoutNumberKeyboard, is not a child at all but the root again.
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

public final class DialogNumberKeyboardBinding implements ViewBinding {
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

  /**
   * Declared as the app's own NonSwipeableRecyclerView, so the view with this id must be that
   * class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final NonSwipeableRecyclerView keyboardNumList;

  @NonNull
  public final TextView keyboardNumZero;

  @NonNull
  public final LinearLayout layoutEditNum;

  /**
   * Refers to the same object that getRoot returns, not to a separate child view.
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
   * Arguments are positional and many share the TextView type, so swapping two of them would
   * compile and bind the wrong views. bind passes the root twice, as rootView and as
   * layoutNumberKeyboard.
   */
  private DialogNumberKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bulletCustomNum, @NonNull EditText editNum, @NonNull TextView keyboardBt,
      @NonNull ImageView keyboardDelete, @NonNull NonSwipeableRecyclerView keyboardNumList,
      @NonNull TextView keyboardNumZero, @NonNull LinearLayout layoutEditNum,
      @NonNull LinearLayout layoutNumberKeyboard, @NonNull CheckBox radioAgreement,
      @NonNull TextView tvAgreementText, @NonNull TextView tvPriceFive,
      @NonNull TextView tvPriceFour, @NonNull TextView tvPriceOne, @NonNull TextView tvPriceThree,
      @NonNull TextView tvPriceTwo) {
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
  public static DialogNumberKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNumberKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. attachToParent true needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.dialog_number_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNumberKeyboardBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Ids are checked in alphabetical order, so with edit_num and tv_price_two both absent the
    // error names edit_num.
    missingId: {
      id = R.id.bullet_custom_num;
      TextView bulletCustomNum = ViewBindings.findChildViewById(rootView, id);
      if (bulletCustomNum == null) {
        break missingId;
      }

      id = R.id.edit_num;
      // The lookup's generic result is cast to EditText by this assignment, so a view with this id
      // of another type fails with ClassCastException instead of the missing-view error.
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

      // The root is layout_number_keyboard itself, so it needs no lookup and can never be reported
      // missing. findChildViewById searches only the root's children and their subtrees, so it
      // would not find the root.
      LinearLayout layoutNumberKeyboard = (LinearLayout) rootView;

      id = R.id.radio_agreement;
      // The assignment enforces the CheckBox type the same way.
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

      // Casting the root throws ClassCastException unless bind receives a LinearLayout.
      return new DialogNumberKeyboardBinding((LinearLayout) rootView, bulletCustomNum, editNum,
          keyboardBt, keyboardDelete, keyboardNumList, keyboardNumZero, layoutEditNum,
          layoutNumberKeyboard, radioAgreement, tvAgreementText, tvPriceFive, tvPriceFour,
          tvPriceOne, tvPriceThree, tvPriceTwo);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
