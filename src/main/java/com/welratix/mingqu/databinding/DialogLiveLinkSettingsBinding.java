/*
 * Gives typed access to eleven views of the dialog_live_link_settings layout through final fields
 * under a ConstraintLayout root: a back image, four LinearLayout containers, two SwitchView
 * toggles and four labels. Both inflate overloads end in bind, which also serves as the entry
 * point for a root inflated elsewhere. bind looks up every view before the constructor runs, so
 * all fields are set together and none is null. The first ID that cannot be found aborts with an
 * exception carrying its resource name.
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

public final class DialogLiveLinkSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLiveLinkSettingsBack;

  @NonNull
  public final LinearLayout layoutLiveLinkAdminGuest;

  @NonNull
  public final LinearLayout layoutLiveLinkApplyPermission;

  @NonNull
  public final LinearLayout layoutLiveLinkAvPermission;

  @NonNull
  public final LinearLayout layoutLiveLinkSettingsContent;

  /**
   * SwitchView is not the platform Switch, so its listener and checked-state methods come from
   * that class rather than from CompoundButton.
   */
  @NonNull
  public final SwitchView switchLiveLinkAudienceApply;

  @NonNull
  public final SwitchView switchLiveLinkPriority;

  @NonNull
  public final TextView tvChatroomModeLabel;

  @NonNull
  public final TextView tvLiveLinkApplyPermission;

  @NonNull
  public final TextView tvLiveLinkPermissionLabel;

  @NonNull
  public final TextView tvLiveLinkSettingsTitle;

  private DialogLiveLinkSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLiveLinkSettingsBack,
      @NonNull LinearLayout layoutLiveLinkAdminGuest,
      @NonNull LinearLayout layoutLiveLinkApplyPermission,
      @NonNull LinearLayout layoutLiveLinkAvPermission,
      @NonNull LinearLayout layoutLiveLinkSettingsContent,
      @NonNull SwitchView switchLiveLinkAudienceApply,
      @NonNull SwitchView switchLiveLinkPriority, @NonNull TextView tvChatroomModeLabel,
      @NonNull TextView tvLiveLinkApplyPermission, @NonNull TextView tvLiveLinkPermissionLabel,
      @NonNull TextView tvLiveLinkSettingsTitle) {
    this.rootView = rootView;
    this.ivLiveLinkSettingsBack = ivLiveLinkSettingsBack;
    this.layoutLiveLinkAdminGuest = layoutLiveLinkAdminGuest;
    this.layoutLiveLinkApplyPermission = layoutLiveLinkApplyPermission;
    this.layoutLiveLinkAvPermission = layoutLiveLinkAvPermission;
    this.layoutLiveLinkSettingsContent = layoutLiveLinkSettingsContent;
    this.switchLiveLinkAudienceApply = switchLiveLinkAudienceApply;
    this.switchLiveLinkPriority = switchLiveLinkPriority;
    this.tvChatroomModeLabel = tvChatroomModeLabel;
    this.tvLiveLinkApplyPermission = tvLiveLinkApplyPermission;
    this.tvLiveLinkPermissionLabel = tvLiveLinkPermissionLabel;
    this.tvLiveLinkSettingsTitle = tvLiveLinkSettingsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no layout params from a parent and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false here so the inflater returns the layout root rather than the
    // parent. Attaching happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_link_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root, so a layout edit that drops or renames any of the
    // eleven IDs fails here at inflation rather than later when the field is used.
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit: every null check breaks to the code after it,
    // and id was set just before each lookup. For example, if layout_live_link_av_permission is
    // absent, the first three lookups succeed, id is left at R.id.layout_live_link_av_permission,
    // and the message names that view.
    missingId: {
      id = R.id.iv_live_link_settings_back;
      ImageView ivLiveLinkSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkSettingsBack == null) {
        break missingId;
      }

      id = R.id.layout_live_link_admin_guest;
      LinearLayout layoutLiveLinkAdminGuest = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkAdminGuest == null) {
        break missingId;
      }

      id = R.id.layout_live_link_apply_permission;
      LinearLayout layoutLiveLinkApplyPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkApplyPermission == null) {
        break missingId;
      }

      id = R.id.layout_live_link_av_permission;
      LinearLayout layoutLiveLinkAvPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkAvPermission == null) {
        break missingId;
      }

      id = R.id.layout_live_link_settings_content;
      LinearLayout layoutLiveLinkSettingsContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkSettingsContent == null) {
        break missingId;
      }

      id = R.id.switch_live_link_audience_apply;
      // The lookup's return type is inferred from the declared variable. A view of another class
      // under this ID therefore fails with ClassCastException at this assignment instead of
      // producing null.
      SwitchView switchLiveLinkAudienceApply = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkAudienceApply == null) {
        break missingId;
      }

      id = R.id.switch_live_link_priority;
      SwitchView switchLiveLinkPriority = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkPriority == null) {
        break missingId;
      }

      id = R.id.tv_chatroom_mode_label;
      TextView tvChatroomModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChatroomModeLabel == null) {
        break missingId;
      }

      id = R.id.tv_live_link_apply_permission;
      TextView tvLiveLinkApplyPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkApplyPermission == null) {
        break missingId;
      }

      id = R.id.tv_live_link_permission_label;
      TextView tvLiveLinkPermissionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkPermissionLabel == null) {
        break missingId;
      }

      id = R.id.tv_live_link_settings_title;
      TextView tvLiveLinkSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkSettingsTitle == null) {
        break missingId;
      }

      // Only reachable when all eleven lookups succeeded. The cast requires the layout root to be
      // a ConstraintLayout.
      return new DialogLiveLinkSettingsBinding((ConstraintLayout) rootView,
          ivLiveLinkSettingsBack, layoutLiveLinkAdminGuest, layoutLiveLinkApplyPermission,
          layoutLiveLinkAvPermission, layoutLiveLinkSettingsContent, switchLiveLinkAudienceApply,
          switchLiveLinkPriority, tvChatroomModeLabel, tvLiveLinkApplyPermission,
          tvLiveLinkPermissionLabel, tvLiveLinkSettingsTitle);
    }
    // Runs only after a break. It converts the integer ID into its resource name so the
    // NullPointerException message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
