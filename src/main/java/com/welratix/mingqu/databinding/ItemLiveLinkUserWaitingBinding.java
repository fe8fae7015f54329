/*
 * Holds typed references to nine child views of the item_live_link_user_waiting layout: a Barrier,
 * the iv_link_avatar CircleImageView, the iv_link_level ImageView, a nested ConstraintLayout and
 * five TextViews. Both inflate overloads produce the view tree and pass it to bind, which is the
 * only place instances are built. bind checks each id in a fixed order. It either returns a
 * binding whose fields are all non-null or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLiveLinkUserWaitingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast to ConstraintLayout throws a ClassCastException if the layout
   * root is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper rather than visible content; it takes its position from the views it
   * references.
   */
  @NonNull
  public final Barrier barrierLinkAction;

  @NonNull
  public final CircleImageView ivLinkAvatar;

  @NonNull
  public final ImageView ivLinkLevel;

  /**
   * A nested ConstraintLayout found by id like the other children, and distinct from the root.
   */
  @NonNull
  public final ConstraintLayout layoutLinkUserText;

  @NonNull
  public final TextView tvLinkName;

  @NonNull
  public final TextView tvLinkPrioritize;

  @NonNull
  public final TextView tvLinkRank;

  @NonNull
  public final TextView tvLinkSubtitle;

  @NonNull
  public final TextView tvLinkWaitingTime;

  /**
   * Private, so every instance comes from bind, and only after all nine lookups have returned
   * non-null views.
   */
  private ItemLiveLinkUserWaitingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierLinkAction, @NonNull CircleImageView ivLinkAvatar,
      @NonNull ImageView ivLinkLevel, @NonNull ConstraintLayout layoutLinkUserText,
      @NonNull TextView tvLinkName, @NonNull TextView tvLinkPrioritize,
      @NonNull TextView tvLinkRank, @NonNull TextView tvLinkSubtitle,
      @NonNull TextView tvLinkWaitingTime) {
    this.rootView = rootView;
    this.barrierLinkAction = barrierLinkAction;
    this.ivLinkAvatar = ivLinkAvatar;
    this.ivLinkLevel = ivLinkLevel;
    this.layoutLinkUserText = layoutLinkUserText;
    this.tvLinkName = tvLinkName;
    this.tvLinkPrioritize = tvLinkPrioritize;
    this.tvLinkRank = tvLinkRank;
    this.tvLinkSubtitle = tvLinkSubtitle;
    this.tvLinkWaitingTime = tvLinkWaitingTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkUserWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkUserWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent. The parent, when given, still supplies layout params, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.item_live_link_user_waiting, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkUserWaitingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The nine lookups run in the order below. For example, with tv_link_rank and
    // tv_link_waiting_time both missing, the block is left at tv_link_rank and only that name
    // appears in the message.
    missingId: {
      id = R.id.barrier_link_action;
      Barrier barrierLinkAction = ViewBindings.findChildViewById(rootView, id);
      if (barrierLinkAction == null) {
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

      id = R.id.layout_link_user_text;
      ConstraintLayout layoutLinkUserText = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkUserText == null) {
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

      id = R.id.tv_link_rank;
      TextView tvLinkRank = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRank == null) {
        break missingId;
      }

      id = R.id.tv_link_subtitle;
      TextView tvLinkSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_link_waiting_time;
      TextView tvLinkWaitingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkWaitingTime == null) {
        break missingId;
      }

      return new ItemLiveLinkUserWaitingBinding((ConstraintLayout) rootView, barrierLinkAction,
          ivLinkAvatar, ivLinkLevel, layoutLinkUserText, tvLinkName, tvLinkPrioritize, tvLinkRank,
          tvLinkSubtitle, tvLinkWaitingTime);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
