/*
 * Keeps typed references to the views of the dialog_live_link_invite layout: a LinearLayout root,
 * one CircleImageView from the de.hdodenhof library, and four text views. inflate builds the tree
 * and hands it to bind. bind resolves the views in a fixed order and stops at the first one
 * missing. Only when all five are found does it call the private constructor, so every public
 * field is non-null once an instance exists.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogLiveLinkInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivLinkInviteAvatar;

  @NonNull
  public final TextView tvLinkInviteConfirm;

  @NonNull
  public final TextView tvLinkInviteHint;

  @NonNull
  public final TextView tvLinkInviteReject;

  @NonNull
  public final TextView tvLinkInviteTitle;

  /**
   * Private, so bind is the only entry point and every argument has passed its null check.
   */
  private DialogLiveLinkInviteBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivLinkInviteAvatar, @NonNull TextView tvLinkInviteConfirm,
      @NonNull TextView tvLinkInviteHint, @NonNull TextView tvLinkInviteReject,
      @NonNull TextView tvLinkInviteTitle) {
    this.rootView = rootView;
    this.ivLinkInviteAvatar = ivLinkInviteAvatar;
    this.tvLinkInviteConfirm = tvLinkInviteConfirm;
    this.tvLinkInviteHint = tvLinkInviteHint;
    this.tvLinkInviteReject = tvLinkInviteReject;
    this.tvLinkInviteTitle = tvLinkInviteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root stays detached and the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here, so the result is the layout's own root; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_live_link_invite, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkInviteBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.iv_link_invite_avatar;
      // The generic lookup is cast to CircleImageView on assignment, so a view with this id but
      // another class throws a ClassCastException instead of taking the missing-id path.
      CircleImageView ivLinkInviteAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkInviteAvatar == null) {
        break missingId;
      }

      id = R.id.tv_link_invite_confirm;
      TextView tvLinkInviteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkInviteConfirm == null) {
        break missingId;
      }

      id = R.id.tv_link_invite_hint;
      TextView tvLinkInviteHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkInviteHint == null) {
        break missingId;
      }

      id = R.id.tv_link_invite_reject;
      TextView tvLinkInviteReject = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkInviteReject == null) {
        break missingId;
      }

      id = R.id.tv_link_invite_title;
      TextView tvLinkInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkInviteTitle == null) {
        break missingId;
      }

      // Casting the root requires it to be a LinearLayout; any other root type fails here after
      // all five lookups succeed.
      return new DialogLiveLinkInviteBinding((LinearLayout) rootView, ivLinkInviteAvatar,
          tvLinkInviteConfirm, tvLinkInviteHint, tvLinkInviteReject, tvLinkInviteTitle);
    }
    // Builds the message from the resource name, e.g. a missing reject view gives one ending in
    // "id/tv_link_invite_reject".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
