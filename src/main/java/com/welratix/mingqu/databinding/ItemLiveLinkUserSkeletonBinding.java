/*
 * Holds typed references to the two SkeletonMaskView children, view_user_skeleton_avatar and
 * view_user_skeleton_name, of the item_live_link_user_skeleton layout. Instances are made only by
 * bind, which both inflate overloads call after building the tree. bind checks the avatar id and
 * then the name id, and throws a NullPointerException naming the first one absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.SkeletonMaskView;

public final class ItemLiveLinkUserSkeletonBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast to ConstraintLayout throws a ClassCastException if the layout
   * root is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkeletonMaskView viewUserSkeletonAvatar;

  @NonNull
  public final SkeletonMaskView viewUserSkeletonName;

  private ItemLiveLinkUserSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkeletonMaskView viewUserSkeletonAvatar,
      @NonNull SkeletonMaskView viewUserSkeletonName) {
    this.rootView = rootView;
    this.viewUserSkeletonAvatar = viewUserSkeletonAvatar;
    this.viewUserSkeletonName = viewUserSkeletonName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkUserSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkUserSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout root. The parent only
    // supplies layout params before the explicit addView.
    View root = inflater.inflate(R.layout.item_live_link_user_skeleton, parent, false);
    if (attachToParent) {
      // A true flag with a null parent makes this call throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkUserSkeletonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If both views are missing, id still holds R.id.view_user_skeleton_avatar when the block is
    // left, so only that name is reported.
    missingId: {
      id = R.id.view_user_skeleton_avatar;
      SkeletonMaskView viewUserSkeletonAvatar = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonAvatar == null) {
        break missingId;
      }

      id = R.id.view_user_skeleton_name;
      SkeletonMaskView viewUserSkeletonName = ViewBindings.findChildViewById(rootView, id);
      if (viewUserSkeletonName == null) {
        break missingId;
      }

      return new ItemLiveLinkUserSkeletonBinding((ConstraintLayout) rootView,
          viewUserSkeletonAvatar, viewUserSkeletonName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
