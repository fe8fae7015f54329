/*
 * Binds the hit dialog layout: a LinearLayout root with title, content, cancel and confirm text
 * views. inflate creates the tree and optionally attaches it before bind checks tv_cancel,
 * tv_confirm, tv_content and tv_title in that order. bind returns a binding only when all four
 * exist; otherwise it throws with the first missing name.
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

/** ViewBinding for {@code R.layout.dialog_hit}. */
public final class DialogHitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogHitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHitBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached; adding it to a window or container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps inflate's return value as the inflated root; with true it
    // would return parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.dialog_hit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHitBinding bind(@NonNull View rootView) {
    int id;
    // With four lookups, a break after the third, for example, leaves id equal to R.id.tv_content
    // for the error message.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Parameter order is cancel, confirm, content, title; reordering these same-typed arguments
      // would compile yet silently swap fields.
      return new DialogHitBinding((LinearLayout) rootView, tvCancel, tvConfirm, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
