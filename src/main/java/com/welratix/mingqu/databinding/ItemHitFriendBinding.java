/*
 * Binds the item_hit_friend layout, a ConstraintLayout root, to a CircleImageView, an ImageView
 * and a TextView. inflate builds the tree and passes its root to bind; bind can also wrap a tree
 * inflated by other code. Each child is found once and held in a final field for the caller.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemHitFriendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ImageView ivSelectFriend;

  @NonNull
  public final TextView tvName;

  private ItemHitFriendBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull ImageView ivSelectFriend,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ivSelectFriend = ivSelectFriend;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHitFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHitFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root matching LayoutParams while keeping it
    // detached until the check below.
    View root = inflater.inflate(R.layout.item_hit_friend, parent, false);
    if (attachToParent) {
      // The root is added as the last child of parent; parent must not be null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHitFriendBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups stop at the first absent child, in field order. If civ_avatar and iv_select_friend
    // exist but tv_name does not, id is R.id.tv_name when the block is left, and that name appears
    // in the error.
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.iv_select_friend;
      ImageView ivSelectFriend = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectFriend == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This line is reached only after all three children are found, and the cast requires a
      // ConstraintLayout root.
      return new ItemHitFriendBinding((ConstraintLayout) rootView, civAvatar, ivSelectFriend,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
