/*
 * Binds a dialog layout whose RelativeLayout root contains a WebView, giving callers typed access
 * to both. The inflate overloads create the tree and delegate to bind. bind throws an exception
 * naming webview_password if that WebView is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/** ViewBinding for {@code R.layout.dialog_h5_password}. */
public final class DialogH5PasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView webviewPassword;

  private DialogH5PasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView webviewPassword) {
    this.rootView = rootView;
    this.webviewPassword = webviewPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogH5PasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogH5PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_h5_password, parent, false);
    // A true attachToParent with a null parent reaches parent.addView, so pass a container
    // whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogH5PasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webview_password;
      WebView webviewPassword = ViewBindings.findChildViewById(rootView, id);
      if (webviewPassword == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; getRoot returns this same
      // object.
      return new DialogH5PasswordBinding((RelativeLayout) rootView, webviewPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only this one id can appear in the message, since the block looks up nothing else.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
