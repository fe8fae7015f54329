/*
 * Wraps include_home_comment, a RelativeLayout holding a comment RecyclerView, several image views
 * and text views, and a nested layout bound through IncludeSendCommentBinding. bind checks each
 * child id in a fixed order. It hands the nested view to IncludeSendCommentBinding.bind as soon as
 * that view is found, then goes on with the remaining ids. The result is either a fully populated
 * binding or a NullPointerException naming the first missing id, so no partly filled binding is
 * returned. getRoot gives back the RelativeLayout that was passed to bind.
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

public final class IncludeHomeCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding object for the nested include_send_comment view, not a View; its children are
   * reached through it.
   */
  @NonNull
  public final IncludeSendCommentBinding includeSendComment;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLabel;

  @NonNull
  public final ImageView ivSmilingFace;

  @NonNull
  public final LinearLayout layoutComment;

  @NonNull
  public final RecyclerView recycleComment;

  @NonNull
  public final RelativeLayout rlCommentList;

  @NonNull
  public final TextView tvHid;

  @NonNull
  public final TextView tvHidSend;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLoadEnd;

  @NonNull
  public final TextView tvTotalComment;

  private IncludeHomeCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeSendCommentBinding includeSendComment, @NonNull ImageView ivAlbum,
      @NonNull ImageView ivClose, @NonNull ImageView ivLabel, @NonNull ImageView ivSmilingFace,
      @NonNull LinearLayout layoutComment, @NonNull RecyclerView recycleComment,
      @NonNull RelativeLayout rlCommentList, @NonNull TextView tvHid, @NonNull TextView tvHidSend,
      @NonNull TextView tvLine, @NonNull TextView tvLoadEnd, @NonNull TextView tvTotalComment) {
    this.rootView = rootView;
    this.includeSendComment = includeSendComment;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.ivLabel = ivLabel;
    this.ivSmilingFace = ivSmilingFace;
    this.layoutComment = layoutComment;
    this.recycleComment = recycleComment;
    this.rlCommentList = rlCommentList;
    this.tvHid = tvHid;
    this.tvHidSend = tvHidSend;
    this.tvLine = tvLine;
    this.tvLoadEnd = tvLoadEnd;
    this.tvTotalComment = tvTotalComment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHomeCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHomeCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind always receives the layout root; attaching
    // afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_home_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHomeCommentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if only rl_comment_list is missing, the seven lookups before it succeed, including
    // the nested bind, and the message ends in id/rl_comment_list.
    missingId: {
      id = R.id.include_send_comment;
      // Fetched as a plain View because only its id is needed here; its typed children come from
      // the nested bind on the next step.
      View includeSendComment = ViewBindings.findChildViewById(rootView, id);
      if (includeSendComment == null) {
        break missingId;
      }
      // The nested binding is built before iv_album and later ids are checked, so this work is
      // done even when a later lookup then fails.
      IncludeSendCommentBinding binding_includeSendComment = IncludeSendCommentBinding.bind(includeSendComment);

      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      id = R.id.layout_comment;
      LinearLayout layoutComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutComment == null) {
        break missingId;
      }

      id = R.id.recycle_comment;
      RecyclerView recycleComment = ViewBindings.findChildViewById(rootView, id);
      if (recycleComment == null) {
        break missingId;
      }

      id = R.id.rl_comment_list;
      RelativeLayout rlCommentList = ViewBindings.findChildViewById(rootView, id);
      if (rlCommentList == null) {
        break missingId;
      }

      id = R.id.tv_hid;
      TextView tvHid = ViewBindings.findChildViewById(rootView, id);
      if (tvHid == null) {
        break missingId;
      }

      id = R.id.tv_hid_send;
      TextView tvHidSend = ViewBindings.findChildViewById(rootView, id);
      if (tvHidSend == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_load_end;
      TextView tvLoadEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadEnd == null) {
        break missingId;
      }

      id = R.id.tv_total_comment;
      TextView tvTotalComment = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalComment == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a root of another type passes every
      // lookup and then throws ClassCastException at construction. Arguments must match the
      // constructor's order, since swapping same-typed views would still compile.
      return new IncludeHomeCommentBinding((RelativeLayout) rootView, binding_includeSendComment,
          ivAlbum, ivClose, ivLabel, ivSmilingFace, layoutComment, recycleComment, rlCommentList,
          tvHid, tvHidSend, tvLine, tvLoadEnd, tvTotalComment);
    }
    // id still holds the id of the lookup that broke out of the block, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
