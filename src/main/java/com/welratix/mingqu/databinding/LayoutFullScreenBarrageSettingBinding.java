/*
 * Gives typed access to the twenty-two views of the layout_full_screen_barrage_setting layout,
 * whose root is a NestedScrollView. Either inflate overload builds the tree from that layout and
 * passes it to bind. bind finds each child by id, stops at the first one missing, and hands the
 * complete set to the private constructor. The area views come in groups of an ImageView, a
 * LinearLayout and a TextView that share the suffix center, close, full or top.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Instances are created only through bind, so every public field refers to a view that was found
 * in the inflated tree.
 */
public final class LayoutFullScreenBarrageSettingBinding implements ViewBinding {
  /**
   * Kept as NestedScrollView, the type bind casts the root to; getRoot exposes it with that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The ImageView fields share their suffixes with the LinearLayout and TextView fields below, one
   * view of each type per suffix.
   */
  @NonNull
  public final ImageView ivBarrageAreaCenter;

  @NonNull
  public final ImageView ivBarrageAreaClose;

  @NonNull
  public final ImageView ivBarrageAreaFull;

  @NonNull
  public final ImageView ivBarrageAreaTop;

  /**
   * bind finds these among the root's descendants, so they may sit at any depth under the scroll
   * view.
   */
  @NonNull
  public final LinearLayout linearBarrageAreaCenter;

  @NonNull
  public final LinearLayout linearBarrageAreaClose;

  @NonNull
  public final LinearLayout linearBarrageAreaFull;

  @NonNull
  public final LinearLayout linearBarrageAreaTop;

  /**
   * The only SeekBar in the binding; this class sets no range, progress or listener on it, so that
   * handling falls to the caller.
   */
  @NonNull
  public final SeekBar seekBarrageOpacity;

  @NonNull
  public final TextView tvBarrageArea;

  @NonNull
  public final TextView tvBarrageAreaCenter;

  @NonNull
  public final TextView tvBarrageAreaClose;

  @NonNull
  public final TextView tvBarrageAreaFull;

  @NonNull
  public final TextView tvBarrageAreaTop;

  /**
   * The big, middle and small TextViews follow this one; bind checks all of them after the area
   * views, so a missing area view is reported before any of these.
   */
  @NonNull
  public final TextView tvBarrageFontSize;

  @NonNull
  public final TextView tvBarrageFontSizeBig;

  @NonNull
  public final TextView tvBarrageFontSizeMiddle;

  @NonNull
  public final TextView tvBarrageFontSizeSmall;

  @NonNull
  public final TextView tvBarrageOpacity;

  @NonNull
  public final TextView tvBarrageOpacityValue;

  @NonNull
  public final TextView tvBarrageReset;

  @NonNull
  public final TextView tvBarrageSet;

  /**
   * Takes the twenty-two views in the same order bind looks them up and stores each one unchanged.
   */
  private LayoutFullScreenBarrageSettingBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView ivBarrageAreaCenter, @NonNull ImageView ivBarrageAreaClose,
      @NonNull ImageView ivBarrageAreaFull, @NonNull ImageView ivBarrageAreaTop,
      @NonNull LinearLayout linearBarrageAreaCenter, @NonNull LinearLayout linearBarrageAreaClose,
      @NonNull LinearLayout linearBarrageAreaFull, @NonNull LinearLayout linearBarrageAreaTop,
      @NonNull SeekBar seekBarrageOpacity, @NonNull TextView tvBarrageArea,
      @NonNull TextView tvBarrageAreaCenter, @NonNull TextView tvBarrageAreaClose,
      @NonNull TextView tvBarrageAreaFull, @NonNull TextView tvBarrageAreaTop,
      @NonNull TextView tvBarrageFontSize, @NonNull TextView tvBarrageFontSizeBig,
      @NonNull TextView tvBarrageFontSizeMiddle, @NonNull TextView tvBarrageFontSizeSmall,
      @NonNull TextView tvBarrageOpacity, @NonNull TextView tvBarrageOpacityValue,
      @NonNull TextView tvBarrageReset, @NonNull TextView tvBarrageSet) {
    this.rootView = rootView;
    this.ivBarrageAreaCenter = ivBarrageAreaCenter;
    this.ivBarrageAreaClose = ivBarrageAreaClose;
    this.ivBarrageAreaFull = ivBarrageAreaFull;
    this.ivBarrageAreaTop = ivBarrageAreaTop;
    this.linearBarrageAreaCenter = linearBarrageAreaCenter;
    this.linearBarrageAreaClose = linearBarrageAreaClose;
    this.linearBarrageAreaFull = linearBarrageAreaFull;
    this.linearBarrageAreaTop = linearBarrageAreaTop;
    this.seekBarrageOpacity = seekBarrageOpacity;
    this.tvBarrageArea = tvBarrageArea;
    this.tvBarrageAreaCenter = tvBarrageAreaCenter;
    this.tvBarrageAreaClose = tvBarrageAreaClose;
    this.tvBarrageAreaFull = tvBarrageAreaFull;
    this.tvBarrageAreaTop = tvBarrageAreaTop;
    this.tvBarrageFontSize = tvBarrageFontSize;
    this.tvBarrageFontSizeBig = tvBarrageFontSizeBig;
    this.tvBarrageFontSizeMiddle = tvBarrageFontSizeMiddle;
    this.tvBarrageFontSizeSmall = tvBarrageFontSizeSmall;
    this.tvBarrageOpacity = tvBarrageOpacity;
    this.tvBarrageOpacityValue = tvBarrageOpacityValue;
    this.tvBarrageReset = tvBarrageReset;
    this.tvBarrageSet = tvBarrageSet;
  }

  /**
   * Covariant override of ViewBinding.getRoot that returns the NestedScrollView, so callers need
   * no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFullScreenBarrageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater ignores the root's layout_ attributes, so the caller must set
    // layout parameters when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullScreenBarrageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: the parent is used here only to
    // build layout parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_full_screen_barrage_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if it throws, the view has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutFullScreenBarrageSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so a break leaves the id of the view not found. The
    // order is ImageViews, LinearLayouts, the SeekBar, then TextViews: if both
    // seek_barrage_opacity and tv_barrage_set were missing, the seek bar's id would be reported.
    missingId: {
      id = R.id.iv_barrage_area_center;
      ImageView ivBarrageAreaCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageAreaCenter == null) {
        break missingId;
      }

      id = R.id.iv_barrage_area_close;
      ImageView ivBarrageAreaClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageAreaClose == null) {
        break missingId;
      }

      id = R.id.iv_barrage_area_full;
      ImageView ivBarrageAreaFull = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageAreaFull == null) {
        break missingId;
      }

      id = R.id.iv_barrage_area_top;
      ImageView ivBarrageAreaTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageAreaTop == null) {
        break missingId;
      }

      id = R.id.linear_barrage_area_center;
      LinearLayout linearBarrageAreaCenter = ViewBindings.findChildViewById(rootView, id);
      if (linearBarrageAreaCenter == null) {
        break missingId;
      }

      id = R.id.linear_barrage_area_close;
      LinearLayout linearBarrageAreaClose = ViewBindings.findChildViewById(rootView, id);
      if (linearBarrageAreaClose == null) {
        break missingId;
      }

      id = R.id.linear_barrage_area_full;
      LinearLayout linearBarrageAreaFull = ViewBindings.findChildViewById(rootView, id);
      if (linearBarrageAreaFull == null) {
        break missingId;
      }

      id = R.id.linear_barrage_area_top;
      LinearLayout linearBarrageAreaTop = ViewBindings.findChildViewById(rootView, id);
      if (linearBarrageAreaTop == null) {
        break missingId;
      }

      id = R.id.seek_barrage_opacity;
      // The return type of findChildViewById is inferred from the assignment, so a view with this
      // id but a different class fails here with ClassCastException rather than with the
      // missing-view message.
      SeekBar seekBarrageOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekBarrageOpacity == null) {
        break missingId;
      }

      id = R.id.tv_barrage_area;
      TextView tvBarrageArea = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageArea == null) {
        break missingId;
      }

      id = R.id.tv_barrage_area_center;
      TextView tvBarrageAreaCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageAreaCenter == null) {
        break missingId;
      }

      id = R.id.tv_barrage_area_close;
      TextView tvBarrageAreaClose = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageAreaClose == null) {
        break missingId;
      }

      id = R.id.tv_barrage_area_full;
      TextView tvBarrageAreaFull = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageAreaFull == null) {
        break missingId;
      }

      id = R.id.tv_barrage_area_top;
      TextView tvBarrageAreaTop = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageAreaTop == null) {
        break missingId;
      }

      id = R.id.tv_barrage_font_size;
      TextView tvBarrageFontSize = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageFontSize == null) {
        break missingId;
      }

      id = R.id.tv_barrage_font_size_big;
      TextView tvBarrageFontSizeBig = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageFontSizeBig == null) {
        break missingId;
      }

      id = R.id.tv_barrage_font_size_middle;
      TextView tvBarrageFontSizeMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageFontSizeMiddle == null) {
        break missingId;
      }

      id = R.id.tv_barrage_font_size_small;
      TextView tvBarrageFontSizeSmall = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageFontSizeSmall == null) {
        break missingId;
      }

      id = R.id.tv_barrage_opacity;
      TextView tvBarrageOpacity = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageOpacity == null) {
        break missingId;
      }

      id = R.id.tv_barrage_opacity_value;
      TextView tvBarrageOpacityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageOpacityValue == null) {
        break missingId;
      }

      id = R.id.tv_barrage_reset;
      TextView tvBarrageReset = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageReset == null) {
        break missingId;
      }

      id = R.id.tv_barrage_set;
      TextView tvBarrageSet = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageSet == null) {
        break missingId;
      }

      // A layout whose root is not a NestedScrollView throws ClassCastException here, after every
      // lookup has passed.
      return new LayoutFullScreenBarrageSettingBinding((NestedScrollView) rootView,
          ivBarrageAreaCenter, ivBarrageAreaClose, ivBarrageAreaFull, ivBarrageAreaTop,
          linearBarrageAreaCenter, linearBarrageAreaClose, linearBarrageAreaFull,
          linearBarrageAreaTop, seekBarrageOpacity, tvBarrageArea, tvBarrageAreaCenter,
          tvBarrageAreaClose, tvBarrageAreaFull, tvBarrageAreaTop, tvBarrageFontSize,
          tvBarrageFontSizeBig, tvBarrageFontSizeMiddle, tvBarrageFontSizeSmall, tvBarrageOpacity,
          tvBarrageOpacityValue, tvBarrageReset, tvBarrageSet);
    }
    // Reached only through a break; getResourceName gives the full resource name of the failing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException whose message names the id absent from this layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
