/*
 * Binds the item_my_visitor layout, whose LinearLayout root also fills the layoutMyFans field,
 * along with six required child views. The inflate overloads create the view unattached, attach it
 * by hand when asked and then call bind, which can also be called on its own with an existing
 * root. Lookups run one by one in field order, and the first null jumps to a single error path
 * that reports that ID, so later views are never searched once one is missing.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemMyVisitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final LinearLayout layoutMyFans;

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

  private ItemMyVisitorBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView civAvatar,
      @NonNull LinearLayout layoutMyFans, @NonNull RelativeLayout rlAvatar,
      @NonNull RelativeLayout rlLiving, @NonNull TextView tvFollow, @NonNull TextView tvLiving,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.layoutMyFans = layoutMyFans;
    this.rlAvatar = rlAvatar;
    this.rlLiving = rlLiving;
    this.tvFollow = tvFollow;
    this.tvLiving = tvLiving;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyVisitorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and the inflated view is returned, not the
    // parent. Attaching waits for the addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_my_visitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyVisitorBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      // layoutMyFans is the root cast to LinearLayout, not a child lookup, so it and getRoot refer
      // to one view. A root of another type throws ClassCastException.
      LinearLayout layoutMyFans = (LinearLayout) rootView;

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

      // Reached only after all five ID lookups succeed, so none of the fields is null.
      return new ItemMyVisitorBinding((LinearLayout) rootView, civAvatar, layoutMyFans, rlAvatar,
          rlLiving, tvFollow, tvLiving, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
