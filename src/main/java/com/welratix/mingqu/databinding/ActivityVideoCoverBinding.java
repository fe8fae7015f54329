/*
 * Gives typed access to the views of the activity_video_cover layout, including a PhotoView, a
 * ProgressBar and a RecyclerView, through final fields. The inflate overloads create the tree and
 * route it through bind. bind resolves seventeen required children by id in a fixed order, exits
 * at the first absent one, and otherwise builds the binding with all of them at once. The root is
 * exposed twice, through getRoot and through the main field, and both refer to the same view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ActivityVideoCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPreviewBackground;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final LinearLayout layoutAlbum;

  @NonNull
  public final ConstraintLayout layoutCoverControls;

  @NonNull
  public final FrameLayout layoutCrop;

  @NonNull
  public final FrameLayout layoutFrameTimeline;

  @NonNull
  public final FrameLayout layoutPreviewArea;

  @NonNull
  public final ConstraintLayout layoutTop;

  /**
   * Not found by an id lookup: bind assigns it the root itself, so it never differs from what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final PhotoView photoCover;

  @NonNull
  public final ProgressBar progressCover;

  @NonNull
  public final RecyclerView recycleFrames;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFrameHint;

  @NonNull
  public final TextView tvGestureHint;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewFrameSelector;

  /**
   * Parameter order matches the field order and the lookup order in bind; the constructor only
   * stores each reference.
   */
  private ActivityVideoCoverBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNext,
      @NonNull ImageView ivPreviewBackground, @NonNull ImageView ivPrevious,
      @NonNull LinearLayout layoutAlbum, @NonNull ConstraintLayout layoutCoverControls,
      @NonNull FrameLayout layoutCrop, @NonNull FrameLayout layoutFrameTimeline,
      @NonNull FrameLayout layoutPreviewArea, @NonNull ConstraintLayout layoutTop,
      @NonNull ConstraintLayout main, @NonNull PhotoView photoCover,
      @NonNull ProgressBar progressCover, @NonNull RecyclerView recycleFrames,
      @NonNull TextView tvCancel, @NonNull TextView tvFrameHint, @NonNull TextView tvGestureHint,
      @NonNull TextView tvSubmit, @NonNull View viewFrameSelector) {
    this.rootView = rootView;
    this.ivNext = ivNext;
    this.ivPreviewBackground = ivPreviewBackground;
    this.ivPrevious = ivPrevious;
    this.layoutAlbum = layoutAlbum;
    this.layoutCoverControls = layoutCoverControls;
    this.layoutCrop = layoutCrop;
    this.layoutFrameTimeline = layoutFrameTimeline;
    this.layoutPreviewArea = layoutPreviewArea;
    this.layoutTop = layoutTop;
    this.main = main;
    this.photoCover = photoCover;
    this.progressCover = progressCover;
    this.recycleFrames = recycleFrames;
    this.tvCancel = tvCancel;
    this.tvFrameHint = tvFrameHint;
    this.tvGestureHint = tvGestureHint;
    this.tvSubmit = tvSubmit;
    this.viewFrameSelector = viewFrameSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind sees the layout's root; with attachToRoot true,
    // LayoutInflater would return parent instead.
    View root = inflater.inflate(R.layout.activity_video_cover, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCoverBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Each break leaves id at the value of the failed lookup, so the code after the block knows
    // which id to report without a separate flag.
    missingId: {
      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_preview_background;
      ImageView ivPreviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewBackground == null) {
        break missingId;
      }

      id = R.id.iv_previous;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.layout_album;
      LinearLayout layoutAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbum == null) {
        break missingId;
      }

      id = R.id.layout_cover_controls;
      ConstraintLayout layoutCoverControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoverControls == null) {
        break missingId;
      }

      id = R.id.layout_crop;
      FrameLayout layoutCrop = ViewBindings.findChildViewById(rootView, id);
      if (layoutCrop == null) {
        break missingId;
      }

      id = R.id.layout_frame_timeline;
      FrameLayout layoutFrameTimeline = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrameTimeline == null) {
        break missingId;
      }

      id = R.id.layout_preview_area;
      FrameLayout layoutPreviewArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewArea == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // This cast comes after nine lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only once those nine have succeeded; a missing earlier child is
      // reported first.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.photo_cover;
      // The generic result is assigned to a PhotoView variable, so a view of another class under
      // this id throws ClassCastException here rather than yielding null.
      PhotoView photoCover = ViewBindings.findChildViewById(rootView, id);
      if (photoCover == null) {
        break missingId;
      }

      id = R.id.progress_cover;
      ProgressBar progressCover = ViewBindings.findChildViewById(rootView, id);
      if (progressCover == null) {
        break missingId;
      }

      id = R.id.recycle_frames;
      RecyclerView recycleFrames = ViewBindings.findChildViewById(rootView, id);
      if (recycleFrames == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_frame_hint;
      TextView tvFrameHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFrameHint == null) {
        break missingId;
      }

      id = R.id.tv_gesture_hint;
      TextView tvGestureHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGestureHint == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.view_frame_selector;
      View viewFrameSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameSelector == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found their views. Casting rootView again cannot
      // fail here, because main already holds the same cast.
      return new ActivityVideoCoverBinding((ConstraintLayout) rootView, ivNext,
          ivPreviewBackground, ivPrevious, layoutAlbum, layoutCoverControls, layoutCrop,
          layoutFrameTimeline, layoutPreviewArea, layoutTop, main, photoCover, progressCover,
          recycleFrames, tvCancel, tvFrameHint, tvGestureHint, tvSubmit, viewFrameSelector);
    }
    // getResourceName gives the full package:type/name form. For example, a missing tv_submit, the
    // sixteenth lookup, yields a message ending in the resource name of R.id.tv_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
