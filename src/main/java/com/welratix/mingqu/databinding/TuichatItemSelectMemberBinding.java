/*
 * Gives typed access to the views of the tuichat_item_select_member layout: a ConstraintLayout
 * root holding a ShadeImageView avatar, an ImageView and two text views. The inflate overloads
 * create the tree and pass it to bind. bind resolves avatar_view, check_view, name_view and
 * role_view in that order. It returns a binding only when all four exist and otherwise throws with
 * the first missing id.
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
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;

public final class TuichatItemSelectMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShadeImageView avatarView;

  @NonNull
  public final ImageView checkView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView roleView;

  private TuichatItemSelectMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShadeImageView avatarView, @NonNull ImageView checkView, @NonNull TextView nameView,
      @NonNull TextView roleView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkView = checkView;
    this.nameView = nameView;
    this.roleView = roleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatItemSelectMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root has no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatItemSelectMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses parent, when given, to create the root's
    // layout params; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.tuichat_item_select_member, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatItemSelectMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so breaking out of this block on a null result leaves the id
    // of the view that was not found. For example, if avatar_view and check_view exist but
    // name_view does not, id ends as R.id.name_view, and role_view is never searched.
    missingId: {
      id = R.id.avatar_view;
      ShadeImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.check_view;
      ImageView checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.role_view;
      TextView roleView = ViewBindings.findChildViewById(rootView, id);
      if (roleView == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded. The root must be a ConstraintLayout, or the cast
      // throws a ClassCastException.
      return new TuichatItemSelectMemberBinding((ConstraintLayout) rootView, avatarView, checkView,
          nameView, roleView);
    }
    // The exception message carries the full resource name of the missing id rather than its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
