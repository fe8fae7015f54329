/*
 * Binds the real-name agreement dialog layout to its five agreement texts and a cancel text.
 * inflate builds the layout and passes the root to bind, which resolves all six TextViews and
 * throws NullPointerException on the first one missing, so a constructed binding always has every
 * field set. The fields are in alphabetical order of their IDs, which is why five and four come
 * before one.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogRealNameAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAgreementFive;

  @NonNull
  public final TextView tvAgreementFour;

  @NonNull
  public final TextView tvAgreementOne;

  @NonNull
  public final TextView tvAgreementThree;

  @NonNull
  public final TextView tvAgreementTwo;

  @NonNull
  public final TextView tvCancel;

  private DialogRealNameAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAgreementFive, @NonNull TextView tvAgreementFour,
      @NonNull TextView tvAgreementOne, @NonNull TextView tvAgreementThree,
      @NonNull TextView tvAgreementTwo, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvAgreementFive = tvAgreementFive;
    this.tvAgreementFour = tvAgreementFour;
    this.tvAgreementOne = tvAgreementOne;
    this.tvAgreementThree = tvAgreementThree;
    this.tvAgreementTwo = tvAgreementTwo;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRealNameAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no container layout parameters until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRealNameAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching follows separately, so
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.dialog_real_name_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRealNameAgreementBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in alphabetical ID order: if tv_agreement_one and tv_cancel are both absent, the
    // lookups for five and four succeed, the one for tv_agreement_one fails, and its name is
    // reported while tv_cancel is never checked.
    missingId: {
      id = R.id.tv_agreement_five;
      TextView tvAgreementFive = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementFive == null) {
        break missingId;
      }

      id = R.id.tv_agreement_four;
      TextView tvAgreementFour = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementFour == null) {
        break missingId;
      }

      id = R.id.tv_agreement_one;
      TextView tvAgreementOne = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementOne == null) {
        break missingId;
      }

      id = R.id.tv_agreement_three;
      TextView tvAgreementThree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementThree == null) {
        break missingId;
      }

      id = R.id.tv_agreement_two;
      TextView tvAgreementTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTwo == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Arguments follow the constructor's alphabetical order, not the numeric order of the
      // agreements, so when the constructor changes, this call must change with it.
      return new DialogRealNameAgreementBinding((LinearLayout) rootView, tvAgreementFive,
          tvAgreementFour, tvAgreementOne, tvAgreementThree, tvAgreementTwo, tvCancel);
    }
    // Reached only by a break, so id is always the one lookup that returned null; the message
    // carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
