/*
 * Gives typed access to the views of the include_user_chat layout: a MentionEditText for input, a
 * send row, an emoji toggle, three NonSwipeableRecyclerView lists inside a
 * RecycleNestedScrollView, and a delete control. The inflate overloads build the layout and pass
 * its root to bind, which checks twelve child ids in a fixed order and throws on the first missing
 * one. Only a fully resolved set reaches the private constructor, so every public field is
 * non-null and final for the binding's lifetime. The root RelativeLayout doubles as rlKeyboard.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.edit.MentionEditText;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;
import com.welratix.mingqu.view.refresh.RecycleNestedScrollView;

public final class IncludeUserChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MentionEditText editChat;

  @NonNull
  public final RecycleNestedScrollView expressionScroll;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final RelativeLayout layoutKeyboard;

  @NonNull
  public final LinearLayout layoutSend;

  @NonNull
  public final NonSwipeableRecyclerView recycleAllExpression;

  @NonNull
  public final NonSwipeableRecyclerView recycleLatelyExpression;

  @NonNull
  public final NonSwipeableRecyclerView recycleSmilingFace;

  /**
   * Filled by casting the root in bind rather than by lookup, so it is always the same view as
   * getRoot().
   */
  @NonNull
  public final RelativeLayout rlKeyboard;

  @NonNull
  public final TextView tvSend;

  /**
   * Typed only as View, so callers need a cast to use any subclass methods of whatever the layout
   * places under view_bg.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final LinearLayout layoutEmojiDelete;

  @NonNull
  public final ImageView ivDelete;

  private IncludeUserChatBinding(@NonNull RelativeLayout rootView,
      @NonNull MentionEditText editChat, @NonNull RecycleNestedScrollView expressionScroll,
      @NonNull ImageView ivEmoji, @NonNull RelativeLayout layoutKeyboard,
      @NonNull LinearLayout layoutSend, @NonNull NonSwipeableRecyclerView recycleAllExpression,
      @NonNull NonSwipeableRecyclerView recycleLatelyExpression,
      @NonNull NonSwipeableRecyclerView recycleSmilingFace, @NonNull RelativeLayout rlKeyboard,
      @NonNull TextView tvSend, @NonNull View viewBg, @NonNull LinearLayout layoutEmojiDelete, @NonNull ImageView ivDelete) {
    this.rootView = rootView;
    this.editChat = editChat;
    this.expressionScroll = expressionScroll;
    this.ivEmoji = ivEmoji;
    this.layoutKeyboard = layoutKeyboard;
    this.layoutSend = layoutSend;
    this.recycleAllExpression = recycleAllExpression;
    this.recycleLatelyExpression = recycleLatelyExpression;
    this.recycleSmilingFace = recycleSmilingFace;
    this.rlKeyboard = rlKeyboard;
    this.tvSend = tvSend;
    this.viewBg = viewBg;
    this.layoutEmojiDelete = layoutEmojiDelete;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeUserChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so the root's layout_ attributes yield no layout params until
    // a parent is assigned.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeUserChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets fitting layout params. Attachment is left to the
    // explicit addView below, so the view handed to bind is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.include_user_chat, parent, false);
    // attachToParent set to true with a null parent fails with NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeUserChatBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      // Lookups run top to bottom, and id always holds the id of the view being checked. If both
      // edit_chat and tv_send are missing, the exception names edit_chat, because it is checked
      // first.
      id = R.id.edit_chat;
      MentionEditText editChat = ViewBindings.findChildViewById(rootView, id);
      if (editChat == null) {
        break missingId;
      }

      id = R.id.expression_scroll;
      RecycleNestedScrollView expressionScroll = ViewBindings.findChildViewById(rootView, id);
      if (expressionScroll == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.layout_keyboard;
      RelativeLayout layoutKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyboard == null) {
        break missingId;
      }

      id = R.id.layout_send;
      LinearLayout layoutSend = ViewBindings.findChildViewById(rootView, id);
      if (layoutSend == null) {
        break missingId;
      }

      id = R.id.recycle_all_expression;
      NonSwipeableRecyclerView recycleAllExpression = ViewBindings.findChildViewById(rootView, id);
      if (recycleAllExpression == null) {
        break missingId;
      }

      id = R.id.recycle_lately_expression;
      NonSwipeableRecyclerView recycleLatelyExpression = ViewBindings.findChildViewById(rootView, id);
      if (recycleLatelyExpression == null) {
        break missingId;
      }

      id = R.id.recycle_smiling_face;
      NonSwipeableRecyclerView recycleSmilingFace = ViewBindings.findChildViewById(rootView, id);
      if (recycleSmilingFace == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a RelativeLayout throws
      // ClassCastException before tv_send, view_bg and the delete views are checked, so no
      // missing-view message appears for them.
      RelativeLayout rlKeyboard = (RelativeLayout) rootView;

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }
      // layout_emoji_delete and iv_delete are checked last, so a missing one is reported only when
      // every earlier view was found.
      id = R.id.layout_emoji_delete;
      LinearLayout layoutEmojiDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmojiDelete == null) {
        break missingId;
      }
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }



      // The root is cast a second time for the private field. The cast cannot fail here, because
      // the earlier cast to rlKeyboard already passed.
      return new IncludeUserChatBinding((RelativeLayout) rootView, editChat, expressionScroll,
          ivEmoji, layoutKeyboard, layoutSend, recycleAllExpression, recycleLatelyExpression,
          recycleSmilingFace, rlKeyboard, tvSend, viewBg, layoutEmojiDelete, ivDelete);
    }
    // Resolves the failing id to its full name, for example "com.welratix.mingqu:id/iv_delete",
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
