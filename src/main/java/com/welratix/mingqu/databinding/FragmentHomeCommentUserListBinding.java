/*
 * Gives typed access to the four required views of the fragment_home_comment_user_list layout,
 * whose root must be a ConstraintLayout. The inflate overloads build the view tree and pass it to
 * bind. bind looks up each child by id and throws a NullPointerException naming the first one it
 * cannot find. On success, the instance holds every view in a final field.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentHomeCommentUserListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat layoutNot;

  @NonNull
  public final RecyclerView recycleCommentUser;

  @NonNull
  public final TextView tvNotHint;

  @NonNull
  public final TextView tvNotTitle;

  private FragmentHomeCommentUserListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat layoutNot, @NonNull RecyclerView recycleCommentUser,
      @NonNull TextView tvNotHint, @NonNull TextView tvNotTitle) {
    this.rootView = rootView;
    this.layoutNot = layoutNot;
    this.recycleCommentUser = recycleCommentUser;
    this.tvNotHint = tvNotHint;
    this.tvNotTitle = tvNotTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCommentUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCommentUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to parent itself, so the returned view is the layout root. parent,
    // when given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_home_comment_user_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCommentUserListBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Lookups run in field order: layout_not, recycle_comment_user, tv_not_hint, tv_not_title. A
    // break leaves id at the first absent view. So with only tv_not_hint missing, the message
    // names tv_not_hint and tv_not_title is never searched.
    missingId: {
      id = R.id.layout_not;
      LinearLayoutCompat layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      id = R.id.recycle_comment_user;
      RecyclerView recycleCommentUser = ViewBindings.findChildViewById(rootView, id);
      if (recycleCommentUser == null) {
        break missingId;
      }

      id = R.id.tv_not_hint;
      TextView tvNotHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNotHint == null) {
        break missingId;
      }

      id = R.id.tv_not_title;
      TextView tvNotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentHomeCommentUserListBinding((ConstraintLayout) rootView, layoutNot,
          recycleCommentUser, tvNotHint, tvNotTitle);
    }
    // The id left from the failed lookup is converted to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
