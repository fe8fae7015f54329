/*
 * Binds the four child views of the dialog_live_link_mode layout, under a ConstraintLayout root,
 * to typed fields. inflate builds the tree and hands its root to bind. bind looks up the back
 * image, the content container, the submit text and the title text in that order. It then either
 * builds the binding or throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveLinkModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLiveLinkModeBack;

  @NonNull
  public final LinearLayout layoutLiveLinkModeContent;

  @NonNull
  public final TextView tvLiveLinkModeSubmit;

  @NonNull
  public final TextView tvLiveLinkModeTitle;

  private DialogLiveLinkModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLiveLinkModeBack, @NonNull LinearLayout layoutLiveLinkModeContent,
      @NonNull TextView tvLiveLinkModeSubmit, @NonNull TextView tvLiveLinkModeTitle) {
    this.rootView = rootView;
    this.ivLiveLinkModeBack = ivLiveLinkModeBack;
    this.layoutLiveLinkModeContent = layoutLiveLinkModeContent;
    this.tvLiveLinkModeSubmit = tvLiveLinkModeSubmit;
    this.tvLiveLinkModeTitle = tvLiveLinkModeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root that bind needs; with
    // attachToParent set to true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_live_link_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkModeBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first required view not found.
    int id;
    missingId: {
      id = R.id.iv_live_link_mode_back;
      // Searches the root's descendants, not the root itself; the result is cast to ImageView, so
      // a view of the wrong class raises a ClassCastException.
      ImageView ivLiveLinkModeBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkModeBack == null) {
        break missingId;
      }

      id = R.id.layout_live_link_mode_content;
      LinearLayout layoutLiveLinkModeContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkModeContent == null) {
        break missingId;
      }

      id = R.id.tv_live_link_mode_submit;
      TextView tvLiveLinkModeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkModeSubmit == null) {
        break missingId;
      }

      id = R.id.tv_live_link_mode_title;
      TextView tvLiveLinkModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkModeTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only once every lookup has passed, so a root of
      // another type fails here.
      return new DialogLiveLinkModeBinding((ConstraintLayout) rootView, ivLiveLinkModeBack,
          layoutLiveLinkModeContent, tvLiveLinkModeSubmit, tvLiveLinkModeTitle);
    }
    // id holds the id that failed, for example "com.welratix.mingqu:id/tv_live_link_mode_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
