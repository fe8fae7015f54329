/*
 * Holds typed references to the item_search_user layout under a RelativeLayout root: an avatar and
 * an avatar container, a living container and living label, and text views that include separate
 * follow-yes and follow-no labels. inflate builds the views and passes the root to bind. bind
 * resolves nine children by ID in a fixed order and creates the binding only once all are found.
 * Every public field is final and non-null, so callers can use them without checks.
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

public final class ItemSearchUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civUserAvatar;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final RelativeLayout rlUserAvatar;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvMqCode;

  @NonNull
  public final TextView tvUserFans;

  /**
   * tvUserFollowNo and tvUserFollowYes are two separate views, and both are always bound. This
   * class sets no visibility or text on either.
   */
  @NonNull
  public final TextView tvUserFollowNo;

  @NonNull
  public final TextView tvUserFollowYes;

  @NonNull
  public final TextView tvUserName;

  private ItemSearchUserBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civUserAvatar, @NonNull RelativeLayout rlLiving,
      @NonNull RelativeLayout rlUserAvatar, @NonNull TextView tvLiving, @NonNull TextView tvMqCode,
      @NonNull TextView tvUserFans, @NonNull TextView tvUserFollowNo,
      @NonNull TextView tvUserFollowYes, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.civUserAvatar = civUserAvatar;
    this.rlLiving = rlLiving;
    this.rlUserAvatar = rlUserAvatar;
    this.tvLiving = tvLiving;
    this.tvMqCode = tvMqCode;
    this.tvUserFans = tvUserFans;
    this.tvUserFollowNo = tvUserFollowNo;
    this.tvUserFollowYes = tvUserFollowYes;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent. The caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view manually below keeps the returned
    // view as the item root, which bind requires. A true flag here would make the inflater return
    // the parent instead.
    View root = inflater.inflate(R.layout.item_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchUserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each step overwrites id before its lookup, so the value at a break always matches the failed
    // lookup. For example, if only tv_mq_code is missing, the first four lookups succeed, id
    // becomes R.id.tv_mq_code, and the remaining four never run.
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

      id = R.id.rl_user_avatar;
      RelativeLayout rlUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_mq_code;
      TextView tvMqCode = ViewBindings.findChildViewById(rootView, id);
      if (tvMqCode == null) {
        break missingId;
      }

      id = R.id.tv_user_fans;
      TextView tvUserFans = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFans == null) {
        break missingId;
      }

      id = R.id.tv_user_follow_no;
      TextView tvUserFollowNo = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFollowNo == null) {
        break missingId;
      }

      id = R.id.tv_user_follow_yes;
      TextView tvUserFollowYes = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFollowYes == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new ItemSearchUserBinding((RelativeLayout) rootView, civUserAvatar, rlLiving,
          rlUserAvatar, tvLiving, tvMqCode, tvUserFans, tvUserFollowNo, tvUserFollowYes, tvUserName);
    }
    // The thrown type is NullPointerException even though no null was dereferenced. Callers that
    // want to catch a missing layout view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
