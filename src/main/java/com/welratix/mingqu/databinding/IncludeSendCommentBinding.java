/*
 * Wraps the include_send_comment layout, a RelativeLayout root with nineteen required descendants,
 * including a MentionEditText, a NestedScrollView, several RecyclerViews and text views. inflate
 * builds the tree and passes it to bind. bind resolves every descendant by id in a fixed order and
 * only then constructs the binding. A caller therefore holds a complete binding or gets a
 * NullPointerException naming the first absent view.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.edit.MentionEditText;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class IncludeSendCommentBinding implements ViewBinding {
  /**
   * The only field not filled by a child lookup. getRoot returns it typed as RelativeLayout, so
   * callers adding the block to a container need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MentionEditText editComment;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivKeyBoard;

  @NonNull
  public final ImageView ivLabel;

  @NonNull
  public final ImageView ivSmilingFace;

  @NonNull
  public final NestedScrollView layoutExpression;

  @NonNull
  public final LinearLayout layoutInputComment;

  @NonNull
  public final LinearLayout layoutSend;

  /**
   * Declared as NonSwipeableRecyclerView, so the view under recycle_all_expression must be that
   * class or a subclass, or bind throws ClassCastException at its lookup. The same holds for the
   * other two fields of this type.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleAllExpression;

  @NonNull
  public final RecyclerView recycleCommentPicture;

  @NonNull
  public final RecyclerView recycleFriend;

  @NonNull
  public final NonSwipeableRecyclerView recycleLatelyExpression;

  @NonNull
  public final NonSwipeableRecyclerView recycleSmilingFace;

  @NonNull
  public final TextView tvAtHint;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLines;

  @NonNull
  public final TextView tvRecentEmoji;

  @NonNull
  public final TextView tvSend;

  /**
   * Private so that every instance comes from bind with all twenty references already checked
   * non-null.
   */
  private IncludeSendCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull MentionEditText editComment, @NonNull ImageView ivAlbum,
      @NonNull ImageView ivKeyBoard, @NonNull ImageView ivLabel, @NonNull ImageView ivSmilingFace,
      @NonNull NestedScrollView layoutExpression, @NonNull LinearLayout layoutInputComment,
      @NonNull LinearLayout layoutSend, @NonNull NonSwipeableRecyclerView recycleAllExpression,
      @NonNull RecyclerView recycleCommentPicture, @NonNull RecyclerView recycleFriend,
      @NonNull NonSwipeableRecyclerView recycleLatelyExpression,
      @NonNull NonSwipeableRecyclerView recycleSmilingFace, @NonNull TextView tvAtHint,
      @NonNull TextView tvBtn, @NonNull TextView tvLine, @NonNull TextView tvLines,
      @NonNull TextView tvRecentEmoji, @NonNull TextView tvSend) {
    this.rootView = rootView;
    this.editComment = editComment;
    this.ivAlbum = ivAlbum;
    this.ivKeyBoard = ivKeyBoard;
    this.ivLabel = ivLabel;
    this.ivSmilingFace = ivSmilingFace;
    this.layoutExpression = layoutExpression;
    this.layoutInputComment = layoutInputComment;
    this.layoutSend = layoutSend;
    this.recycleAllExpression = recycleAllExpression;
    this.recycleCommentPicture = recycleCommentPicture;
    this.recycleFriend = recycleFriend;
    this.recycleLatelyExpression = recycleLatelyExpression;
    this.recycleSmilingFace = recycleSmilingFace;
    this.tvAtHint = tvAtHint;
    this.tvBtn = tvBtn;
    this.tvLine = tvLine;
    this.tvLines = tvLines;
    this.tvRecentEmoji = tvRecentEmoji;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the tree is built without a parent and left
   * unattached, so the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static IncludeSendCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and null, addView throws
   * NullPointerException after the tree was already inflated.
   */
  @NonNull
  public static IncludeSendCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's root, the view bind casts to
    // RelativeLayout. Attaching through inflate would return parent instead.
    View root = inflater.inflate(R.layout.include_send_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any existing tree as long as each id is found among rootView's descendants. The
   * root's own id is not searched.
   */
  @NonNull
  public static IncludeSendCommentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each step sets id before the lookup so a break leaves id on the failing view. With
      // edit_comment and tv_send both absent, bind reports edit_comment, the first in this order.
      id = R.id.edit_comment;
      MentionEditText editComment = ViewBindings.findChildViewById(rootView, id);
      if (editComment == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_key_board;
      ImageView ivKeyBoard = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyBoard == null) {
        break missingId;
      }

      id = R.id.iv_label;
      ImageView ivLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivLabel == null) {
        break missingId;
      }

      id = R.id.iv_smiling_face;
      ImageView ivSmilingFace = ViewBindings.findChildViewById(rootView, id);
      if (ivSmilingFace == null) {
        break missingId;
      }

      id = R.id.layout_expression;
      NestedScrollView layoutExpression = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpression == null) {
        break missingId;
      }

      id = R.id.layout_input_comment;
      LinearLayout layoutInputComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputComment == null) {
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

      id = R.id.recycle_comment_picture;
      RecyclerView recycleCommentPicture = ViewBindings.findChildViewById(rootView, id);
      if (recycleCommentPicture == null) {
        break missingId;
      }

      id = R.id.recycle_friend;
      RecyclerView recycleFriend = ViewBindings.findChildViewById(rootView, id);
      if (recycleFriend == null) {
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

      id = R.id.tv_at_hint;
      TextView tvAtHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAtHint == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      TextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_lines;
      TextView tvLines = ViewBindings.findChildViewById(rootView, id);
      if (tvLines == null) {
        break missingId;
      }

      id = R.id.tv_recent_emoji;
      TextView tvRecentEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentEmoji == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      // Reached only if all nineteen lookups found a view. The root is cast last, so a wrongly
      // typed root is reported only once every child exists.
      return new IncludeSendCommentBinding((RelativeLayout) rootView, editComment, ivAlbum,
          ivKeyBoard, ivLabel, ivSmilingFace, layoutExpression, layoutInputComment, layoutSend,
          recycleAllExpression, recycleCommentPicture, recycleFriend, recycleLatelyExpression,
          recycleSmilingFace, tvAtHint, tvBtn, tvLine, tvLines, tvRecentEmoji, tvSend);
    }
    // The resource name, such as com.welratix.mingqu:id/tv_send, names the missing view, which the raw
    // int id would not.
    String missingId = rootView.getResources().getResourceName(id);
    // The label missingId and this String share a name without clashing, because Java keeps
    // statement labels apart from variables.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
