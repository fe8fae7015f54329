/*
 * Binds the item_search_all_user layout to typed fields under a RelativeLayout root: an avatar, a
 * living container with a living label, and fan-count, follow, name and tab labels. inflate
 * creates the views and forwards the root to bind. bind resolves seven children by ID and stops at
 * the first one not found, so only a complete set reaches the private constructor. Because the
 * constructor is private, bind is the only way an instance gets created.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemSearchAllUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civUserAvatar;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final TextView tvFansNum;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserTab;

  private ItemSearchAllUserBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civUserAvatar, @NonNull RelativeLayout rlLiving,
      @NonNull TextView tvFansNum, @NonNull TextView tvFollow, @NonNull TextView tvLiving,
      @NonNull TextView tvUserName, @NonNull TextView tvUserTab) {
    this.rootView = rootView;
    this.civUserAvatar = civUserAvatar;
    this.rlLiving = rlLiving;
    this.tvFansNum = tvFansNum;
    this.tvFollow = tvFollow;
    this.tvLiving = tvLiving;
    this.tvUserName = tvUserName;
    this.tvUserTab = tvUserTab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchAllUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching. The caller must
    // add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchAllUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_all_user, parent, false);
    // Adding the view here, after inflating with attach set to false, means the returned root is
    // the item itself and not the parent. If attachToParent is true and parent is null, this call
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchAllUserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.civ_user_avatar;
      CircleImageView civUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civUserAvatar == null) {
        break missingId;
      }

      id = R.id.rl_living;
      RelativeLayout rlLiving = ViewBindings.findChildViewById(rootView, id);
      if (rlLiving == null) {
        break missingId;
      }

      id = R.id.tv_fans_num;
      TextView tvFansNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFansNum == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_tab;
      TextView tvUserTab = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTab == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, even though every child was found.
      return new ItemSearchAllUserBinding((RelativeLayout) rootView, civUserAvatar, rlLiving,
          tvFansNum, tvFollow, tvLiving, tvUserName, tvUserTab);
    }
    // Reached only through a break, so id is the first of the seven IDs whose view was absent. IDs
    // checked after it are not reported, even if they are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
