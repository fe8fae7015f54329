/*
 * Binds the activity_login_code layout, a LinearLayout root that holds an included code-entry
 * section, a back image and a text view. inflate builds the tree and delegates to bind. bind
 * resolves each child by id in turn and throws with the name of the first one it cannot find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityLoginCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeEditCodeBinding includeEditCode;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final TextView tvShowPhone;

  private ActivityLoginCodeBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeEditCodeBinding includeEditCode, @NonNull LinearLayout layoutLogin,
      @NonNull ImageView loginBack, @NonNull TextView tvShowPhone) {
    this.rootView = rootView;
    this.includeEditCode = includeEditCode;
    this.layoutLogin = layoutLogin;
    this.loginBack = loginBack;
    this.tvShowPhone = tvShowPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root. Attachment, if asked for,
    // follows by hand and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every lookup sets id first, so a break leaves it naming exactly the view that was absent,
    // and later lookups are skipped.
    missingId: {
      id = R.id.include_edit_code;
      View includeEditCode = ViewBindings.findChildViewById(rootView, id);
      if (includeEditCode == null) {
        break missingId;
      }
      // The found include root is handed to IncludeEditCodeBinding.bind, so its inner views are
      // reached through includeEditCode.
      IncludeEditCodeBinding binding_includeEditCode = IncludeEditCodeBinding.bind(includeEditCode);

      // Same object as rootView. The root is not searched by findChildViewById, so it is cast
      // rather than looked up, and a non-LinearLayout root fails here with ClassCastException.
      LinearLayout layoutLogin = (LinearLayout) rootView;

      id = R.id.login_back;
      ImageView loginBack = ViewBindings.findChildViewById(rootView, id);
      if (loginBack == null) {
        break missingId;
      }

      id = R.id.tv_show_phone;
      TextView tvShowPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvShowPhone == null) {
        break missingId;
      }

      return new ActivityLoginCodeBinding((LinearLayout) rootView, binding_includeEditCode,
          layoutLogin, loginBack, tvShowPhone);
    }
    // Runs only after a break, converting the failing id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
