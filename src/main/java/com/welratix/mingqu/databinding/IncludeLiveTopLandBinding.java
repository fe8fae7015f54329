/*
 * Binds the views of the include_live_top_land layout, whose root is a ConstraintLayout, to typed
 * final fields so callers avoid repeated lookups. Either inflate overload creates the view tree
 * and hands its root to bind. bind looks up each of the seventeen child ids in a fixed order and,
 * only when all are found, builds the binding through the private constructor. The first absent id
 * stops the lookups and becomes a NullPointerException naming that id, so a binding object never
 * exists with a null view field.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeLiveTopLandBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and rlLiveTop refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final CircleImageView civAvatar1;

  @NonNull
  public final CircleImageView civAvatar2;

  @NonNull
  public final CircleImageView civAvatar3;

  @NonNull
  public final ImageView ivCloseLive;

  @NonNull
  public final ImageView ivDefinitionArrow;

  @NonNull
  public final ImageView ivFansClub;

  @NonNull
  public final ImageView ivTopMask;

  @NonNull
  public final LinearLayout layoutAvatar;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot are the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rlLiveTop;

  @NonNull
  public final TextView tvDefinition;

  @NonNull
  public final TextView tvEarning;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnlineNum;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Private, so bind is the only path to an instance, and every view it passes in has already been
   * checked for null.
   */
  private IncludeLiveTopLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull CircleImageView civAvatar1,
      @NonNull CircleImageView civAvatar2, @NonNull CircleImageView civAvatar3,
      @NonNull ImageView ivCloseLive, @NonNull ImageView ivDefinitionArrow,
      @NonNull ImageView ivFansClub, @NonNull ImageView ivTopMask,
      @NonNull LinearLayout layoutAvatar, @NonNull ConstraintLayout rlLiveTop,
      @NonNull TextView tvDefinition, @NonNull TextView tvEarning, @NonNull TextView tvFollow,
      @NonNull TextView tvLike, @NonNull TextView tvLikeNum, @NonNull TextView tvName,
      @NonNull TextView tvOnlineNum, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.civAvatar1 = civAvatar1;
    this.civAvatar2 = civAvatar2;
    this.civAvatar3 = civAvatar3;
    this.ivCloseLive = ivCloseLive;
    this.ivDefinitionArrow = ivDefinitionArrow;
    this.ivFansClub = ivFansClub;
    this.ivTopMask = ivTopMask;
    this.layoutAvatar = layoutAvatar;
    this.rlLiveTop = rlLiveTop;
    this.tvDefinition = tvDefinition;
    this.tvEarning = tvEarning;
    this.tvFollow = tvFollow;
    this.tvLike = tvLike;
    this.tvLikeNum = tvLikeNum;
    this.tvName = tvName;
    this.tvOnlineNum = tvOnlineNum;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveTopLandBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params and the view
    // stays detached, so the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveTopLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, using parent only to build the root's layout params, then attaches
    // by hand. This way bind receives the layout's own root rather than the parent that inflate
    // returns when attaching. When attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.include_live_top_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of include_live_top_land; otherwise the casts to ConstraintLayout
   * fail with ClassCastException, or a lookup misses and throws.
   */
  @NonNull
  public static IncludeLiveTopLandBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported by name.
    int id;
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.civ_avatar1;
      CircleImageView civAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar1 == null) {
        break missingId;
      }

      id = R.id.civ_avatar2;
      CircleImageView civAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar2 == null) {
        break missingId;
      }

      id = R.id.civ_avatar3;
      CircleImageView civAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar3 == null) {
        break missingId;
      }

      id = R.id.iv_close_live;
      ImageView ivCloseLive = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseLive == null) {
        break missingId;
      }

      id = R.id.iv_definition_arrow;
      ImageView ivDefinitionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDefinitionArrow == null) {
        break missingId;
      }

      id = R.id.iv_fans_club;
      ImageView ivFansClub = ViewBindings.findChildViewById(rootView, id);
      if (ivFansClub == null) {
        break missingId;
      }

      id = R.id.iv_top_mask;
      ImageView ivTopMask = ViewBindings.findChildViewById(rootView, id);
      if (ivTopMask == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      // The root doubles as this field, so there is no lookup and id is not updated here; a later
      // miss still reports its own id because each lookup sets id first.
      ConstraintLayout rlLiveTop = (ConstraintLayout) rootView;

      id = R.id.tv_definition;
      TextView tvDefinition = ViewBindings.findChildViewById(rootView, id);
      if (tvDefinition == null) {
        break missingId;
      }

      id = R.id.tv_earning;
      TextView tvEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvEarning == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_online_num;
      TextView tvOnlineNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineNum == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The argument order must match the
      // constructor's parameter order, since neighbouring parameters often share a type and a swap
      // would still compile.
      return new IncludeLiveTopLandBinding((ConstraintLayout) rootView, civAvatar, civAvatar1,
          civAvatar2, civAvatar3, ivCloseLive, ivDefinitionArrow, ivFansClub, ivTopMask,
          layoutAvatar, rlLiveTop, tvDefinition, tvEarning, tvFollow, tvLike, tvLikeNum, tvName,
          tvOnlineNum, viewFlipper);
    }
    // id still holds the lookup that failed, so getResourceName yields its full name; a missing
    // tv_name, for example, is reported in the form package:id/tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
