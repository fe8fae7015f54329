/*
 * Binds an item layout with a StackAvatarView, a next arrow, description, time and title texts,
 * and a dot view to typed fields. inflate passes the inflated root to bind, which finds each child
 * by id in order and uses the root itself as layoutContent. It throws a NullPointerException
 * naming the first missing id. The binding holds only these final view references.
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
import com.welratix.mingqu.view.StackAvatarView;

public final class TuiItemInteractIntentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StackAvatarView ivAvatar;

  @NonNull
  public final ImageView ivNext;

  /**
   * The root view, the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDot;

  private TuiItemInteractIntentBinding(@NonNull ConstraintLayout rootView,
      @NonNull StackAvatarView ivAvatar, @NonNull ImageView ivNext,
      @NonNull ConstraintLayout layoutContent, @NonNull TextView tvDescription,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull View viewDot) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivNext = ivNext;
    this.layoutContent = layoutContent;
    this.tvDescription = tvDescription;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewDot = viewDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiItemInteractIntentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiItemInteractIntentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so bind receives the inflated root; addView below does the attaching and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.tui_item_interact_intent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiItemInteractIntentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      // Typed assignment: a view of another class under iv_avatar throws ClassCastException rather
      // than the missing-view error.
      StackAvatarView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      // findChildViewById never matches the root, so layoutContent comes from this cast, which
      // throws ClassCastException for a non-ConstraintLayout root.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_dot;
      // Last lookup; getting past it means all six looked-up children were found.
      View viewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDot == null) {
        break missingId;
      }

      return new TuiItemInteractIntentBinding((ConstraintLayout) rootView, ivAvatar, ivNext,
          layoutContent, tvDescription, tvTime, tvTitle, viewDot);
    }
    // Example: if tv_time and view_dot are both missing, the lookups stop at tv_time and only
    // id/tv_time appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
