/*
 * Binds the item_new_fans layout to typed fields so callers reach each child view without their
 * own lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * resolves each required child by id and returns a binding holding all of them, or throws with the
 * resource name of the first id it could not find. The fields are final and all point into the
 * single view tree held as the root.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemNewFansBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ImageView ivNext;

  /**
   * Holds the same object as the root, because bind takes it from the root view instead of
   * searching for an id.
   */
  @NonNull
  public final ConstraintLayout layoutNewFans;

  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private ItemNewFansBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView civAvatar,
      @NonNull ImageView ivNext, @NonNull ConstraintLayout layoutNewFans,
      @NonNull RelativeLayout rlAvatar, @NonNull RelativeLayout rlLiving,
      @NonNull TextView tvFollow, @NonNull TextView tvLiving, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ivNext = ivNext;
    this.layoutNewFans = layoutNewFans;
    this.rlAvatar = rlAvatar;
    this.rlLiving = rlLiving;
    this.tvFollow = tvFollow;
    this.tvLiving = tvLiving;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewFansBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches at this step, so parent still supplies layout
    // params while attaching is left to the explicit addView below; attachToParent true with a
    // null parent fails on that call.
    View root = inflater.inflate(R.layout.item_new_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewFansBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.civ_avatar;
      // The lookup searches below rootView, not rootView itself. The order of these lookups
      // decides which id is reported: if both iv_next and tv_time are absent, bind stops at
      // iv_next and the message names only that one.
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      // This view is not looked up; the root itself fills this field. The cast runs before the
      // later lookups, so a root that is not a ConstraintLayout throws ClassCastException here
      // even when rl_avatar or the text views are also missing.
      ConstraintLayout layoutNewFans = (ConstraintLayout) rootView;

      id = R.id.rl_avatar;
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.rl_living;
      RelativeLayout rlLiving = ViewBindings.findChildViewById(rootView, id);
      if (rlLiving == null) {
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

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemNewFansBinding((ConstraintLayout) rootView, civAvatar, ivNext, layoutNewFans,
          rlAvatar, rlLiving, tvFollow, tvLiving, tvName, tvTime);
    }
    // This is reached only through a break, and id still holds the value assigned just before the
    // failing lookup. getResourceName turns that number into the full package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
