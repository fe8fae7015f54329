/*
 * Binds the views of the dialog_live_toggle_top layout to typed final fields: a close icon, a
 * replace action and three parallel slots A, B and C. Inflation always goes through bind, which
 * looks up the fifteen required children in a fixed order. It throws on the first child that is
 * absent and otherwise builds the instance. The root is exposed only through getRoot, and it is
 * cast to ConstraintLayout last, after every lookup has succeeded.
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

/**
 * Only bind can call the private constructor, so every instance has all fifteen child references
 * set and never changed afterwards.
 */
public final class DialogLiveToggleTopBinding implements ViewBinding {
  /**
   * The inflated root, cast to ConstraintLayout only after all children have been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Slot fields come in matching A, B and C sets of container, video image, topped marker and
   * count text, each filled from its own distinct id.
   */
  @NonNull
  public final ImageView ivToppedA;

  @NonNull
  public final ImageView ivToppedB;

  @NonNull
  public final ImageView ivToppedC;

  @NonNull
  public final ImageView ivVideoA;

  @NonNull
  public final ImageView ivVideoB;

  @NonNull
  public final ImageView ivVideoC;

  /**
   * Looked up as a LinearLayout while the three slot containers are ConstraintLayouts; a layout
   * that changes either view type breaks bind at the matching assignment.
   */
  @NonNull
  public final LinearLayout layoutVideo;

  @NonNull
  public final ConstraintLayout layoutVideoA;

  @NonNull
  public final ConstraintLayout layoutVideoB;

  @NonNull
  public final ConstraintLayout layoutVideoC;

  @NonNull
  public final TextView tvCountA;

  @NonNull
  public final TextView tvCountB;

  @NonNull
  public final TextView tvCountC;

  @NonNull
  public final TextView tvSubmitReplace;

  private DialogLiveToggleTopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivToppedA, @NonNull ImageView ivToppedB, @NonNull ImageView ivToppedC,
      @NonNull ImageView ivVideoA, @NonNull ImageView ivVideoB, @NonNull ImageView ivVideoC,
      @NonNull LinearLayout layoutVideo, @NonNull ConstraintLayout layoutVideoA,
      @NonNull ConstraintLayout layoutVideoB, @NonNull ConstraintLayout layoutVideoC,
      @NonNull TextView tvCountA, @NonNull TextView tvCountB, @NonNull TextView tvCountC,
      @NonNull TextView tvSubmitReplace) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivToppedA = ivToppedA;
    this.ivToppedB = ivToppedB;
    this.ivToppedC = ivToppedC;
    this.ivVideoA = ivVideoA;
    this.ivVideoB = ivVideoB;
    this.ivVideoC = ivVideoC;
    this.layoutVideo = layoutVideo;
    this.layoutVideoA = layoutVideoA;
    this.layoutVideoB = layoutVideoB;
    this.layoutVideoC = layoutVideoC;
    this.tvCountA = tvCountA;
    this.tvCountB = tvCountB;
    this.tvCountC = tvCountC;
    this.tvSubmitReplace = tvSubmitReplace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveToggleTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root has no layout params from a container until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveToggleTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root and never the
    // parent, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.dialog_live_toggle_top, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveToggleTopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each search, so a break leaves it naming the missing view; with iv_close
    // and tv_count_b both absent, only iv_close is reported because it is checked first.
    missingId: {
      id = R.id.iv_close;
      // Returns null when no view under the root has this id; a view of another type fails with
      // ClassCastException at this assignment instead.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_topped_a;
      ImageView ivToppedA = ViewBindings.findChildViewById(rootView, id);
      if (ivToppedA == null) {
        break missingId;
      }

      id = R.id.iv_topped_b;
      ImageView ivToppedB = ViewBindings.findChildViewById(rootView, id);
      if (ivToppedB == null) {
        break missingId;
      }

      id = R.id.iv_topped_c;
      ImageView ivToppedC = ViewBindings.findChildViewById(rootView, id);
      if (ivToppedC == null) {
        break missingId;
      }

      id = R.id.iv_video_a;
      ImageView ivVideoA = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoA == null) {
        break missingId;
      }

      id = R.id.iv_video_b;
      ImageView ivVideoB = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoB == null) {
        break missingId;
      }

      id = R.id.iv_video_c;
      ImageView ivVideoC = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoC == null) {
        break missingId;
      }

      id = R.id.layout_video;
      LinearLayout layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.layout_video_a;
      ConstraintLayout layoutVideoA = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoA == null) {
        break missingId;
      }

      id = R.id.layout_video_b;
      ConstraintLayout layoutVideoB = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoB == null) {
        break missingId;
      }

      id = R.id.layout_video_c;
      ConstraintLayout layoutVideoC = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoC == null) {
        break missingId;
      }

      id = R.id.tv_count_a;
      TextView tvCountA = ViewBindings.findChildViewById(rootView, id);
      if (tvCountA == null) {
        break missingId;
      }

      id = R.id.tv_count_b;
      TextView tvCountB = ViewBindings.findChildViewById(rootView, id);
      if (tvCountB == null) {
        break missingId;
      }

      id = R.id.tv_count_c;
      TextView tvCountC = ViewBindings.findChildViewById(rootView, id);
      if (tvCountC == null) {
        break missingId;
      }

      id = R.id.tv_submit_replace;
      TextView tvSubmitReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitReplace == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; a root that is not a ConstraintLayout
      // fails here, so a missing child is reported before any cast problem.
      return new DialogLiveToggleTopBinding((ConstraintLayout) rootView, ivClose, ivToppedA,
          ivToppedB, ivToppedC, ivVideoA, ivVideoB, ivVideoC, layoutVideo, layoutVideoA,
          layoutVideoB, layoutVideoC, tvCountA, tvCountB, tvCountC, tvSubmitReplace);
    }
    // Resolves the numeric id to its full resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Makes a mismatch between the layout and this binding fail at bind time rather than on later
    // use of a field marked @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
