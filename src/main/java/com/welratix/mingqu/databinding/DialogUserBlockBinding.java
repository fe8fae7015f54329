/*
 * Gives typed access to the two text views of the dialog_user_block layout. inflate builds the
 * tree, and bind looks up tv_cancel and then tv_user_block before creating the binding.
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

public final class DialogUserBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvUserBlock;

  private DialogUserBlockBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvUserBlock) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvUserBlock = tvUserBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that inflate returns its own root rather than the
    // parent; attaching is done by hand when asked.
    View root = inflater.inflate(R.layout.dialog_user_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserBlockBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // Leaving this block early skips the constructor, so no binding is built with a missing view.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_user_block;
      TextView tvUserBlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUserBlock == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type fails here before any field is
      // set.
      return new DialogUserBlockBinding((LinearLayout) rootView, tvCancel, tvUserBlock);
    }
    // With tv_cancel present and tv_user_block absent, id was last set to tv_user_block, so that
    // name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
