/*
 * Binds the page_live_link_anchor_invite layout. inflate builds the view tree and hands it to
 * bind, which finds a RecyclerView and a TextView by ID and stores them, with the ConstraintLayout
 * root, in final fields. Both inflate overloads end in bind. A layout that lacks either child
 * therefore fails the same way whether it was inflated here or elsewhere.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class PageLiveLinkAnchorInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycleLinkAnchorInvite;

  @NonNull
  public final TextView tvLinkRoomAudience;

  private PageLiveLinkAnchorInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycleLinkAnchorInvite, @NonNull TextView tvLinkRoomAudience) {
    this.rootView = rootView;
    this.recycleLinkAnchorInvite = recycleLinkAnchorInvite;
    this.tvLinkRoomAudience = tvLinkRoomAudience;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLiveLinkAnchorInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root is unattached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageLiveLinkAnchorInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the root is added below instead, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.page_live_link_anchor_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageLiveLinkAnchorInviteBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // The RecyclerView is checked before the TextView, so if both are missing the error names
      // recycle_link_anchor_invite.
      id = R.id.recycle_link_anchor_invite;
      RecyclerView recycleLinkAnchorInvite = ViewBindings.findChildViewById(rootView, id);
      if (recycleLinkAnchorInvite == null) {
        break missingId;
      }

      id = R.id.tv_link_room_audience;
      TextView tvLinkRoomAudience = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRoomAudience == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the tree passed to bind does not have a
      // ConstraintLayout at its top.
      return new PageLiveLinkAnchorInviteBinding((ConstraintLayout) rootView, recycleLinkAnchorInvite,
          tvLinkRoomAudience);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
