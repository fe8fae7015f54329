/*
 * Holds direct references to the four icon and label views of the dialog_video_permission layout
 * under a RelativeLayout root, so callers skip repeated view lookups. Both inflate overloads build
 * the view tree and hand its root to bind, which finds every child by id and either builds the
 * binding or throws, naming the first id it could not find. Instances come only from these static
 * factories, since the constructor is private.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 视频可见性设置
 */
public final class DialogVideoPermissionBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts whatever view it receives to
   * RelativeLayout, so any other root class fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPublic;

  @NonNull
  public final ImageView ivUserShow;

  @NonNull
  public final TextView tvPublic;

  @NonNull
  public final TextView tvUserShow;

  private DialogVideoPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPublic, @NonNull ImageView ivUserShow, @NonNull TextView tvPublic,
      @NonNull TextView tvUserShow) {
    this.rootView = rootView;
    this.ivPublic = ivPublic;
    this.ivUserShow = ivUserShow;
    this.tvPublic = tvPublic;
    this.tvUserShow = tvUserShow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attachToParent is set, so the parent only supplies layout
    // params; the view is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so after a break the id still names the view that was
    // missing; e.g. if iv_public is found but iv_user_show is not, the message names iv_user_show.
    missingId: {
      id = R.id.iv_public;
      ImageView ivPublic = ViewBindings.findChildViewById(rootView, id);
      if (ivPublic == null) {
        break missingId;
      }

      id = R.id.iv_user_show;
      ImageView ivUserShow = ViewBindings.findChildViewById(rootView, id);
      if (ivUserShow == null) {
        break missingId;
      }

      id = R.id.tv_public;
      TextView tvPublic = ViewBindings.findChildViewById(rootView, id);
      if (tvPublic == null) {
        break missingId;
      }

      id = R.id.tv_user_show;
      TextView tvUserShow = ViewBindings.findChildViewById(rootView, id);
      if (tvUserShow == null) {
        break missingId;
      }

      return new DialogVideoPermissionBinding((RelativeLayout) rootView, ivPublic, ivUserShow,
          tvPublic, tvUserShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
