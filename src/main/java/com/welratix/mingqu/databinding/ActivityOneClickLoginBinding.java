/*
 * Gives typed, non-null access to the views of the activity_one_click_login layout: two nested
 * RelativeLayouts, a RadioButton and six text views, all under a RelativeLayout root. Both inflate
 * methods create the view tree and delegate to bind, which finds the nine children by ID before
 * calling the private constructor. A missing child makes bind throw, so no instance exists with
 * any view field unset.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityOneClickLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; the only view here not found by ID, since it is the view bind was called
   * with.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This and rlLogin are containers found by their own IDs, distinct from the root even though
   * they share its type.
   */
  @NonNull
  public final RelativeLayout agreementLayout;

  @NonNull
  public final RadioButton radAgreement;

  @NonNull
  public final RelativeLayout rlLogin;

  @NonNull
  public final TextView tvAgreementLogin;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvHidPhone;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvOtherLogin;

  @NonNull
  public final TextView tvTxtTop;

  private ActivityOneClickLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout agreementLayout, @NonNull RadioButton radAgreement,
      @NonNull RelativeLayout rlLogin, @NonNull TextView tvAgreementLogin,
      @NonNull TextView tvExplain, @NonNull TextView tvHidPhone, @NonNull TextView tvLogin,
      @NonNull TextView tvOtherLogin, @NonNull TextView tvTxtTop) {
    this.rootView = rootView;
    this.agreementLayout = agreementLayout;
    this.radAgreement = radAgreement;
    this.rlLogin = rlLogin;
    this.tvAgreementLogin = tvAgreementLogin;
    this.tvExplain = tvExplain;
    this.tvHidPhone = tvHidPhone;
    this.tvLogin = tvLogin;
    this.tvOtherLogin = tvOtherLogin;
    this.tvTxtTop = tvTxtTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneClickLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneClickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so the returned view is always the inflated
    // root; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_one_click_login, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneClickLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump to the single error path after it, instead of
    // repeating the throw nine times.
    missingId: {
      // Assigned before the lookup so that, if this view is absent, the throw below reports this
      // ID; the first missing view in this order is the one named.
      id = R.id.agreement_layout;
      RelativeLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = R.id.rad_agreement;
      RadioButton radAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radAgreement == null) {
        break missingId;
      }

      id = R.id.rl_login;
      RelativeLayout rlLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlLogin == null) {
        break missingId;
      }

      id = R.id.tv_agreement_login;
      TextView tvAgreementLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementLogin == null) {
        break missingId;
      }

      id = R.id.tv_explain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tv_hid_phone;
      TextView tvHidPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvHidPhone == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      id = R.id.tv_txt_top;
      TextView tvTxtTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtTop == null) {
        break missingId;
      }

      // The cast is checked only after every child was found, so a root of the wrong type gives
      // ClassCastException rather than the missing-view error.
      return new ActivityOneClickLoginBinding((RelativeLayout) rootView, agreementLayout,
          radAgreement, rlLogin, tvAgreementLogin, tvExplain, tvHidPhone, tvLogin, tvOtherLogin,
          tvTxtTop);
    }
    // getResourceName yields the full name, for example com.welratix.mingqu:id/tv_txt_top, which
    // is more useful in the message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
