/*
 * Binds the views of the dialog_camera_record_music_volume layout to typed final fields, so
 * callers reach the cancel and confirm images, the three volume rows with their seek bars and
 * value texts, and the divider without repeated lookups. Either inflate overload builds the view
 * tree and passes it to bind. bind looks up all twelve child IDs in a fixed order and then either
 * constructs the binding or throws, naming the first ID it could not find. An instance never
 * changes after construction and holds references into one inflated tree, so each new tree needs
 * its own bind call.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordMusicVolumeBinding implements ViewBinding {
  /**
   * bind casts the incoming view to ConstraintLayout, so a layout whose root is another type fails
   * with a ClassCastException rather than with the missing-view exception.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMusicVolumeCancel;

  @NonNull
  public final ImageView ivMusicVolumeConfirm;

  @NonNull
  public final LinearLayout layoutVolumeDubbing;

  @NonNull
  public final LinearLayout layoutVolumeMusic;

  @NonNull
  public final LinearLayout layoutVolumeOriginal;

  /**
   * The three seek bars are plain SeekBar references; this class adds no listeners or ranges, so
   * reading and setting progress is left entirely to the caller.
   */
  @NonNull
  public final SeekBar seekDubbingVolume;

  @NonNull
  public final SeekBar seekMusicVolume;

  @NonNull
  public final SeekBar seekOriginalVolume;

  @NonNull
  public final TextView tvDubbingVolumeValue;

  @NonNull
  public final TextView tvMusicVolumeValue;

  @NonNull
  public final TextView tvOriginalVolumeValue;

  @NonNull
  public final View viewVolumeDivider;

  /**
   * Private, so instances only come from bind, which has already found every argument non-null;
   * the body only stores each reference.
   */
  private DialogCameraRecordMusicVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMusicVolumeCancel, @NonNull ImageView ivMusicVolumeConfirm,
      @NonNull LinearLayout layoutVolumeDubbing, @NonNull LinearLayout layoutVolumeMusic,
      @NonNull LinearLayout layoutVolumeOriginal, @NonNull SeekBar seekDubbingVolume,
      @NonNull SeekBar seekMusicVolume, @NonNull SeekBar seekOriginalVolume,
      @NonNull TextView tvDubbingVolumeValue, @NonNull TextView tvMusicVolumeValue,
      @NonNull TextView tvOriginalVolumeValue, @NonNull View viewVolumeDivider) {
    this.rootView = rootView;
    this.ivMusicVolumeCancel = ivMusicVolumeCancel;
    this.ivMusicVolumeConfirm = ivMusicVolumeConfirm;
    this.layoutVolumeDubbing = layoutVolumeDubbing;
    this.layoutVolumeMusic = layoutVolumeMusic;
    this.layoutVolumeOriginal = layoutVolumeOriginal;
    this.seekDubbingVolume = seekDubbingVolume;
    this.seekMusicVolume = seekMusicVolume;
    this.seekOriginalVolume = seekOriginalVolume;
    this.tvDubbingVolumeValue = tvDubbingVolumeValue;
    this.tvMusicVolumeValue = tvMusicVolumeValue;
    this.tvOriginalVolumeValue = tvOriginalVolumeValue;
    this.viewVolumeDivider = viewVolumeDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent to build layout params
   * from, and the caller must add the returned root somewhere itself.
   */
  @NonNull
  public static DialogCameraRecordMusicVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordMusicVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. Passing parent still
    // lets the inflater build the root's layout params from it, and attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.dialog_camera_record_music_volume, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly; the view is added before bind runs, so a missing ID still throws after the root is
    // already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordMusicVolumeBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be named in the exception.
    int id;
    // Each lookup sets id before searching, and a null result breaks out of this labeled block,
    // skipping the return. The code after the block therefore sees the ID of the first missing
    // view; for example, if iv_music_volume_cancel is found but iv_music_volume_confirm is not, id
    // holds the confirm ID and no later lookups run.
    missingId: {
      id = R.id.iv_music_volume_cancel;
      ImageView ivMusicVolumeCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicVolumeCancel == null) {
        break missingId;
      }

      id = R.id.iv_music_volume_confirm;
      ImageView ivMusicVolumeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicVolumeConfirm == null) {
        break missingId;
      }

      id = R.id.layout_volume_dubbing;
      LinearLayout layoutVolumeDubbing = ViewBindings.findChildViewById(rootView, id);
      if (layoutVolumeDubbing == null) {
        break missingId;
      }

      id = R.id.layout_volume_music;
      LinearLayout layoutVolumeMusic = ViewBindings.findChildViewById(rootView, id);
      if (layoutVolumeMusic == null) {
        break missingId;
      }

      id = R.id.layout_volume_original;
      LinearLayout layoutVolumeOriginal = ViewBindings.findChildViewById(rootView, id);
      if (layoutVolumeOriginal == null) {
        break missingId;
      }

      id = R.id.seek_dubbing_volume;
      SeekBar seekDubbingVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekDubbingVolume == null) {
        break missingId;
      }

      id = R.id.seek_music_volume;
      SeekBar seekMusicVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekMusicVolume == null) {
        break missingId;
      }

      id = R.id.seek_original_volume;
      SeekBar seekOriginalVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekOriginalVolume == null) {
        break missingId;
      }

      id = R.id.tv_dubbing_volume_value;
      TextView tvDubbingVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDubbingVolumeValue == null) {
        break missingId;
      }

      id = R.id.tv_music_volume_value;
      TextView tvMusicVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicVolumeValue == null) {
        break missingId;
      }

      id = R.id.tv_original_volume_value;
      TextView tvOriginalVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalVolumeValue == null) {
        break missingId;
      }

      id = R.id.view_volume_divider;
      View viewVolumeDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVolumeDivider == null) {
        break missingId;
      }

      return new DialogCameraRecordMusicVolumeBinding((ConstraintLayout) rootView,
          ivMusicVolumeCancel, ivMusicVolumeConfirm, layoutVolumeDubbing, layoutVolumeMusic,
          layoutVolumeOriginal, seekDubbingVolume, seekMusicVolume, seekOriginalVolume,
          tvDubbingVolumeValue, tvMusicVolumeValue, tvOriginalVolumeValue, viewVolumeDivider);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
