/*
 * Holds typed references to the tv_skeleton_rank TextView and the three SkeletonMaskView children
 * of the item_live_link_anchor_skeleton layout. Instances come only from bind, which both inflate
 * overloads call on the tree they create. bind checks four ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.SkeletonMaskView;

public final class ItemLiveLinkAnchorSkeletonBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast to ConstraintLayout throws a ClassCastException if the layout
   * root is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSkeletonRank;

  @NonNull
  public final SkeletonMaskView viewSkeletonAvatar;

  @NonNull
  public final SkeletonMaskView viewSkeletonLevel;

  @NonNull
  public final SkeletonMaskView viewSkeletonName;

  private ItemLiveLinkAnchorSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvSkeletonRank, @NonNull SkeletonMaskView viewSkeletonAvatar,
      @NonNull SkeletonMaskView viewSkeletonLevel, @NonNull SkeletonMaskView viewSkeletonName) {
    this.rootView = rootView;
    this.tvSkeletonRank = tvSkeletonRank;
    this.viewSkeletonAvatar = viewSkeletonAvatar;
    this.viewSkeletonLevel = viewSkeletonLevel;
    this.viewSkeletonName = viewSkeletonName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkAnchorSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached, because with no parent the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkAnchorSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the layout root itself. The parent, if any,
    // only supplies layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.item_live_link_anchor_skeleton, parent, false);
    if (attachToParent) {
      // A true flag with a null parent makes this call throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkAnchorSkeletonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The ids are checked in the order tv_skeleton_rank, view_skeleton_avatar,
    // view_skeleton_level, view_skeleton_name. For example, with the last two both missing, the
    // exception names view_skeleton_level.
    missingId: {
      id = R.id.tv_skeleton_rank;
      TextView tvSkeletonRank = ViewBindings.findChildViewById(rootView, id);
      if (tvSkeletonRank == null) {
        break missingId;
      }

      id = R.id.view_skeleton_avatar;
      SkeletonMaskView viewSkeletonAvatar = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonAvatar == null) {
        break missingId;
      }

      id = R.id.view_skeleton_level;
      SkeletonMaskView viewSkeletonLevel = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonLevel == null) {
        break missingId;
      }

      id = R.id.view_skeleton_name;
      SkeletonMaskView viewSkeletonName = ViewBindings.findChildViewById(rootView, id);
      if (viewSkeletonName == null) {
        break missingId;
      }

      return new ItemLiveLinkAnchorSkeletonBinding((ConstraintLayout) rootView, tvSkeletonRank,
          viewSkeletonAvatar, viewSkeletonLevel, viewSkeletonName);
    }
    // getResourceName converts the numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
