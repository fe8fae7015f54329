/*
 * Keeps typed references to the two image views and two text views of the
 * dialog_live_link_layout_preview layout, whose root is a ConstraintLayout. inflate creates the
 * tree and forwards it to bind. bind looks up each id in order, breaks out at the first one not
 * found, and throws with that id's resource name. When all four are found, it wraps them with the
 * root in a new instance through the private constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Differs from the other dialog bindings here in that its root, and so getRoot's return type, is
 * ConstraintLayout.
 */
public final class DialogLiveLinkLayoutPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLiveLinkLayoutPreview;

  @NonNull
  public final ImageView ivLiveLinkLayoutPreviewBack;

  @NonNull
  public final TextView tvLiveLinkLayoutPreviewStart;

  @NonNull
  public final TextView tvLiveLinkLayoutPreviewTitle;

  /**
   * Private, so instances exist only through bind, after each view has been checked for null.
   */
  private DialogLiveLinkLayoutPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLiveLinkLayoutPreview, @NonNull ImageView ivLiveLinkLayoutPreviewBack,
      @NonNull TextView tvLiveLinkLayoutPreviewStart,
      @NonNull TextView tvLiveLinkLayoutPreviewTitle) {
    this.rootView = rootView;
    this.ivLiveLinkLayoutPreview = ivLiveLinkLayoutPreview;
    this.ivLiveLinkLayoutPreviewBack = ivLiveLinkLayoutPreviewBack;
    this.tvLiveLinkLayoutPreviewStart = tvLiveLinkLayoutPreviewStart;
    this.tvLiveLinkLayoutPreviewTitle = tvLiveLinkLayoutPreviewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the returned root is attached nowhere, and the caller must add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the ConstraintLayout root itself rather than the parent, while parent,
    // when present, still provides layout params.
    View root = inflater.inflate(R.layout.dialog_live_link_layout_preview, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkLayoutPreviewBinding bind(@NonNull View rootView) {
    // Set before every lookup, so a break leaves it holding the id that the following lines
    // report.
    int id;
    missingId: {
      id = R.id.iv_live_link_layout_preview;
      // The generic result is cast to ImageView on assignment, so a view with this id but an
      // unrelated class throws a ClassCastException here.
      ImageView ivLiveLinkLayoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkLayoutPreview == null) {
        break missingId;
      }

      id = R.id.iv_live_link_layout_preview_back;
      ImageView ivLiveLinkLayoutPreviewBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkLayoutPreviewBack == null) {
        break missingId;
      }

      id = R.id.tv_live_link_layout_preview_start;
      TextView tvLiveLinkLayoutPreviewStart = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkLayoutPreviewStart == null) {
        break missingId;
      }

      id = R.id.tv_live_link_layout_preview_title;
      TextView tvLiveLinkLayoutPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkLayoutPreviewTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root throws a ClassCastException here, even
      // though all four children were found.
      return new DialogLiveLinkLayoutPreviewBinding((ConstraintLayout) rootView,
          ivLiveLinkLayoutPreview, ivLiveLinkLayoutPreviewBack, tvLiveLinkLayoutPreviewStart,
          tvLiveLinkLayoutPreviewTitle);
    }
    // For example, a missing back image yields a message ending in
    // "id/iv_live_link_layout_preview_back".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
