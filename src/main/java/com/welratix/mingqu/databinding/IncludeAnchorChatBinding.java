/*
 * Binds the include_anchor_chat layout, a RelativeLayout tree, to sixteen public fields plus the
 * private root. Both inflate overloads create the tree and hand it to bind. bind fetches fifteen
 * views by id in a fixed order and throws a NullPointerException naming the first missing id. The
 * remaining field, rlKeyboard, is not looked up at all: bind fills it with the root itself, so it
 * and getRoot refer to the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.edit.MentionEditText;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;
import com.welratix.mingqu.view.refresh.RecycleNestedScrollView;

public final class IncludeAnchorChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MentionEditText editChat;

  @NonNull
  public final RecycleNestedScrollView expressionScroll;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivSendMessage;

  @NonNull
  public final LinearLayout layoutKeyboard;

  @NonNull
  public final NonSwipeableRecyclerView recycleAllExpression;

  @NonNull
  public final RecyclerView recycleCommonPhrase;

  @NonNull
  public final NonSwipeableRecyclerView recycleLatelyExpression;

  /**
   * Holds the same object as rootView, assigned from the root cast in bind rather than found by
   * id, so the layout needs no separate view with id rl_keyboard for it.
   */
  @NonNull
  public final RelativeLayout rlKeyboard;

  @NonNull
  public final TextView tvCommonHint;

  @NonNull
  public final TextView tvCommonPhrases;

  /**
   * Typed as TextView, so the view with id tv_line must be a TextView or a subclass. Any other
   * view there fails the cast on assignment in bind.
   */
  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvRecentEmoji;

  @NonNull
  public final View viewBg;

  @NonNull
  public final RelativeLayout rlChatEmoji;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Argument order must match the call in bind exactly. Many parameters share a type (four
   * ImageViews, four TextViews, two RelativeLayouts), so a swapped pair would still compile and
   * bind the wrong views.
   */
  private IncludeAnchorChatBinding(@NonNull RelativeLayout rootView,
      @NonNull MentionEditText editChat, @NonNull RecycleNestedScrollView expressionScroll,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivSendMessage,
      @NonNull LinearLayout layoutKeyboard,
      @NonNull NonSwipeableRecyclerView recycleAllExpression,
      @NonNull RecyclerView recycleCommonPhrase,
      @NonNull NonSwipeableRecyclerView recycleLatelyExpression,
      @NonNull RelativeLayout rlKeyboard, @NonNull TextView tvCommonHint,
      @NonNull TextView tvCommonPhrases, @NonNull TextView tvLine,
      @NonNull TextView tvRecentEmoji, @NonNull View viewBg, @NonNull RelativeLayout rlChatEmoji, @NonNull ImageView ivDelete) {
    this.rootView = rootView;
    this.editChat = editChat;
    this.expressionScroll = expressionScroll;
    this.ivEmoji = ivEmoji;
    this.ivSendMessage = ivSendMessage;
    this.layoutKeyboard = layoutKeyboard;
    this.recycleAllExpression = recycleAllExpression;
    this.recycleCommonPhrase = recycleCommonPhrase;
    this.recycleLatelyExpression = recycleLatelyExpression;
    this.rlKeyboard = rlKeyboard;
    this.tvCommonHint = tvCommonHint;
    this.tvCommonPhrases = tvCommonPhrases;
    this.tvLine = tvLine;
    this.tvRecentEmoji = tvRecentEmoji;
    this.viewBg = viewBg;
    this.rlChatEmoji = rlChatEmoji;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAnchorChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAnchorChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root. Parent only contributes
    // layout params, and the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.include_anchor_chat, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAnchorChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with id set to the first missing view.
    int id;
    // Fifteen ids are checked in this block. rl_keyboard is not among them because that field is
    // filled from the root.
    missingId: {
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

      id = R.id.iv_send_message;
      ImageView ivSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMessage == null) {
        break missingId;
      }

      id = R.id.layout_keyboard;
      LinearLayout layoutKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyboard == null) {
        break missingId;
      }

      id = R.id.recycle_all_expression;
      // The declared type of the variable drives the cast, so this id must name a
      // NonSwipeableRecyclerView or a subclass.
      NonSwipeableRecyclerView recycleAllExpression = ViewBindings.findChildViewById(rootView, id);
      if (recycleAllExpression == null) {
        break missingId;
      }

      id = R.id.recycle_common_phrase;
      RecyclerView recycleCommonPhrase = ViewBindings.findChildViewById(rootView, id);
      if (recycleCommonPhrase == null) {
        break missingId;
      }

      id = R.id.recycle_lately_expression;
      NonSwipeableRecyclerView recycleLatelyExpression = ViewBindings.findChildViewById(rootView, id);
      if (recycleLatelyExpression == null) {
        break missingId;
      }

      // The root is cast here, midway through the checks. A root of the wrong class therefore
      // throws ClassCastException before tv_common_hint and the later ids are ever looked up.
      RelativeLayout rlKeyboard = (RelativeLayout) rootView;

      id = R.id.tv_common_hint;
      TextView tvCommonHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonHint == null) {
        break missingId;
      }

      id = R.id.tv_common_phrases;
      TextView tvCommonPhrases = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonPhrases == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_recent_emoji;
      TextView tvRecentEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentEmoji == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }
      // These two are checked last, after view_bg. If both iv_emoji and iv_delete are missing, the
      // message names iv_emoji, which is checked much earlier.
      id = R.id.rl_chat_emoji;
      RelativeLayout rlChatEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rlChatEmoji == null) {
        break missingId;
      }
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }



      // The first argument and rlKeyboard are the same cast root, so the new binding holds that
      // object in two fields.
      return new IncludeAnchorChatBinding((RelativeLayout) rootView, editChat, expressionScroll,
          ivEmoji, ivSendMessage, layoutKeyboard, recycleAllExpression, recycleCommonPhrase,
          recycleLatelyExpression, rlKeyboard, tvCommonHint, tvCommonPhrases, tvLine, tvRecentEmoji,
          viewBg, rlChatEmoji, ivDelete);
    }
    // Reached only through a break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
