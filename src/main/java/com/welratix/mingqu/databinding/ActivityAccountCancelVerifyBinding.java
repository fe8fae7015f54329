/*
 * Binds the account-cancel-verify layout to typed fields: inflate builds the view tree from
 * R.layout.activity_account_cancel_verify and passes its root to bind. bind looks up the two
 * included sub-layouts by ID and wraps each one in its own binding class. A missing ID ends the
 * lookup with a NullPointerException that names the resource.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityAccountCancelVerifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final IncludeWriteOffBinding includeWriteOff;

  /**
   * Private, so instances come only from bind, after both child bindings have been found; the
   * fields are never null.
   */
  private ActivityAccountCancelVerifyBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull IncludeWriteOffBinding includeWriteOff) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.includeWriteOff = includeWriteOff;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountCancelVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent layout params, so layout attributes on the XML
    // root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountCancelVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view by hand, so the returned binding wraps the
    // inflated root rather than the parent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_account_cancel_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountCancelVerifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID being
    // searched, so the code after the block reports exactly which view was absent.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The nested bind can throw on its own if the included layout lacks one of its required
      // children.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.include_write_off;
      View includeWriteOff = ViewBindings.findChildViewById(rootView, id);
      if (includeWriteOff == null) {
        break missingId;
      }
      IncludeWriteOffBinding binding_includeWriteOff = IncludeWriteOffBinding.bind(includeWriteOff);

      // The cast assumes the layout's root element is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAccountCancelVerifyBinding((RelativeLayout) rootView,
          binding_includeTitle, binding_includeWriteOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
