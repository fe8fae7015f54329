/*
 * Gives typed access to the activity_look_avatar layout: two images and two text views inside a
 * RelativeLayout root. inflate builds the tree and hands its root to bind. bind resolves the four
 * children by id and throws on the first absent one. The root itself is exposed both through
 * getRoot and as rlMagnifyPicture.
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

public final class ActivityLookAvatarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  /**
   * The same RelativeLayout as rootView, filled from the root in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout rlMagnifyPicture;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvSave;

  private ActivityLookAvatarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull RelativeLayout rlMagnifyPicture,
      @NonNull TextView tvChange, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.rlMagnifyPicture = rlMagnifyPicture;
    this.tvChange = tvChange;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLookAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLookAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout root itself; passing parent still lets the root get that
    // parent's layout params.
    View root = inflater.inflate(R.layout.activity_look_avatar, parent, false);
    if (attachToParent) {
      // With attachToParent true this needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLookAvatarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out skips the constructor and falls through to the throw, with id left on the
    // failed lookup. Example: ivAvatar and ivBack are found but tv_change is absent, so the
    // message ends in id/tv_change and tv_save is never searched.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // No lookup and no id update here: the root is cast directly, and a root that is not a
      // RelativeLayout fails with ClassCastException.
      RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      return new ActivityLookAvatarBinding((RelativeLayout) rootView, ivAvatar, ivBack,
          rlMagnifyPicture, tvChange, tvSave);
    }
    // Reached only via a break; the id is turned into its resource name so the message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
