/*
 * Holds typed references to the seven named child views of the item_live_link_anchor_invite
 * layout. Both inflate overloads build the view tree and pass it to bind, which is the only place
 * instances are created. bind looks the children up in a fixed order. It either returns a binding
 * with every field filled or throws a NullPointerException naming the first id it could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLiveLinkAnchorInviteBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind casts the view it is given to
   * ConstraintLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLinkAlready;

  @NonNull
  public final CircleImageView ivLinkAvatar;

  @NonNull
  public final ImageView ivLinkLevel;

  @NonNull
  public final FrameLayout layoutUserContent;

  @NonNull
  public final TextView tvLinkName;

  @NonNull
  public final TextView tvLinkPrioritize;

  @NonNull
  public final View viewLinkAlready;

  /**
   * Private, so every instance comes from bind, and only after all seven lookups have returned
   * non-null views.
   */
  private ItemLiveLinkAnchorInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLinkAlready, @NonNull CircleImageView ivLinkAvatar,
      @NonNull ImageView ivLinkLevel, @NonNull FrameLayout layoutUserContent,
      @NonNull TextView tvLinkName, @NonNull TextView tvLinkPrioritize,
      @NonNull View viewLinkAlready) {
    this.rootView = rootView;
    this.ivLinkAlready = ivLinkAlready;
    this.ivLinkAvatar = ivLinkAvatar;
    this.ivLinkLevel = ivLinkLevel;
    this.layoutUserContent = layoutUserContent;
    this.tvLinkName = tvLinkName;
    this.tvLinkPrioritize = tvLinkPrioritize;
    this.viewLinkAlready = viewLinkAlready;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkAnchorInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the returned root is detached and the caller must add it
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkAnchorInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent. The parent, when given, still supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.item_live_link_anchor_invite, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkAnchorInviteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The check order decides what is reported. If iv_link_level and tv_link_name were both
    // absent, the iv_link_level check breaks first, id still holds R.id.iv_link_level, and only
    // that name reaches the message.
    missingId: {
      id = R.id.iv_link_already;
      ImageView ivLinkAlready = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkAlready == null) {
        break missingId;
      }

      id = R.id.iv_link_avatar;
      CircleImageView ivLinkAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkAvatar == null) {
        break missingId;
      }

      id = R.id.iv_link_level;
      ImageView ivLinkLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkLevel == null) {
        break missingId;
      }

      id = R.id.layout_user_content;
      FrameLayout layoutUserContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserContent == null) {
        break missingId;
      }

      id = R.id.tv_link_name;
      TextView tvLinkName = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkName == null) {
        break missingId;
      }

      id = R.id.tv_link_prioritize;
      TextView tvLinkPrioritize = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkPrioritize == null) {
        break missingId;
      }

      id = R.id.view_link_already;
      View viewLinkAlready = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkAlready == null) {
        break missingId;
      }

      return new ItemLiveLinkAnchorInviteBinding((ConstraintLayout) rootView, ivLinkAlready,
          ivLinkAvatar, ivLinkLevel, layoutUserContent, tvLinkName, tvLinkPrioritize,
          viewLinkAlready);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
