/*
 * Holds typed references to the views of the activity_reset_identify layout, whose root must be a
 * LinearLayout. Both inflate overloads end in bind. bind looks up each required child by resource
 * ID in a fixed order and builds the holder only when all four are present. The fields are final,
 * so a holder stays tied to the view tree it was bound from.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityResetIdentifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvFaceIdentify;

  @NonNull
  public final TextView tvResetHint;

  /**
   * Private, so an instance comes only from bind, after every view has been found non-null.
   */
  private ActivityResetIdentifyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvFaceIdentify,
      @NonNull TextView tvResetHint) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlTitle = rlTitle;
    this.tvFaceIdentify = tvFaceIdentify;
    this.tvResetHint = tvResetHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetIdentifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout parameters from,
    // and the root is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetIdentifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater still uses parent to build the root's layout parameters
    // while the attach happens in addView below. parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_reset_identify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetIdentifyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_face_identify;
      TextView tvFaceIdentify = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceIdentify == null) {
        break missingId;
      }

      id = R.id.tv_reset_hint;
      TextView tvResetHint = ViewBindings.findChildViewById(rootView, id);
      if (tvResetHint == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityResetIdentifyBinding((LinearLayout) rootView, ivBack, rlTitle,
          tvFaceIdentify, tvResetHint);
    }
    // Reached only by a break, so id is the first required ID, in lookup order, that was absent.
    // If iv_back is found but rl_title is not, the message names rl_title's full resource name, in
    // the package:id/rl_title form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
