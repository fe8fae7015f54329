/*
 * Keeps typed references to the four text views of the dialog_live_link_confirmation layout, so
 * callers reach them without repeated id lookups. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up each child by id and, only when all four exist, calls the
 * private constructor. Callers that already hold the inflated tree can call bind directly.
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

public final class DialogLiveLinkConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLinkConfirmationCancel;

  @NonNull
  public final TextView tvLinkConfirmationConfirm;

  @NonNull
  public final TextView tvLinkConfirmationContent;

  @NonNull
  public final TextView tvLinkConfirmationTitle;

  /**
   * Private, so bind is the only way to get an instance, and each field has already been checked
   * for null before it is stored.
   */
  private DialogLiveLinkConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLinkConfirmationCancel, @NonNull TextView tvLinkConfirmationConfirm,
      @NonNull TextView tvLinkConfirmationContent, @NonNull TextView tvLinkConfirmationTitle) {
    this.rootView = rootView;
    this.tvLinkConfirmationCancel = tvLinkConfirmationCancel;
    this.tvLinkConfirmationConfirm = tvLinkConfirmationConfirm;
    this.tvLinkConfirmationContent = tvLinkConfirmationContent;
    this.tvLinkConfirmationTitle = tvLinkConfirmationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a container and is not attached
   * anywhere; the caller must place getRoot() itself.
   */
  @NonNull
  public static DialogLiveLinkConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater returns the layout's own root rather than the parent; parent
    // still supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.dialog_live_link_confirmation, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkConfirmationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so after any break it still
    // holds the id that was not found.
    int id;
    missingId: {
      id = R.id.tv_link_confirmation_cancel;
      TextView tvLinkConfirmationCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkConfirmationCancel == null) {
        break missingId;
      }

      id = R.id.tv_link_confirmation_confirm;
      TextView tvLinkConfirmationConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkConfirmationConfirm == null) {
        break missingId;
      }

      id = R.id.tv_link_confirmation_content;
      TextView tvLinkConfirmationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkConfirmationContent == null) {
        break missingId;
      }

      id = R.id.tv_link_confirmation_title;
      TextView tvLinkConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkConfirmationTitle == null) {
        break missingId;
      }

      return new DialogLiveLinkConfirmationBinding((LinearLayout) rootView,
          tvLinkConfirmationCancel, tvLinkConfirmationConfirm, tvLinkConfirmationContent,
          tvLinkConfirmationTitle);
    }
    // Turns the failing id into its resource name; a missing cancel view, for example, gives a
    // message ending in "id/tv_link_confirmation_cancel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
