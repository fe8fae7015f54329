/*
 * Gives typed access to the views of the camera recording screen layout, so callers use fields
 * instead of repeated id lookups. Either inflate method builds the view tree from
 * R.layout.fragment_camera_record and passes its root to bind. bind looks up each required
 * descendant by id in a fixed order and stops at the first one that is absent. If every lookup
 * succeeds, it hands all the views to the private constructor, which stores them in final fields.
 * The fields point at the live views inside the inflated tree, so any change made through a field
 * appears on screen.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.CameraRecordProgressView;
import com.welratix.mingqu.view.refresh.FadeTopRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meicam.sdk.NvsLiveWindow;

/**
 * Instances are created only through bind, directly or via inflate, so every field is set from a
 * successful lookup and none is reassigned afterwards.
 */
public final class FragmentCameraRecordBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same object passed to bind, narrowed to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivAlbumCover;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloseMusic;

  @NonNull
  public final RoundedImageView ivEffectCover;

  @NonNull
  public final ImageView ivToggleTools;

  @NonNull
  public final LinearLayout layoutCaptureSpeed;

  @NonNull
  public final LinearLayout layoutCountdownOverlay;

  @NonNull
  public final ConstraintLayout layoutModeSwitch;

  @NonNull
  public final ConstraintLayout layoutRecordBar;

  @NonNull
  public final FrameLayout layoutRecordButton;

  @NonNull
  public final FrameLayout layoutToolList;

  @NonNull
  public final LinearLayout linearAlbum;

  @NonNull
  public final LinearLayout linearEffect;

  @NonNull
  public final LinearLayout linearMusicInfo;

  /**
   * Kept as its concrete library type, so its own methods are callable without a cast.
   */
  @NonNull
  public final NvsLiveWindow liveWindow;

  /**
   * Typed as the project's FadeTopRecyclerView rather than a plain RecyclerView, so that class's
   * members are reachable directly.
   */
  @NonNull
  public final FadeTopRecyclerView rvTools;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvCountdownNumber;

  /**
   * Although the name starts with tv, the layout view is looked up and stored as an ImageView, so
   * only ImageView methods are available through this field.
   */
  @NonNull
  public final ImageView tvDeleteSegment;

  @NonNull
  public final TextView tvEffect;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPhotoMode;

  @NonNull
  public final TextView tvRecordSegments;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvSpeed01;

  @NonNull
  public final TextView tvSpeed1;

  @NonNull
  public final TextView tvSpeed10;

  @NonNull
  public final TextView tvSpeed2;

  @NonNull
  public final TextView tvSpeed5;

  @NonNull
  public final TextView tvVideoMode;

  /**
   * Fields typed as plain View offer only View-level methods; a caller needing a subclass must
   * cast.
   */
  @NonNull
  public final View viewModeSelectedBg;

  @NonNull
  public final View viewRecordButton;

  @NonNull
  public final View viewRecordOuter;

  /**
   * Typed as the project's CameraRecordProgressView, so its members are reachable without a cast.
   */
  @NonNull
  public final CameraRecordProgressView viewRecordProgress;

  @NonNull
  public final View viewRecordingBg;

  @NonNull
  public final View viewRecordingInner;

  /**
   * Arguments are positional and many share a type, such as TextView. Swapping two of them in
   * bind's call would still compile but would wire fields to the wrong views, so the parameter
   * order must match the call at the end of bind.
   */
  private FragmentCameraRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivAlbumCover, @NonNull ImageView ivBack,
      @NonNull ImageView ivCloseMusic, @NonNull RoundedImageView ivEffectCover,
      @NonNull ImageView ivToggleTools, @NonNull LinearLayout layoutCaptureSpeed,
      @NonNull LinearLayout layoutCountdownOverlay, @NonNull ConstraintLayout layoutModeSwitch,
      @NonNull ConstraintLayout layoutRecordBar, @NonNull FrameLayout layoutRecordButton,
      @NonNull FrameLayout layoutToolList, @NonNull LinearLayout linearAlbum,
      @NonNull LinearLayout linearEffect, @NonNull LinearLayout linearMusicInfo,
      @NonNull NvsLiveWindow liveWindow, @NonNull FadeTopRecyclerView rvTools,
      @NonNull TextView tvAlbum, @NonNull TextView tvCountdownNumber,
      @NonNull ImageView tvDeleteSegment, @NonNull TextView tvEffect, @NonNull TextView tvInfo,
      @NonNull TextView tvNext, @NonNull TextView tvPhotoMode, @NonNull TextView tvRecordSegments,
      @NonNull TextView tvRecordTime, @NonNull TextView tvSpeed01, @NonNull TextView tvSpeed1,
      @NonNull TextView tvSpeed10, @NonNull TextView tvSpeed2, @NonNull TextView tvSpeed5,
      @NonNull TextView tvVideoMode, @NonNull View viewModeSelectedBg,
      @NonNull View viewRecordButton, @NonNull View viewRecordOuter,
      @NonNull CameraRecordProgressView viewRecordProgress, @NonNull View viewRecordingBg,
      @NonNull View viewRecordingInner) {
    // No null checks are made here; the non-null guarantee comes from bind breaking out before
    // this constructor is reached whenever a lookup returns null.
    this.rootView = rootView;
    this.ivAlbumCover = ivAlbumCover;
    this.ivBack = ivBack;
    this.ivCloseMusic = ivCloseMusic;
    this.ivEffectCover = ivEffectCover;
    this.ivToggleTools = ivToggleTools;
    this.layoutCaptureSpeed = layoutCaptureSpeed;
    this.layoutCountdownOverlay = layoutCountdownOverlay;
    this.layoutModeSwitch = layoutModeSwitch;
    this.layoutRecordBar = layoutRecordBar;
    this.layoutRecordButton = layoutRecordButton;
    this.layoutToolList = layoutToolList;
    this.linearAlbum = linearAlbum;
    this.linearEffect = linearEffect;
    this.linearMusicInfo = linearMusicInfo;
    this.liveWindow = liveWindow;
    this.rvTools = rvTools;
    this.tvAlbum = tvAlbum;
    this.tvCountdownNumber = tvCountdownNumber;
    this.tvDeleteSegment = tvDeleteSegment;
    this.tvEffect = tvEffect;
    this.tvInfo = tvInfo;
    this.tvNext = tvNext;
    this.tvPhotoMode = tvPhotoMode;
    this.tvRecordSegments = tvRecordSegments;
    this.tvRecordTime = tvRecordTime;
    this.tvSpeed01 = tvSpeed01;
    this.tvSpeed1 = tvSpeed1;
    this.tvSpeed10 = tvSpeed10;
    this.tvSpeed2 = tvSpeed2;
    this.tvSpeed5 = tvSpeed5;
    this.tvVideoMode = tvVideoMode;
    this.viewModeSelectedBg = viewModeSelectedBg;
    this.viewRecordButton = viewRecordButton;
    this.viewRecordOuter = viewRecordOuter;
    this.viewRecordProgress = viewRecordProgress;
    this.viewRecordingBg = viewRecordingBg;
    this.viewRecordingInner = viewRecordingInner;
  }

  /**
   * Returns the layout's top-level ConstraintLayout, which is the view a fragment or activity
   * shows. The child fields all sit beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container,
    // and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attachToRoot, so a non-null parent is used only to build
    // the root's layout params. Whether the root is added is decided by the flag below.
    View root = inflater.inflate(R.layout.fragment_camera_record, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated root goes through the same id lookups as any externally supplied view,
    // so a layout missing an id fails here as well.
    return bind(root);
  }

  /**
   * rootView must be the top-level ConstraintLayout of this layout, not one of its descendants.
   * Lookups only search beneath it, and the final cast requires that type.
   */
  @NonNull
  public static FragmentCameraRecordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so when a break happens it holds the id that just
      // failed.
      id = R.id.iv_album_cover;
      // findChildViewById searches the views under rootView. The result type is inferred from the
      // local variable, so a view that has this id but a different class fails with a
      // ClassCastException here instead of returning null.
      RoundedImageView ivAlbumCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumCover == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_close_music;
      ImageView ivCloseMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseMusic == null) {
        break missingId;
      }

      id = R.id.iv_effect_cover;
      RoundedImageView ivEffectCover = ViewBindings.findChildViewById(rootView, id);
      if (ivEffectCover == null) {
        break missingId;
      }

      id = R.id.iv_toggle_tools;
      ImageView ivToggleTools = ViewBindings.findChildViewById(rootView, id);
      if (ivToggleTools == null) {
        break missingId;
      }

      id = R.id.layout_capture_speed;
      LinearLayout layoutCaptureSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutCaptureSpeed == null) {
        break missingId;
      }

      id = R.id.layout_countdown_overlay;
      LinearLayout layoutCountdownOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountdownOverlay == null) {
        break missingId;
      }

      id = R.id.layout_mode_switch;
      ConstraintLayout layoutModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutModeSwitch == null) {
        break missingId;
      }

      id = R.id.layout_record_bar;
      ConstraintLayout layoutRecordBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordBar == null) {
        break missingId;
      }

      id = R.id.layout_record_button;
      FrameLayout layoutRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordButton == null) {
        break missingId;
      }

      id = R.id.layout_tool_list;
      FrameLayout layoutToolList = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolList == null) {
        break missingId;
      }

      id = R.id.linear_album;
      LinearLayout linearAlbum = ViewBindings.findChildViewById(rootView, id);
      if (linearAlbum == null) {
        break missingId;
      }

      id = R.id.linear_effect;
      LinearLayout linearEffect = ViewBindings.findChildViewById(rootView, id);
      if (linearEffect == null) {
        break missingId;
      }

      id = R.id.linear_music_info;
      LinearLayout linearMusicInfo = ViewBindings.findChildViewById(rootView, id);
      if (linearMusicInfo == null) {
        break missingId;
      }

      // The layout must hold this library view under live_window; any other view class with that
      // id fails the typed assignment.
      id = R.id.live_window;
      NvsLiveWindow liveWindow = ViewBindings.findChildViewById(rootView, id);
      if (liveWindow == null) {
        break missingId;
      }

      id = R.id.rv_tools;
      FadeTopRecyclerView rvTools = ViewBindings.findChildViewById(rootView, id);
      if (rvTools == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_countdown_number;
      TextView tvCountdownNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownNumber == null) {
        break missingId;
      }

      // The lookup is assigned to ImageView, so the view with id tv_delete_segment must be an
      // ImageView or a subclass of it.
      id = R.id.tv_delete_segment;
      ImageView tvDeleteSegment = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSegment == null) {
        break missingId;
      }

      id = R.id.tv_effect;
      TextView tvEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvEffect == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_photo_mode;
      TextView tvPhotoMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoMode == null) {
        break missingId;
      }

      id = R.id.tv_record_segments;
      TextView tvRecordSegments = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSegments == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_speed_01;
      TextView tvSpeed01 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed01 == null) {
        break missingId;
      }

      id = R.id.tv_speed_1;
      TextView tvSpeed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed1 == null) {
        break missingId;
      }

      id = R.id.tv_speed_10;
      TextView tvSpeed10 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed10 == null) {
        break missingId;
      }

      id = R.id.tv_speed_2;
      TextView tvSpeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed2 == null) {
        break missingId;
      }

      id = R.id.tv_speed_5;
      TextView tvSpeed5 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed5 == null) {
        break missingId;
      }

      id = R.id.tv_video_mode;
      TextView tvVideoMode = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoMode == null) {
        break missingId;
      }

      id = R.id.view_mode_selected_bg;
      View viewModeSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (viewModeSelectedBg == null) {
        break missingId;
      }

      id = R.id.view_record_button;
      View viewRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordButton == null) {
        break missingId;
      }

      id = R.id.view_record_outer;
      View viewRecordOuter = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordOuter == null) {
        break missingId;
      }

      id = R.id.view_record_progress;
      CameraRecordProgressView viewRecordProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordProgress == null) {
        break missingId;
      }

      id = R.id.view_recording_bg;
      View viewRecordingBg = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordingBg == null) {
        break missingId;
      }

      id = R.id.view_recording_inner;
      View viewRecordingInner = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordingInner == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded. A root that is not a
      // ConstraintLayout therefore raises ClassCastException rather than the missing-view error.
      return new FragmentCameraRecordBinding((ConstraintLayout) rootView, ivAlbumCover, ivBack,
          ivCloseMusic, ivEffectCover, ivToggleTools, layoutCaptureSpeed, layoutCountdownOverlay,
          layoutModeSwitch, layoutRecordBar, layoutRecordButton, layoutToolList, linearAlbum,
          linearEffect, linearMusicInfo, liveWindow, rvTools, tvAlbum, tvCountdownNumber,
          tvDeleteSegment, tvEffect, tvInfo, tvNext, tvPhotoMode, tvRecordSegments, tvRecordTime,
          tvSpeed01, tvSpeed1, tvSpeed10, tvSpeed2, tvSpeed5, tvVideoMode, viewModeSelectedBg,
          viewRecordButton, viewRecordOuter, viewRecordProgress, viewRecordingBg,
          viewRecordingInner);
    }
    // Reached only through a break. Example: if tv_next is absent, the earlier lookups have
    // passed, the later ones never ran, id equals R.id.tv_next, and getResourceName returns its
    // full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying that resource name, so the message identifies
    // the first id in lookup order that could not be found, not every missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
