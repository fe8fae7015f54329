/*
 * Gives typed access to the five text views of the dialog_live_link_real_name layout through final
 * fields under a LinearLayout root. Both inflate overloads inflate the layout and hand the root to
 * bind, and bind can also be called on a root that was inflated elsewhere. bind finds every child
 * before the constructor runs, so a returned binding never holds a null view. A missing ID stops
 * construction with an exception that names it.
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

public final class DialogLiveLinkRealNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLinkRealNameCancel;

  @NonNull
  public final TextView tvLinkRealNameConfirm;

  @NonNull
  public final TextView tvLinkRealNameContent;

  @NonNull
  public final TextView tvLinkRealNameHint;

  @NonNull
  public final TextView tvLinkRealNameTitle;

  private DialogLiveLinkRealNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLinkRealNameCancel, @NonNull TextView tvLinkRealNameConfirm,
      @NonNull TextView tvLinkRealNameContent, @NonNull TextView tvLinkRealNameHint,
      @NonNull TextView tvLinkRealNameTitle) {
    this.rootView = rootView;
    this.tvLinkRealNameCancel = tvLinkRealNameCancel;
    this.tvLinkRealNameConfirm = tvLinkRealNameConfirm;
    this.tvLinkRealNameContent = tvLinkRealNameContent;
    this.tvLinkRealNameHint = tvLinkRealNameHint;
    this.tvLinkRealNameTitle = tvLinkRealNameTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkRealNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkRealNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // left to the addView below so the call returns the root itself. With attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_live_link_real_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkRealNameBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding the first view that was
    // not found. Lookups run in the listed order, so if both cancel and hint are absent, only the
    // cancel ID is reported.
    missingId: {
      id = R.id.tv_link_real_name_cancel;
      TextView tvLinkRealNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRealNameCancel == null) {
        break missingId;
      }

      id = R.id.tv_link_real_name_confirm;
      TextView tvLinkRealNameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRealNameConfirm == null) {
        break missingId;
      }

      id = R.id.tv_link_real_name_content;
      TextView tvLinkRealNameContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRealNameContent == null) {
        break missingId;
      }

      id = R.id.tv_link_real_name_hint;
      TextView tvLinkRealNameHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRealNameHint == null) {
        break missingId;
      }

      id = R.id.tv_link_real_name_title;
      TextView tvLinkRealNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRealNameTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogLiveLinkRealNameBinding((LinearLayout) rootView, tvLinkRealNameCancel,
          tvLinkRealNameConfirm, tvLinkRealNameContent, tvLinkRealNameHint, tvLinkRealNameTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
