/*
 * Binds the views of the fragment_home_comment_list layout into one object, so callers reach each
 * child through a typed final field instead of looking it up by id. Both inflate overloads build
 * the view tree and pass it to bind. bind finds all nine required children and throws a
 * NullPointerException naming the first id it cannot find. The root must be a RelativeLayout; it
 * is kept privately and exposed only through getRoot.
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
import com.welratix.mingqu.view.RomScrollInterceptRecyclerView;

public final class FragmentHomeCommentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivLabel;

  @NonNull
  public final ImageView ivSmilingFace;

  @NonNull
  public final LinearLayout layoutComment;

  /**
   * The view found under recycle_comment must really be this RecyclerView subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RomScrollInterceptRecyclerView recycleComment;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvCommentHint;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvLoadEnd;

  private FragmentHomeCommentListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAlbum, @NonNull ImageView ivLabel, @NonNull ImageView ivSmilingFace,
      @NonNull LinearLayout layoutComment, @NonNull RomScrollInterceptRecyclerView recycleComment,
      @NonNull TextView tvBottom, @NonNull TextView tvCommentHint, @NonNull TextView tvLine,
      @NonNull TextView tvLoadEnd) {
    this.rootView = rootView;
    this.ivAlbum = ivAlbum;
    this.ivLabel = ivLabel;
    this.ivSmilingFace = ivSmilingFace;
    this.layoutComment = layoutComment;
    this.recycleComment = recycleComment;
    this.tvBottom = tvBottom;
    this.tvCommentHint = tvCommentHint;
    this.tvLine = tvLine;
    this.tvLoadEnd = tvLoadEnd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, i.e. the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static FragmentHomeCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere, so
    // the caller must add it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent. The parent is still passed so the root's layout params are built for that
    // container. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_home_comment_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCommentListBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the view that was not
    // found, and the remaining lookups are skipped. For example, if iv_label is absent, the search
    // stops there and the error names iv_label even when later views are also missing.
    missingId: {
      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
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
      RomScrollInterceptRecyclerView recycleComment = ViewBindings.findChildViewById(rootView, id);
      if (recycleComment == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tv_comment_hint;
      TextView tvCommentHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentHint == null) {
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

      // Reached only when all nine lookups succeed. The cast throws ClassCastException if the root
      // passed to bind is not a RelativeLayout.
      return new FragmentHomeCommentListBinding((RelativeLayout) rootView, ivAlbum, ivLabel,
          ivSmilingFace, layoutComment, recycleComment, tvBottom, tvCommentHint, tvLine, tvLoadEnd);
    }
    // getResourceName turns the numeric id left by the failed lookup into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
