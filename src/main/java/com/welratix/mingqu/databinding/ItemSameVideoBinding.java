/*
 * Binds the item_same_video layout to typed fields. inflate builds the view tree detached,
 * optionally adds it to the parent, and then delegates to bind. bind finds four children by id and
 * fails on the first one missing. layoutVideo is not searched for: it is the root itself cast to
 * ConstraintLayout, so getRoot() and layoutVideo return the same object.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemSameVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final LinearLayout layoutTxt;

  @NonNull
  public final ConstraintLayout layoutVideo;

  @NonNull
  public final RoundedImageView rivVideoCover;

  @NonNull
  public final TextView tvLike;

  private ItemSameVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLike,
      @NonNull LinearLayout layoutTxt, @NonNull ConstraintLayout layoutVideo,
      @NonNull RoundedImageView rivVideoCover, @NonNull TextView tvLike) {
    this.rootView = rootView;
    this.ivLike = ivLike;
    this.layoutTxt = layoutTxt;
    this.layoutVideo = layoutVideo;
    this.rivVideoCover = rivVideoCover;
    this.tvLike = tvLike;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSameVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSameVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params on the root while still
    // returning the root rather than the parent.
    View root = inflater.inflate(R.layout.item_same_video, parent, false);
    // A null parent combined with attachToParent set to true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSameVideoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.layout_txt;
      LinearLayout layoutTxt = ViewBindings.findChildViewById(rootView, id);
      if (layoutTxt == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so this step can never break, and id still holds
      // R.id.layout_txt. A root that is not a ConstraintLayout throws ClassCastException here,
      // before the remaining lookups run.
      ConstraintLayout layoutVideo = (ConstraintLayout) rootView;

      id = R.id.riv_video_cover;
      RoundedImageView rivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (rivVideoCover == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      return new ItemSameVideoBinding((ConstraintLayout) rootView, ivLike, layoutTxt, layoutVideo,
          rivVideoCover, tvLike);
    }
    // For example, if riv_video_cover is absent, id was already set to R.id.riv_video_cover before
    // the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
