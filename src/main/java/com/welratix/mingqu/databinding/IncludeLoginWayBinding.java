/*
 * Wraps the include_login_way layout, whose root is a RelativeLayout, and exposes its three
 * required children as typed fields. The inflate overloads build the tree and pass it to bind,
 * which looks up each child by id and throws a NullPointerException naming the first one that is
 * missing.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLoginWayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout loginWayHint;

  @NonNull
  public final TextView loginWayMobile;

  @NonNull
  public final TextView loginWayPassword;

  private IncludeLoginWayBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout loginWayHint, @NonNull TextView loginWayMobile,
      @NonNull TextView loginWayPassword) {
    this.rootView = rootView;
    this.loginWayHint = loginWayHint;
    this.loginWayMobile = loginWayMobile;
    this.loginWayPassword = loginWayPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLoginWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLoginWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root, which bind casts to
    // RelativeLayout. A given parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.include_login_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLoginWayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run as login_way_hint, login_way_mobile, login_way_password. If the first two are
      // both absent, only login_way_hint is reported.
      id = R.id.login_way_hint;
      LinearLayout loginWayHint = ViewBindings.findChildViewById(rootView, id);
      if (loginWayHint == null) {
        break missingId;
      }

      id = R.id.login_way_mobile;
      TextView loginWayMobile = ViewBindings.findChildViewById(rootView, id);
      if (loginWayMobile == null) {
        break missingId;
      }

      id = R.id.login_way_password;
      TextView loginWayPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginWayPassword == null) {
        break missingId;
      }

      // The root is cast only after all three children were found, so a wrongly typed root
      // surfaces as ClassCastException only when nothing is missing.
      return new IncludeLoginWayBinding((RelativeLayout) rootView, loginWayHint, loginWayMobile,
          loginWayPassword);
    }
    // id still holds the value set just before the failed lookup, so the name built here is that
    // of the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
