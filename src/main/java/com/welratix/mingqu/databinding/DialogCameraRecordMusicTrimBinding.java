/*
 * Binds the music trim layout. inflate creates R.layout.dialog_camera_record_music_trim, and bind
 * gathers six text views and a MusicTrimWaveformView from it, storing them with the root
 * LinearLayout in final fields. The waveform is a custom view from the app's view package, so the
 * view at view_music_trim_waveform must be that class. Lookups follow a fixed order, and the first
 * absent id stops binding with a NullPointerException that names it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.MusicTrimWaveformView;

public final class DialogCameraRecordMusicTrimBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMusicTrimCancel;

  @NonNull
  public final TextView tvMusicTrimDone;

  @NonNull
  public final TextView tvMusicTrimEnd;

  @NonNull
  public final TextView tvMusicTrimHint;

  @NonNull
  public final TextView tvMusicTrimStart;

  @NonNull
  public final TextView tvMusicTrimTitle;

  /**
   * Typed as the app's own MusicTrimWaveformView. bind hands back the instance the inflater
   * created, so callers configure the waveform through this field.
   */
  @NonNull
  public final MusicTrimWaveformView viewMusicTrimWaveform;

  private DialogCameraRecordMusicTrimBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMusicTrimCancel, @NonNull TextView tvMusicTrimDone,
      @NonNull TextView tvMusicTrimEnd, @NonNull TextView tvMusicTrimHint,
      @NonNull TextView tvMusicTrimStart, @NonNull TextView tvMusicTrimTitle,
      @NonNull MusicTrimWaveformView viewMusicTrimWaveform) {
    this.rootView = rootView;
    this.tvMusicTrimCancel = tvMusicTrimCancel;
    this.tvMusicTrimDone = tvMusicTrimDone;
    this.tvMusicTrimEnd = tvMusicTrimEnd;
    this.tvMusicTrimHint = tvMusicTrimHint;
    this.tvMusicTrimStart = tvMusicTrimStart;
    this.tvMusicTrimTitle = tvMusicTrimTitle;
    this.viewMusicTrimWaveform = viewMusicTrimWaveform;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordMusicTrimBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height have no container to resolve
    // against, and the view is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordMusicTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_camera_record_music_trim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a root inflated elsewhere, as long as it is a LinearLayout holding all
   * seven ids. It does not inflate or attach anything itself.
   */
  @NonNull
  public static DialogCameraRecordMusicTrimBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.tv_music_trim_cancel;
      TextView tvMusicTrimCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTrimCancel == null) {
        break missingId;
      }

      id = R.id.tv_music_trim_done;
      TextView tvMusicTrimDone = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTrimDone == null) {
        break missingId;
      }

      id = R.id.tv_music_trim_end;
      TextView tvMusicTrimEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTrimEnd == null) {
        break missingId;
      }

      id = R.id.tv_music_trim_hint;
      TextView tvMusicTrimHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTrimHint == null) {
        break missingId;
      }

      id = R.id.tv_music_trim_start;
      TextView tvMusicTrimStart = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTrimStart == null) {
        break missingId;
      }

      id = R.id.tv_music_trim_title;
      TextView tvMusicTrimTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicTrimTitle == null) {
        break missingId;
      }

      id = R.id.view_music_trim_waveform;
      // This is the last lookup. A view of another class at this id throws ClassCastException
      // rather than reaching the null check.
      MusicTrimWaveformView viewMusicTrimWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewMusicTrimWaveform == null) {
        break missingId;
      }

      return new DialogCameraRecordMusicTrimBinding((LinearLayout) rootView, tvMusicTrimCancel,
          tvMusicTrimDone, tvMusicTrimEnd, tvMusicTrimHint, tvMusicTrimStart, tvMusicTrimTitle,
          viewMusicTrimWaveform);
    }
    // Only the first missing id is reported. If both tv_music_trim_hint and
    // view_music_trim_waveform are absent, the lookup of tv_music_trim_hint breaks first and only
    // its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
