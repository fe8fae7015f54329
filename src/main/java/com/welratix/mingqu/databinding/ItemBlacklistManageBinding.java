/*
 * Wraps one inflated blacklist list-item layout and keeps typed references to four of its child
 * views, so callers need no lookups of their own. Both inflate overloads end in bind. Bind looks
 * up each required child by id in a fixed order and either builds the binding or throws, naming
 * the first id it could not find. The references are final, are set once in the private
 * constructor, and point at the live views inside the inflated tree.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemBlacklistManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civBlacklistAvatar;

  /**
   * Typed as a plain View rather than a TextView, so only View methods are available on it without
   * a cast.
   */
  @NonNull
  public final View tvBlacklistDivider;

  @NonNull
  public final TextView tvBlacklistRemove;

  @NonNull
  public final TextView tvBlacklistUser;

  private ItemBlacklistManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civBlacklistAvatar, @NonNull View tvBlacklistDivider,
      @NonNull TextView tvBlacklistRemove, @NonNull TextView tvBlacklistUser) {
    this.rootView = rootView;
    this.civBlacklistAvatar = civBlacklistAvatar;
    this.tvBlacklistDivider = tvBlacklistDivider;
    this.tvBlacklistRemove = tvBlacklistRemove;
    this.tvBlacklistUser = tvBlacklistUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlacklistManageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from any container, so whoever
    // adds it later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlacklistManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. attachToRoot
    // stays false so the inflated root itself is returned, and the optional add happens below.
    View root = inflater.inflate(R.layout.item_blacklist_manage, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because the add goes straight through it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlacklistManageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    missingId: {
      id = R.id.civ_blacklist_avatar;
      CircleImageView civBlacklistAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civBlacklistAvatar == null) {
        break missingId;
      }

      id = R.id.tv_blacklist_divider;
      View tvBlacklistDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvBlacklistDivider == null) {
        break missingId;
      }

      id = R.id.tv_blacklist_remove;
      TextView tvBlacklistRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvBlacklistRemove == null) {
        break missingId;
      }

      id = R.id.tv_blacklist_user;
      TextView tvBlacklistUser = ViewBindings.findChildViewById(rootView, id);
      if (tvBlacklistUser == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new ItemBlacklistManageBinding((ConstraintLayout) rootView, civBlacklistAvatar,
          tvBlacklistDivider, tvBlacklistRemove, tvBlacklistUser);
    }
    // getResourceName turns the id left by the failed step into its package:type/entry form, which
    // makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
