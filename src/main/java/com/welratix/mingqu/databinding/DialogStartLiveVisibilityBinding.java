/*
 * Wraps the views of the dialog_start_live_visibility layout in one object so callers use typed
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up each required child by id, in a fixed order, and fails fast with the
 * resource name of the first one that is absent. The constructor is private, so bind is the only
 * place that creates instances, and every field is set once and never changes.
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

public final class DialogStartLiveVisibilityBinding implements ViewBinding {
  /**
   * Same object as appDialogBottomSurface, because bind passes the root view for both arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: this is the layout's root view cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivLiveSelectionChecked;

  @NonNull
  public final ImageView ivLiveVisibilityArrow;

  @NonNull
  public final ImageView ivLiveVisibilityClose;

  @NonNull
  public final ImageView ivLiveVisibilityEdit;

  @NonNull
  public final ImageView ivLiveVisibilityPartialChecked;

  @NonNull
  public final ConstraintLayout layoutPublic;

  @NonNull
  public final LinearLayout layoutVisibility;

  @NonNull
  public final TextView tvLiveSelectionItem;

  @NonNull
  public final TextView tvLiveVisibilityPartial;

  private DialogStartLiveVisibilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appDialogBottomSurface,
      @NonNull ImageView ivLiveSelectionChecked, @NonNull ImageView ivLiveVisibilityArrow,
      @NonNull ImageView ivLiveVisibilityClose, @NonNull ImageView ivLiveVisibilityEdit,
      @NonNull ImageView ivLiveVisibilityPartialChecked, @NonNull ConstraintLayout layoutPublic,
      @NonNull LinearLayout layoutVisibility, @NonNull TextView tvLiveSelectionItem,
      @NonNull TextView tvLiveVisibilityPartial) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivLiveSelectionChecked = ivLiveSelectionChecked;
    this.ivLiveVisibilityArrow = ivLiveVisibilityArrow;
    this.ivLiveVisibilityClose = ivLiveVisibilityClose;
    this.ivLiveVisibilityEdit = ivLiveVisibilityEdit;
    this.ivLiveVisibilityPartialChecked = ivLiveVisibilityPartialChecked;
    this.layoutPublic = layoutPublic;
    this.layoutVisibility = layoutVisibility;
    this.tvLiveSelectionItem = tvLiveSelectionItem;
    this.tvLiveVisibilityPartial = tvLiveVisibilityPartial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes have no parent LayoutParams to resolve against.
   */
  @NonNull
  public static DialogStartLiveVisibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveVisibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater so the root gets matching LayoutParams, but attaching is
    // done by hand below; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_start_live_visibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works for a view tree inflated elsewhere as long as its root is a ConstraintLayout holding all
   * nine required ids.
   */
  @NonNull
  public static DialogStartLiveVisibilityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast without an id lookup; a root of another type throws ClassCastException here, before
      // any child is checked.
      ConstraintLayout appDialogBottomSurface = (ConstraintLayout) rootView;

      // id is updated before each lookup so that, on a break, it still names the view that failed.
      id = R.id.iv_live_selection_checked;
      ImageView ivLiveSelectionChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSelectionChecked == null) {
        break missingId;
      }

      id = R.id.iv_live_visibility_arrow;
      ImageView ivLiveVisibilityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveVisibilityArrow == null) {
        break missingId;
      }

      id = R.id.iv_live_visibility_close;
      ImageView ivLiveVisibilityClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveVisibilityClose == null) {
        break missingId;
      }

      id = R.id.iv_live_visibility_edit;
      ImageView ivLiveVisibilityEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveVisibilityEdit == null) {
        break missingId;
      }

      id = R.id.iv_live_visibility_partial_checked;
      ImageView ivLiveVisibilityPartialChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveVisibilityPartialChecked == null) {
        break missingId;
      }

      id = R.id.layout_public;
      ConstraintLayout layoutPublic = ViewBindings.findChildViewById(rootView, id);
      if (layoutPublic == null) {
        break missingId;
      }

      id = R.id.layout_visibility;
      LinearLayout layoutVisibility = ViewBindings.findChildViewById(rootView, id);
      if (layoutVisibility == null) {
        break missingId;
      }

      id = R.id.tv_live_selection_item;
      TextView tvLiveSelectionItem = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveSelectionItem == null) {
        break missingId;
      }

      id = R.id.tv_live_visibility_partial;
      TextView tvLiveVisibilityPartial = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveVisibilityPartial == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new DialogStartLiveVisibilityBinding((ConstraintLayout) rootView,
          appDialogBottomSurface, ivLiveSelectionChecked, ivLiveVisibilityArrow,
          ivLiveVisibilityClose, ivLiveVisibilityEdit, ivLiveVisibilityPartialChecked,
          layoutPublic, layoutVisibility, tvLiveSelectionItem, tvLiveVisibilityPartial);
    }
    // For example, if the first four views are found and iv_live_visibility_edit is missing, id
    // still holds R.id.iv_live_visibility_edit, and its full resource name ends the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
