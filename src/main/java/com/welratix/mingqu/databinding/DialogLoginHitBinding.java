/*
 * Gives typed access to the LinearLayout root and three TextViews of the dialog_login_hit layout,
 * so callers need no findViewById calls of their own. Both inflate overloads inflate the layout
 * and pass its root to bind. bind looks up each required child by id, then either builds the
 * binding or throws naming the first id it could not find. The fields are final and set once in
 * the private constructor, so a binding always refers to the one view tree it was made from.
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

public final class DialogLoginHitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAgreementLogin;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvLogin;

  private DialogLoginHitBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAgreementLogin, @NonNull TextView tvClose, @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.tvAgreementLogin = tvAgreementLogin;
    this.tvClose = tvClose;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginHitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginHitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always done by hand below, so attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_login_hit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginHitBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.tv_agreement_login;
      TextView tvAgreementLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementLogin == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind is handed a view that is not a
      // LinearLayout.
      return new DialogLoginHitBinding((LinearLayout) rootView, tvAgreementLogin, tvClose, tvLogin);
    }
    // getResourceName turns the numeric id back into its resource name, so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
