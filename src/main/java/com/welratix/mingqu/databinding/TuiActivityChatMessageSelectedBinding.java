/*
 * Binds the tui_activity_chat_message_selected layout. A ConstraintLayout root holds a
 * MessageRecyclerView from the chat UI library, a nested ConstraintLayout title bar, two
 * ImageViews and two TextViews. inflate builds the tree and passes it to bind, which finds the six
 * children by ID in field order and stores them in final fields. The first child not found ends
 * bind with an exception naming its ID.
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
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageRecyclerView;

public final class TuiActivityChatMessageSelectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the library's MessageRecyclerView, so the view with this ID must be that class or a
   * subclass, or the assignment from findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final MessageRecyclerView chatMessageLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivToBottom;

  /**
   * A nested ConstraintLayout found by ID, separate from the root even though it has the same
   * type.
   */
  @NonNull
  public final ConstraintLayout rlTitle;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  private TuiActivityChatMessageSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MessageRecyclerView chatMessageLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivToBottom, @NonNull ConstraintLayout rlTitle,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chatMessageLayout = chatMessageLayout;
    this.ivBack = ivBack;
    this.ivToBottom = ivToBottom;
    this.rlTitle = rlTitle;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiActivityChatMessageSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached; a caller that sets it as content or adds it elsewhere must
    // do so itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivityChatMessageSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching happens below and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.tui_activity_chat_message_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivityChatMessageSelectedBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // The message list is checked first, so if it and any title-bar view are missing, the error
      // names chat_message_layout.
      id = R.id.chat_message_layout;
      MessageRecyclerView chatMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_to_bottom;
      ImageView ivToBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivToBottom == null) {
        break missingId;
      }

      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new TuiActivityChatMessageSelectedBinding((ConstraintLayout) rootView,
          chatMessageLayout, ivBack, ivToBottom, rlTitle, tvConfirm, tvTitle);
    }
    // id holds the ID of the child that was not found, turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
