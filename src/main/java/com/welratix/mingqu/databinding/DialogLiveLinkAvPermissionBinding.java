/*
 * Gives typed access to the dialog_live_link_av_permission layout: a ConstraintLayout root holding
 * a back ImageView, three SwitchView toggles and a title TextView. inflate creates the tree and
 * passes it to bind. bind resolves the five children by ID and either builds the holder with all
 * of them or throws, naming the first one it could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

public final class DialogLiveLinkAvPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLiveLinkAvBack;

  /**
   * Nothing in this class links the states of the three switches; each is a separate view
   * reference.
   */
  @NonNull
  public final SwitchView switchLiveLinkAllowCamera;

  @NonNull
  public final SwitchView switchLiveLinkDefaultMute;

  @NonNull
  public final SwitchView switchLiveLinkDefaultVideo;

  @NonNull
  public final TextView tvLiveLinkAvTitle;

  /**
   * Stores the verified references only; the private constructor is reachable solely through bind.
   */
  private DialogLiveLinkAvPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLiveLinkAvBack, @NonNull SwitchView switchLiveLinkAllowCamera,
      @NonNull SwitchView switchLiveLinkDefaultMute, @NonNull SwitchView switchLiveLinkDefaultVideo,
      @NonNull TextView tvLiveLinkAvTitle) {
    this.rootView = rootView;
    this.ivLiveLinkAvBack = ivLiveLinkAvBack;
    this.switchLiveLinkAllowCamera = switchLiveLinkAllowCamera;
    this.switchLiveLinkDefaultMute = switchLiveLinkDefaultMute;
    this.switchLiveLinkDefaultVideo = switchLiveLinkDefaultVideo;
    this.tvLiveLinkAvTitle = tvLiveLinkAvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as ConstraintLayout, the type bind cast it to.
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkAvPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkAvPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, so bind receives
    // that root and not parent.
    View root = inflater.inflate(R.layout.dialog_live_link_av_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkAvPermissionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the ID reported in the exception.
    int id;
    missingId: {
      // Checks run back, camera, mute, video, title; if the whole tree lacked these IDs, the
      // exception would name iv_live_link_av_back.
      id = R.id.iv_live_link_av_back;
      ImageView ivLiveLinkAvBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveLinkAvBack == null) {
        break missingId;
      }

      id = R.id.switch_live_link_allow_camera;
      SwitchView switchLiveLinkAllowCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkAllowCamera == null) {
        break missingId;
      }

      id = R.id.switch_live_link_default_mute;
      SwitchView switchLiveLinkDefaultMute = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkDefaultMute == null) {
        break missingId;
      }

      id = R.id.switch_live_link_default_video;
      SwitchView switchLiveLinkDefaultVideo = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveLinkDefaultVideo == null) {
        break missingId;
      }

      id = R.id.tv_live_link_av_title;
      TextView tvLiveLinkAvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkAvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all five IDs resolve, so a wrong root type
      // surfaces as ClassCastException, not as the missing-view error.
      return new DialogLiveLinkAvPermissionBinding((ConstraintLayout) rootView, ivLiveLinkAvBack,
          switchLiveLinkAllowCamera, switchLiveLinkDefaultMute, switchLiveLinkDefaultVideo,
          tvLiveLinkAvTitle);
    }
    // Reached only through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
