/*
 * Binds the item_notification_set layout, a LinearLayout root with two image views, a SwitchView,
 * two text views and a plain View, to typed fields. inflate builds the tree and hands the root to
 * bind. bind looks up the six children by id in a fixed order and returns a binding only if every
 * one is found; otherwise it throws with the resource name of the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

public final class ItemNotificationSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivNoticeIcon;

  @NonNull
  public final SwitchView switchNotice;

  @NonNull
  public final TextView tvNoticeName;

  @NonNull
  public final TextView tvNoticeScope;

  /**
   * Typed only as View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viewNoticeLine;

  private ItemNotificationSetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivArrowRight, @NonNull ImageView ivNoticeIcon,
      @NonNull SwitchView switchNotice, @NonNull TextView tvNoticeName,
      @NonNull TextView tvNoticeScope, @NonNull View viewNoticeLine) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.ivNoticeIcon = ivNoticeIcon;
    this.switchNotice = switchNotice;
    this.tvNoticeName = tvNoticeName;
    this.tvNoticeScope = tvNoticeScope;
    this.viewNoticeLine = viewNoticeLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given, so the parent supplies layout params while
    // attaching waits for the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_notification_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_arrow_right;
      // The lookup result is assigned to the declared type without a check. A view with this id
      // but of the wrong class therefore throws ClassCastException here, and never leads to the
      // null branch.
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.iv_notice_icon;
      ImageView ivNoticeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNoticeIcon == null) {
        break missingId;
      }

      id = R.id.switch_notice;
      SwitchView switchNotice = ViewBindings.findChildViewById(rootView, id);
      if (switchNotice == null) {
        break missingId;
      }

      id = R.id.tv_notice_name;
      TextView tvNoticeName = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeName == null) {
        break missingId;
      }

      id = R.id.tv_notice_scope;
      TextView tvNoticeScope = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeScope == null) {
        break missingId;
      }

      id = R.id.view_notice_line;
      View viewNoticeLine = ViewBindings.findChildViewById(rootView, id);
      if (viewNoticeLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child was found. A root of the
      // wrong type is therefore reported only when all six ids are present.
      return new ItemNotificationSetBinding((LinearLayout) rootView, ivArrowRight, ivNoticeIcon,
          switchNotice, tvNoticeName, tvNoticeScope, viewNoticeLine);
    }
    // id still holds the id of the lookup that returned null, for example view_notice_line if only
    // the divider is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
