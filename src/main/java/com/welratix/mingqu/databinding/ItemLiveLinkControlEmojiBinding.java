/*
 * Holds typed references to the iv_link_emoji image and the tv_link_emoji_price and
 * tv_link_emoji_send TextViews of the item_live_link_control_emoji layout. Both inflate overloads
 * end in bind. bind finds the three children by id and either builds the binding or throws a
 * NullPointerException naming the first one missing.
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

public final class ItemLiveLinkControlEmojiBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast to ConstraintLayout throws a ClassCastException if the layout
   * root is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLinkEmoji;

  @NonNull
  public final TextView tvLinkEmojiPrice;

  @NonNull
  public final TextView tvLinkEmojiSend;

  private ItemLiveLinkControlEmojiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLinkEmoji, @NonNull TextView tvLinkEmojiPrice,
      @NonNull TextView tvLinkEmojiSend) {
    this.rootView = rootView;
    this.ivLinkEmoji = ivLinkEmoji;
    this.tvLinkEmojiPrice = tvLinkEmojiPrice;
    this.tvLinkEmojiSend = tvLinkEmojiSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkControlEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkControlEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root rather than the parent. The
    // parent only lends layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.item_live_link_control_emoji, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise a
      // NullPointerException is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkControlEmojiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Example: a layout lacking both tv_link_emoji_price and tv_link_emoji_send stops at the price
    // check, so the message names only tv_link_emoji_price.
    missingId: {
      id = R.id.iv_link_emoji;
      ImageView ivLinkEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkEmoji == null) {
        break missingId;
      }

      id = R.id.tv_link_emoji_price;
      TextView tvLinkEmojiPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkEmojiPrice == null) {
        break missingId;
      }

      id = R.id.tv_link_emoji_send;
      TextView tvLinkEmojiSend = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkEmojiSend == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so every argument passed here is non-null.
      return new ItemLiveLinkControlEmojiBinding((ConstraintLayout) rootView, ivLinkEmoji,
          tvLinkEmojiPrice, tvLinkEmojiSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
