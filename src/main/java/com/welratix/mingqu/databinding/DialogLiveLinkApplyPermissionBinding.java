/*
 * Wraps the inflated dialog_live_link_apply_permission layout and gives callers typed, non-null
 * references to its twelve child views plus the ConstraintLayout root. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or call bind directly
 * on a view tree they already hold. bind looks up each child by ID in a fixed order and builds the
 * holder only after every lookup has succeeded, so a binding object never exists with a missing
 * field. All fields are final, so the references stay fixed for the life of the object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class DialogLiveLinkApplyPermissionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind fills it by casting the view it receives to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view below is found by its own R.id in bind and is never null once the constructor
   * has run.
   */
  @NonNull
  public final ImageView ivLiveLinkApplyBack;

  @NonNull
  public final ImageView ivLiveLinkApplyNone;

  @NonNull
  public final ImageView ivLiveLinkApplyRequired;

  @NonNull
  public final LinearLayout layoutLiveLinkApplyChoice;

  @NonNull
  public final LinearLayout layoutLiveLinkApplyExtra;

  @NonNull
  public final LinearLayout layoutLiveLinkApplyNone;

  @NonNull
  public final LinearLayout layoutLiveLinkApplyRequired;

  /**
   * SwitchView is the timcommon component class, not android.widget.Switch, so its state API is
   * that library's.
   */
  @NonNull
  public final SwitchView switchLiveLinkFansApply;

  @NonNull
  public final SwitchView switchLiveLinkInviteOnly;

  @NonNull
  public final TextView tvLiveLinkApplyNone;

  @NonNull
  public final TextView tvLiveLinkApplyRequired;

  @NonNull
  public final TextView tvLiveLinkApplyTitle;

  /**
   * Only stores the references and does no lookups or checks of its own, so it relies on bind
   * having verified every view first.
   */
  private DialogLiveLinkApplyPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLiveLinkApplyBack, @NonNull ImageView ivLiveLinkApplyNone,
      @NonNull ImageView ivLiveLinkApplyRequired, @NonNull LinearLayout layoutLiveLinkApplyChoice,
      @NonNull LinearLayout layoutLiveLinkApplyExtra, @NonNull LinearLayout layoutLiveLinkApplyNone,
      @NonNull LinearLayout layoutLiveLinkApplyRequired,
      @NonNull SwitchView switchLiveLinkFansApply, @NonNull SwitchView switchLiveLinkInviteOnly,
      @NonNull TextView tvLiveLinkApplyNone, @NonNull TextView tvLiveLinkApplyRequired,
      @NonNull TextView tvLiveLinkApplyTitle) {
    this.rootView = rootView;
    this.ivLiveLinkApplyBack = ivLiveLinkApplyBack;
    this.ivLiveLinkApplyNone = ivLiveLinkApplyNone;
    this.ivLiveLinkApplyRequired = ivLiveLinkApplyRequired;
    this.layoutLiveLinkApplyChoice = layoutLiveLinkApplyChoice;
    this.layoutLiveLinkApplyExtra = layoutLiveLinkApplyExtra;
    this.layoutLiveLinkApplyNone = layoutLiveLinkApplyNone;
    this.layoutLiveLinkApplyRequired = layoutLiveLinkApplyRequired;
    this.switchLiveLinkFansApply = switchLiveLinkFansApply;
    this.switchLiveLinkInviteOnly = switchLiveLinkInviteOnly;
    this.tvLiveLinkApplyNone = tvLiveLinkApplyNone;
    this.tvLiveLinkApplyRequired = tvLiveLinkApplyRequired;
    this.tvLiveLinkApplyTitle = tvLiveLinkApplyTitle;
  }

  /**
   * Returns the same root that was passed to bind, typed as ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent layout params to apply to the root, and the root is
   * left unattached.
   */
  @NonNull
  public static DialogLiveLinkApplyPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkApplyPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return the inflated layout itself rather
    // than parent, while a non-null parent still supplies layout params; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.dialog_live_link_apply_permission, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind resolves all the child views whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkApplyPermissionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the ID reported in the exception.
    int id;
    // The labeled block gives a single exit: any break skips the constructor call and falls
    // through to the exception below.
    missingId: {
      // Lookups run in this fixed order, so if both the back and title views were absent the error
      // would name iv_live_link_apply_back, the first one checked.
      id = R.id.iv_live_link_apply_back;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view has the ID; a view with the right ID but another class fails with
      // ClassCastException at this assignment instead.
      ImageView ivLiveLinkApplyBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkApplyBack == null) {
        break missingId;
      }

      id = R.id.iv_live_link_apply_none;
      ImageView ivLiveLinkApplyNone = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkApplyNone == null) {
        break missingId;
      }

      id = R.id.iv_live_link_apply_required;
      ImageView ivLiveLinkApplyRequired = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkApplyRequired == null) {
        break missingId;
      }

      id = R.id.layout_live_link_apply_choice;
      LinearLayout layoutLiveLinkApplyChoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkApplyChoice == null) {
        break missingId;
      }

      id = R.id.layout_live_link_apply_extra;
      LinearLayout layoutLiveLinkApplyExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkApplyExtra == null) {
        break missingId;
      }

      id = R.id.layout_live_link_apply_none;
      LinearLayout layoutLiveLinkApplyNone = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkApplyNone == null) {
        break missingId;
      }

      id = R.id.layout_live_link_apply_required;
      LinearLayout layoutLiveLinkApplyRequired = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkApplyRequired == null) {
        break missingId;
      }

      id = R.id.switch_live_link_fans_apply;
      SwitchView switchLiveLinkFansApply = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkFansApply == null) {
        break missingId;
      }

      id = R.id.switch_live_link_invite_only;
      SwitchView switchLiveLinkInviteOnly = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkInviteOnly == null) {
        break missingId;
      }

      id = R.id.tv_live_link_apply_none;
      TextView tvLiveLinkApplyNone = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkApplyNone == null) {
        break missingId;
      }

      id = R.id.tv_live_link_apply_required;
      TextView tvLiveLinkApplyRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkApplyRequired == null) {
        break missingId;
      }

      id = R.id.tv_live_link_apply_title;
      TextView tvLiveLinkApplyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkApplyTitle == null) {
        break missingId;
      }

      // The root cast happens only after all twelve lookups pass, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view error.
      return new DialogLiveLinkApplyPermissionBinding((ConstraintLayout) rootView,
          ivLiveLinkApplyBack, ivLiveLinkApplyNone, ivLiveLinkApplyRequired,
          layoutLiveLinkApplyChoice, layoutLiveLinkApplyExtra, layoutLiveLinkApplyNone,
          layoutLiveLinkApplyRequired, switchLiveLinkFansApply, switchLiveLinkInviteOnly,
          tvLiveLinkApplyNone, tvLiveLinkApplyRequired, tvLiveLinkApplyTitle);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message reads
    // like com.welratix.mingqu:id/iv_live_link_apply_back instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means inflate and bind never hand back a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
