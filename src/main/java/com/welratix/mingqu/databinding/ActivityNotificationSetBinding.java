/*
 * Gives typed, non-null access to the views of the activity_notification_set layout: a back icon,
 * two switches and nine text views under a RelativeLayout root. Callers either inflate the layout
 * through one of the inflate methods or pass an existing view tree to bind. Both paths end in
 * bind, which looks up every child by ID and only then calls the private constructor. If any ID is
 * absent, bind throws rather than return a partly filled object, so every instance holds all
 * twelve child views.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityNotificationSetBinding implements ViewBinding {
  /**
   * The top view of the layout, under which all the others were found; kept private and handed out
   * only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public and final, like every view field below: callers read the views directly but cannot
   * replace them once bind has built the object.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat switchMsgSet;

  @NonNull
  public final SwitchCompat switchNoDisturb;

  @NonNull
  public final TextView tvMsgSet;

  @NonNull
  public final TextView tvMsgSetLine;

  @NonNull
  public final TextView tvMsgSetTxt;

  @NonNull
  public final TextView tvNoDisturb;

  @NonNull
  public final TextView tvNoDisturbTxt;

  @NonNull
  public final TextView tvSystem;

  @NonNull
  public final TextView tvSystemLine;

  @NonNull
  public final TextView tvSystemTxt;

  @NonNull
  public final TextView tvSystemType;

  private ActivityNotificationSetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull SwitchCompat switchMsgSet, @NonNull SwitchCompat switchNoDisturb,
      @NonNull TextView tvMsgSet, @NonNull TextView tvMsgSetLine, @NonNull TextView tvMsgSetTxt,
      @NonNull TextView tvNoDisturb, @NonNull TextView tvNoDisturbTxt, @NonNull TextView tvSystem,
      @NonNull TextView tvSystemLine, @NonNull TextView tvSystemTxt,
      @NonNull TextView tvSystemType) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.switchMsgSet = switchMsgSet;
    this.switchNoDisturb = switchNoDisturb;
    this.tvMsgSet = tvMsgSet;
    this.tvMsgSetLine = tvMsgSetLine;
    this.tvMsgSetTxt = tvMsgSetTxt;
    this.tvNoDisturb = tvNoDisturb;
    this.tvNoDisturbTxt = tvNoDisturbTxt;
    this.tvSystem = tvSystem;
    this.tvSystemLine = tvSystemLine;
    this.tvSystemTxt = tvSystemTxt;
    this.tvSystemType = tvSystemType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, not a copy or a new wrapper.
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent is used only to build layout params; attaching
    // by hand below keeps the returned root the inflated view itself rather than the parent, which
    // inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_notification_set, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; if parent is null in that case, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw at its end; falling through
    // to the return means all twelve views were found.
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the ID that was
      // not found; lookups run in this order, so only the first absent view is reported.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.switch_msg_set;
      SwitchCompat switchMsgSet = ViewBindings.findChildViewById(rootView, id);
      if (switchMsgSet == null) {
        break missingId;
      }

      id = R.id.switch_no_disturb;
      SwitchCompat switchNoDisturb = ViewBindings.findChildViewById(rootView, id);
      if (switchNoDisturb == null) {
        break missingId;
      }

      id = R.id.tv_msg_set;
      TextView tvMsgSet = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgSet == null) {
        break missingId;
      }

      id = R.id.tv_msg_set_line;
      TextView tvMsgSetLine = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgSetLine == null) {
        break missingId;
      }

      id = R.id.tv_msg_set_txt;
      TextView tvMsgSetTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgSetTxt == null) {
        break missingId;
      }

      id = R.id.tv_no_disturb;
      TextView tvNoDisturb = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDisturb == null) {
        break missingId;
      }

      id = R.id.tv_no_disturb_txt;
      TextView tvNoDisturbTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDisturbTxt == null) {
        break missingId;
      }

      id = R.id.tv_system;
      TextView tvSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvSystem == null) {
        break missingId;
      }

      id = R.id.tv_system_line;
      TextView tvSystemLine = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemLine == null) {
        break missingId;
      }

      id = R.id.tv_system_txt;
      TextView tvSystemTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemTxt == null) {
        break missingId;
      }

      id = R.id.tv_system_type;
      TextView tvSystemType = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemType == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; a root of another type passes
      // every lookup and then fails here with ClassCastException.
      return new ActivityNotificationSetBinding((RelativeLayout) rootView, ivBack, switchMsgSet,
          switchNoDisturb, tvMsgSet, tvMsgSetLine, tvMsgSetTxt, tvNoDisturb, tvNoDisturbTxt,
          tvSystem, tvSystemLine, tvSystemTxt, tvSystemType);
    }
    // Converts the numeric ID into its full resource name, in the form package:id/entry, such as
    // com.welratix.mingqu:id/tv_system_type, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
