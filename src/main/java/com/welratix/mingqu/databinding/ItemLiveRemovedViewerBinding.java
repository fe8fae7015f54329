/*
 * Binds the item_live_removed_viewer layout, a LinearLayout root holding one ImageView and four
 * TextViews. Both inflate overloads go through bind, which looks up each child by id in a fixed
 * order and stops at the first one that is absent. A returned instance therefore has every field
 * filled.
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

public final class ItemLiveRemovedViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvOperator;

  @NonNull
  public final TextView tvRemovedAt;

  private ItemLiveRemovedViewerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull TextView tvAction, @NonNull TextView tvNickname, @NonNull TextView tvOperator,
      @NonNull TextView tvRemovedAt) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvAction = tvAction;
    this.tvNickname = tvNickname;
    this.tvOperator = tvOperator;
    this.tvRemovedAt = tvRemovedAt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveRemovedViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveRemovedViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand only when asked. The parent argument still
    // provides layout params when attachToParent is false.
    View root = inflater.inflate(R.layout.item_live_removed_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveRemovedViewerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Trace a layout that lacks tv_operator: iv_avatar, tv_action and tv_nickname resolve, id
    // becomes R.id.tv_operator, and the null check breaks. tv_removed_at is never looked up.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_operator;
      TextView tvOperator = ViewBindings.findChildViewById(rootView, id);
      if (tvOperator == null) {
        break missingId;
      }

      id = R.id.tv_removed_at;
      TextView tvRemovedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvRemovedAt == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes every lookup but fails on this cast with
      // ClassCastException.
      return new ItemLiveRemovedViewerBinding((LinearLayout) rootView, ivAvatar, tvAction,
          tvNickname, tvOperator, tvRemovedAt);
    }
    // This line is reached only through a break, so id names the first missing view. The exception
    // is a NullPointerException carrying that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
