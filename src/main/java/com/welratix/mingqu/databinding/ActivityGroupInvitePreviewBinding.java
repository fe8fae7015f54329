/*
 * Binds the activity_group_invite_preview layout, whose root is a FrameLayout, to thirteen typed
 * fields. inflate builds the view tree without letting the inflater attach it and passes the root
 * to bind. bind finds each view by id in a fixed order and stops at the first absent one with a
 * NullPointerException naming it. Otherwise it hands all thirteen views plus the root to the
 * private constructor. civGroupAvatar uses SynthesizedImageView from the timcommon gatherimage
 * package, so the layout must declare that class under civ_group_avatar.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;

/**
 * Instances hold only final view references, so a binding stays tied to the tree it was built
 * from; a new tree needs a new call to bind.
 */
public final class ActivityGroupInvitePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind requires the view at civ_group_avatar to be a SynthesizedImageView; a plain ImageView
   * there fails the cast.
   */
  @NonNull
  public final SynthesizedImageView civGroupAvatar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutRulesOne;

  @NonNull
  public final LinearLayout layoutRulesTwo;

  @NonNull
  public final LinearLayout layoutShareBy;

  @NonNull
  public final LinearLayout llBottomCard;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvRule1;

  @NonNull
  public final TextView tvRule2;

  @NonNull
  public final TextView tvShareBy;

  @NonNull
  public final TextView tvTip;

  /**
   * Typed as plain View, so bind accepts a view of any class under v_dim.
   */
  @NonNull
  public final View vDim;

  /**
   * bind passes the arguments in this same positional order, so both lists must stay aligned when
   * a view is added or removed.
   */
  private ActivityGroupInvitePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull SynthesizedImageView civGroupAvatar, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutRulesOne, @NonNull LinearLayout layoutRulesTwo,
      @NonNull LinearLayout layoutShareBy, @NonNull LinearLayout llBottomCard,
      @NonNull TextView tvAction, @NonNull TextView tvGroupTitle, @NonNull TextView tvRule1,
      @NonNull TextView tvRule2, @NonNull TextView tvShareBy, @NonNull TextView tvTip,
      @NonNull View vDim) {
    this.rootView = rootView;
    this.civGroupAvatar = civGroupAvatar;
    this.ivClose = ivClose;
    this.layoutRulesOne = layoutRulesOne;
    this.layoutRulesTwo = layoutRulesTwo;
    this.layoutShareBy = layoutShareBy;
    this.llBottomCard = llBottomCard;
    this.tvAction = tvAction;
    this.tvGroupTitle = tvGroupTitle;
    this.tvRule1 = tvRule1;
    this.tvRule2 = tvRule2;
    this.tvShareBy = tvShareBy;
    this.tvTip = tvTip;
    this.vDim = vDim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupInvitePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root has no parent layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupInvitePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root even when a parent is given; the parent
    // then only supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_group_invite_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is called after any addView, so a failed lookup still leaves root attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupInvitePreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.civ_group_avatar;
      // A view with this id but of the wrong class throws ClassCastException on this assignment
      // instead of reaching the null check.
      SynthesizedImageView civGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civGroupAvatar == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_rules_one;
      LinearLayout layoutRulesOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutRulesOne == null) {
        break missingId;
      }

      id = R.id.layout_rules_two;
      LinearLayout layoutRulesTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutRulesTwo == null) {
        break missingId;
      }

      id = R.id.layout_share_by;
      LinearLayout layoutShareBy = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareBy == null) {
        break missingId;
      }

      id = R.id.ll_bottom_card;
      LinearLayout llBottomCard = ViewBindings.findChildViewById(rootView, id);
      if (llBottomCard == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      // The ids tv_rule_1 and tv_rule_2 map to the fields tvRule1 and tvRule2, with the underscore
      // before the digit dropped.
      id = R.id.tv_rule_1;
      TextView tvRule1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRule1 == null) {
        break missingId;
      }

      id = R.id.tv_rule_2;
      TextView tvRule2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRule2 == null) {
        break missingId;
      }

      id = R.id.tv_share_by;
      TextView tvShareBy = ViewBindings.findChildViewById(rootView, id);
      if (tvShareBy == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.v_dim;
      View vDim = ViewBindings.findChildViewById(rootView, id);
      if (vDim == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups have returned non-null; rootView is cast to
      // FrameLayout only here.
      return new ActivityGroupInvitePreviewBinding((FrameLayout) rootView, civGroupAvatar, ivClose,
          layoutRulesOne, layoutRulesTwo, layoutShareBy, llBottomCard, tvAction, tvGroupTitle,
          tvRule1, tvRule2, tvShareBy, tvTip, vDim);
    }
    // If every view is absent, the first lookup already breaks out, so the message names
    // civ_group_avatar and later gaps are not reported.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
