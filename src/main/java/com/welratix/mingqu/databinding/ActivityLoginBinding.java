/*
 * Gives typed access to the views of the activity_login layout, whose LinearLayout root holds a
 * phone-entry include, a radio button and its text. inflate creates the tree and passes its root
 * to bind, which looks up each required child by id and throws naming the first missing one. The
 * root appears twice: as the private rootView returned by getRoot and as the public layoutLogin
 * field, which are the same object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout agreementLayout;

  /**
   * Wraps the include_edit_phone sub-layout; its inner views belong to that binding, not to this
   * class.
   */
  @NonNull
  public final IncludeEditPhoneBinding includeEditPhone;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final RadioButton radAgreement;

  @NonNull
  public final TextView tvAgreementLogin;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout agreementLayout, @NonNull IncludeEditPhoneBinding includeEditPhone,
      @NonNull LinearLayout layoutLogin, @NonNull ImageView loginBack,
      @NonNull RadioButton radAgreement, @NonNull TextView tvAgreementLogin) {
    this.rootView = rootView;
    this.agreementLayout = agreementLayout;
    this.includeEditPhone = includeEditPhone;
    this.layoutLogin = layoutLogin;
    this.loginBack = loginBack;
    this.radAgreement = radAgreement;
    this.tvAgreementLogin = tvAgreementLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, so bind gets the layout root even when a
    // parent is supplied for layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks here with id holding the missing view's id, so the throw below
    // reports that view. For example, a missing rad_agreement yields a message ending in
    // id/rad_agreement.
    missingId: {
      id = R.id.agreement_layout;
      RelativeLayout agreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (agreementLayout == null) {
        break missingId;
      }

      id = R.id.include_edit_phone;
      View includeEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (includeEditPhone == null) {
        break missingId;
      }
      IncludeEditPhoneBinding binding_includeEditPhone = IncludeEditPhoneBinding.bind(includeEditPhone);

      // layoutLogin is the root itself, taken by cast instead of a lookup, because
      // findChildViewById only searches below the root. id is not updated here since this step
      // cannot find nothing.
      LinearLayout layoutLogin = (LinearLayout) rootView;

      id = R.id.login_back;
      ImageView loginBack = ViewBindings.findChildViewById(rootView, id);
      if (loginBack == null) {
        break missingId;
      }

      id = R.id.rad_agreement;
      RadioButton radAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement_login;
      TextView tvAgreementLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementLogin == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, agreementLayout,
          binding_includeEditPhone, layoutLogin, loginBack, radAgreement, tvAgreementLogin);
    }
    // getResourceName gives the readable resource name for the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
