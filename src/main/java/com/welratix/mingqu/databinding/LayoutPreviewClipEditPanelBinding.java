/*
 * Wraps the layout_preview_clip_edit_panel layout in typed references to twenty-six child views
 * under a ConstraintLayout root: ImageView buttons, FrameLayout containers, a thumbnail sequence
 * view, two HorizontalScrollView rows, LinearLayout entries, two TextViews and three plain Views.
 * inflate creates the tree and passes it to bind, which looks each ID up in a fixed order and
 * builds the binding only when every one is found. The first absent ID stops the search and is
 * reported in a NullPointerException, so a caller never holds a partly filled binding. Every field
 * is final and set once in the private constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;

/**
 * 預覽片段編輯面板：播放控制、縮圖時間軸、片段排序軌道以及工具列。
 */
public final class LayoutPreviewClipEditPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to ConstraintLayout, so the layout's top element
   * must stay a ConstraintLayout or binding throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five ImageView fields are looked up first in bind, which like every lookup here follows
   * the alphabetical order of the IDs, so a layout missing several of them reports the cancel ID
   * before the others.
   */
  @NonNull
  public final ImageView ivPreviewEditCancel;

  @NonNull
  public final ImageView ivPreviewEditConfirm;

  @NonNull
  public final ImageView ivPreviewEditPlay;

  @NonNull
  public final ImageView ivPreviewEditRedo;

  @NonNull
  public final ImageView ivPreviewEditUndo;

  /**
   * These four fields are declared as FrameLayout, so changing any of their elements to a type
   * that is not a FrameLayout makes bind throw ClassCastException when the found view is assigned.
   */
  @NonNull
  public final FrameLayout layoutPreviewEditClipOverlays;

  @NonNull
  public final FrameLayout layoutPreviewEditThumbnailBorder;

  @NonNull
  public final FrameLayout layoutPreviewEditTimeline;

  @NonNull
  public final FrameLayout layoutPreviewEditTrimRailProxy;

  @NonNull
  public final LinearLayout linearPreviewEditReorderTracks;

  /**
   * Typed as NvsMultiThumbnailSequenceView, so the layout must use that class or a subclass at
   * this ID.
   */
  @NonNull
  public final NvsMultiThumbnailSequenceView previewEditThumbnailView;

  @NonNull
  public final HorizontalScrollView scrollPreviewEditReorderTracks;

  @NonNull
  public final HorizontalScrollView scrollPreviewEditTools;

  /**
   * This field and the tool entries Beauty, Caption, Copy, Delete, SpeedTool, Split and Sticker
   * are typed as LinearLayout, so callers get containers and not TextViews from them.
   */
  @NonNull
  public final LinearLayout tvPreviewEditAdjust;

  @NonNull
  public final LinearLayout tvPreviewEditBeauty;

  @NonNull
  public final LinearLayout tvPreviewEditCaption;

  @NonNull
  public final LinearLayout tvPreviewEditCopy;

  /**
   * Among the tv fields, only tvPreviewEditCurrent and tvPreviewEditTotal are TextViews.
   */
  @NonNull
  public final TextView tvPreviewEditCurrent;

  @NonNull
  public final LinearLayout tvPreviewEditDelete;

  @NonNull
  public final LinearLayout tvPreviewEditSpeedTool;

  @NonNull
  public final LinearLayout tvPreviewEditSplit;

  @NonNull
  public final LinearLayout tvPreviewEditSticker;

  @NonNull
  public final TextView tvPreviewEditTotal;

  /**
   * The last three fields are plain Views, so any view class at these IDs binds without a cast
   * failure.
   */
  @NonNull
  public final View viewPreviewEditDivider;

  @NonNull
  public final View viewPreviewEditIndicator;

  @NonNull
  public final View viewPreviewEditReorderInsertMarker;

  /**
   * Receives every view already resolved by bind; being private, it is reached only through bind.
   */
  private LayoutPreviewClipEditPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPreviewEditCancel, @NonNull ImageView ivPreviewEditConfirm,
      @NonNull ImageView ivPreviewEditPlay, @NonNull ImageView ivPreviewEditRedo,
      @NonNull ImageView ivPreviewEditUndo, @NonNull FrameLayout layoutPreviewEditClipOverlays,
      @NonNull FrameLayout layoutPreviewEditThumbnailBorder,
      @NonNull FrameLayout layoutPreviewEditTimeline,
      @NonNull FrameLayout layoutPreviewEditTrimRailProxy,
      @NonNull LinearLayout linearPreviewEditReorderTracks,
      @NonNull NvsMultiThumbnailSequenceView previewEditThumbnailView,
      @NonNull HorizontalScrollView scrollPreviewEditReorderTracks,
      @NonNull HorizontalScrollView scrollPreviewEditTools,
      @NonNull LinearLayout tvPreviewEditAdjust, @NonNull LinearLayout tvPreviewEditBeauty,
      @NonNull LinearLayout tvPreviewEditCaption, @NonNull LinearLayout tvPreviewEditCopy,
      @NonNull TextView tvPreviewEditCurrent, @NonNull LinearLayout tvPreviewEditDelete,
      @NonNull LinearLayout tvPreviewEditSpeedTool, @NonNull LinearLayout tvPreviewEditSplit,
      @NonNull LinearLayout tvPreviewEditSticker, @NonNull TextView tvPreviewEditTotal,
      @NonNull View viewPreviewEditDivider, @NonNull View viewPreviewEditIndicator,
      @NonNull View viewPreviewEditReorderInsertMarker) {
    this.rootView = rootView;
    this.ivPreviewEditCancel = ivPreviewEditCancel;
    this.ivPreviewEditConfirm = ivPreviewEditConfirm;
    this.ivPreviewEditPlay = ivPreviewEditPlay;
    this.ivPreviewEditRedo = ivPreviewEditRedo;
    this.ivPreviewEditUndo = ivPreviewEditUndo;
    this.layoutPreviewEditClipOverlays = layoutPreviewEditClipOverlays;
    this.layoutPreviewEditThumbnailBorder = layoutPreviewEditThumbnailBorder;
    this.layoutPreviewEditTimeline = layoutPreviewEditTimeline;
    this.layoutPreviewEditTrimRailProxy = layoutPreviewEditTrimRailProxy;
    this.linearPreviewEditReorderTracks = linearPreviewEditReorderTracks;
    this.previewEditThumbnailView = previewEditThumbnailView;
    this.scrollPreviewEditReorderTracks = scrollPreviewEditReorderTracks;
    this.scrollPreviewEditTools = scrollPreviewEditTools;
    this.tvPreviewEditAdjust = tvPreviewEditAdjust;
    this.tvPreviewEditBeauty = tvPreviewEditBeauty;
    this.tvPreviewEditCaption = tvPreviewEditCaption;
    this.tvPreviewEditCopy = tvPreviewEditCopy;
    this.tvPreviewEditCurrent = tvPreviewEditCurrent;
    this.tvPreviewEditDelete = tvPreviewEditDelete;
    this.tvPreviewEditSpeedTool = tvPreviewEditSpeedTool;
    this.tvPreviewEditSplit = tvPreviewEditSplit;
    this.tvPreviewEditSticker = tvPreviewEditSticker;
    this.tvPreviewEditTotal = tvPreviewEditTotal;
    this.viewPreviewEditDivider = viewPreviewEditDivider;
    this.viewPreviewEditIndicator = viewPreviewEditIndicator;
    this.viewPreviewEditReorderInsertMarker = viewPreviewEditReorderInsertMarker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewClipEditPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a container
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewClipEditPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while the parent still shapes the layout
    // params; the addView below attaches instead and needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_preview_clip_edit_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewClipEditPanelBinding bind(@NonNull View rootView) {
    // Set before each lookup so that when one returns null and breaks out of missingId, id still
    // holds that view's ID for the message below; the block's only normal exit is the return after
    // all twenty-six views are found.
    int id;
    missingId: {
      // If, for example, iv_preview_edit_play is absent while cancel and confirm exist, the break
      // leaves id at iv_preview_edit_play and none of the remaining twenty-three lookups run.
      id = R.id.iv_preview_edit_cancel;
      ImageView ivPreviewEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEditCancel == null) {
        break missingId;
      }

      id = R.id.iv_preview_edit_confirm;
      ImageView ivPreviewEditConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEditConfirm == null) {
        break missingId;
      }

      id = R.id.iv_preview_edit_play;
      ImageView ivPreviewEditPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEditPlay == null) {
        break missingId;
      }

      id = R.id.iv_preview_edit_redo;
      ImageView ivPreviewEditRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEditRedo == null) {
        break missingId;
      }

      id = R.id.iv_preview_edit_undo;
      ImageView ivPreviewEditUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEditUndo == null) {
        break missingId;
      }

      // Each of these results is assigned to a FrameLayout variable, so a view of another type at
      // these IDs fails here with ClassCastException rather than the missing-ID exception.
      id = R.id.layout_preview_edit_clip_overlays;
      FrameLayout layoutPreviewEditClipOverlays = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewEditClipOverlays == null) {
        break missingId;
      }

      id = R.id.layout_preview_edit_thumbnail_border;
      FrameLayout layoutPreviewEditThumbnailBorder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewEditThumbnailBorder == null) {
        break missingId;
      }

      id = R.id.layout_preview_edit_timeline;
      FrameLayout layoutPreviewEditTimeline = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewEditTimeline == null) {
        break missingId;
      }

      id = R.id.layout_preview_edit_trim_rail_proxy;
      FrameLayout layoutPreviewEditTrimRailProxy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewEditTrimRailProxy == null) {
        break missingId;
      }

      id = R.id.linear_preview_edit_reorder_tracks;
      LinearLayout linearPreviewEditReorderTracks = ViewBindings.findChildViewById(rootView, id);
      if (linearPreviewEditReorderTracks == null) {
        break missingId;
      }

      // The thumbnail view is required like the others; if it is missing, binding stops at this
      // step.
      id = R.id.preview_edit_thumbnail_view;
      NvsMultiThumbnailSequenceView previewEditThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (previewEditThumbnailView == null) {
        break missingId;
      }

      id = R.id.scroll_preview_edit_reorder_tracks;
      HorizontalScrollView scrollPreviewEditReorderTracks = ViewBindings.findChildViewById(rootView, id);
      if (scrollPreviewEditReorderTracks == null) {
        break missingId;
      }

      id = R.id.scroll_preview_edit_tools;
      HorizontalScrollView scrollPreviewEditTools = ViewBindings.findChildViewById(rootView, id);
      if (scrollPreviewEditTools == null) {
        break missingId;
      }

      // These tool entry lookups resolve LinearLayout views; a null for any of them ends the block
      // with id naming that entry.
      id = R.id.tv_preview_edit_adjust;
      LinearLayout tvPreviewEditAdjust = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditAdjust == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_beauty;
      LinearLayout tvPreviewEditBeauty = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditBeauty == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_caption;
      LinearLayout tvPreviewEditCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditCaption == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_copy;
      LinearLayout tvPreviewEditCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditCopy == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_current;
      TextView tvPreviewEditCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditCurrent == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_delete;
      LinearLayout tvPreviewEditDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditDelete == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_speed_tool;
      LinearLayout tvPreviewEditSpeedTool = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditSpeedTool == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_split;
      LinearLayout tvPreviewEditSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditSplit == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_sticker;
      LinearLayout tvPreviewEditSticker = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditSticker == null) {
        break missingId;
      }

      id = R.id.tv_preview_edit_total;
      TextView tvPreviewEditTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEditTotal == null) {
        break missingId;
      }

      // The final three lookups accept any View, so only a missing ID, never a type mismatch, can
      // stop binding here.
      id = R.id.view_preview_edit_divider;
      View viewPreviewEditDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviewEditDivider == null) {
        break missingId;
      }

      id = R.id.view_preview_edit_indicator;
      View viewPreviewEditIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviewEditIndicator == null) {
        break missingId;
      }

      id = R.id.view_preview_edit_reorder_insert_marker;
      View viewPreviewEditReorderInsertMarker = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviewEditReorderInsertMarker == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups returned non-null; the root cast happens here,
      // after every child was found.
      return new LayoutPreviewClipEditPanelBinding((ConstraintLayout) rootView, ivPreviewEditCancel,
          ivPreviewEditConfirm, ivPreviewEditPlay, ivPreviewEditRedo, ivPreviewEditUndo,
          layoutPreviewEditClipOverlays, layoutPreviewEditThumbnailBorder,
          layoutPreviewEditTimeline, layoutPreviewEditTrimRailProxy, linearPreviewEditReorderTracks,
          previewEditThumbnailView, scrollPreviewEditReorderTracks, scrollPreviewEditTools,
          tvPreviewEditAdjust, tvPreviewEditBeauty, tvPreviewEditCaption,
          tvPreviewEditCopy, tvPreviewEditCurrent, tvPreviewEditDelete,
          tvPreviewEditSpeedTool, tvPreviewEditSplit, tvPreviewEditSticker, tvPreviewEditTotal,
          viewPreviewEditDivider, viewPreviewEditIndicator, viewPreviewEditReorderInsertMarker);
    }
    // Runs only after a break; getResourceName expands the saved integer ID into its full resource
    // name, which is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
