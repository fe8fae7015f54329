/*
 * Binds the dialog_send_comment layout, a RelativeLayout root that holds an included send-comment
 * layout and a tv_hid_send text view. inflate builds the view tree and passes its root to bind.
 * bind finds both children and wraps the included one in its own IncludeSendCommentBinding, so
 * callers reach the inner views through includeSendComment.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogSendCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding built from the included layout's root rather than a plain View; its own
   * fields expose the included children.
   */
  @NonNull
  public final IncludeSendCommentBinding includeSendComment;

  @NonNull
  public final TextView tvHidSend;

  private DialogSendCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeSendCommentBinding includeSendComment, @NonNull TextView tvHidSend) {
    this.rootView = rootView;
    this.includeSendComment = includeSendComment;
    this.tvHidSend = tvHidSend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_send_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendCommentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.include_send_comment;
      View includeSendComment = ViewBindings.findChildViewById(rootView, id);
      if (includeSendComment == null) {
        break missingId;
      }
      // The nested binding is built as soon as the include root is found, so any exception from
      // its bind is thrown before tv_hid_send is looked up.
      IncludeSendCommentBinding binding_includeSendComment = IncludeSendCommentBinding.bind(includeSendComment);

      id = R.id.tv_hid_send;
      TextView tvHidSend = ViewBindings.findChildViewById(rootView, id);
      if (tvHidSend == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogSendCommentBinding((RelativeLayout) rootView, binding_includeSendComment,
          tvHidSend);
    }
    // id still holds whichever of the two lookups failed, so the message names that view by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
