/*
 * Binds the item_invite_record layout, a RelativeLayout root, to a CircleImageView, a nested
 * LinearLayout and four TextViews. inflate builds the view tree and passes its root to bind, and
 * bind can also be applied to a tree inflated elsewhere. Each child is found once and kept in a
 * final field.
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

public final class ItemInviteRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civUser;

  @NonNull
  public final LinearLayout layoutUser;

  @NonNull
  public final TextView tvInviteReward;

  @NonNull
  public final TextView tvInviteTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserPhone;

  private ItemInviteRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civUser, @NonNull LinearLayout layoutUser,
      @NonNull TextView tvInviteReward, @NonNull TextView tvInviteTime,
      @NonNull TextView tvUserName, @NonNull TextView tvUserPhone) {
    this.rootView = rootView;
    this.civUser = civUser;
    this.layoutUser = layoutUser;
    this.tvInviteReward = tvInviteReward;
    this.tvInviteTime = tvInviteTime;
    this.tvUserName = tvUserName;
    this.tvUserPhone = tvUserPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies LayoutParams, and the returned view is
    // this layout's root.
    View root = inflater.inflate(R.layout.item_invite_record, parent, false);
    if (attachToParent) {
      // The parent is dereferenced here, so callers must pass a real container whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteRecordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The six lookups follow field order, and the first miss leaves the block with id still set to
    // that child. If civ_user, layout_user and tv_invite_reward resolve but tv_invite_time does
    // not, the error names tv_invite_time, and the last two lookups are skipped.
    missingId: {
      id = R.id.civ_user;
      CircleImageView civUser = ViewBindings.findChildViewById(rootView, id);
      if (civUser == null) {
        break missingId;
      }

      id = R.id.layout_user;
      LinearLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.tv_invite_reward;
      TextView tvInviteReward = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteReward == null) {
        break missingId;
      }

      id = R.id.tv_invite_time;
      TextView tvInviteTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTime == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_phone;
      TextView tvUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPhone == null) {
        break missingId;
      }

      // This line runs only after all six lookups succeed, and the cast requires the root to be a
      // RelativeLayout.
      return new ItemInviteRecordBinding((RelativeLayout) rootView, civUser, layoutUser,
          tvInviteReward, tvInviteTime, tvUserName, tvUserPhone);
    }
    // getResourceName gives the id's resource name for the message in place of its raw integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
