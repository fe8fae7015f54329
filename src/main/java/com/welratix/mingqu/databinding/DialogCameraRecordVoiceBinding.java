/*
 * Binds the five views of the dialog_camera_record_voice layout, under a LinearLayout root, to
 * typed final fields: the none image, row and text, the RecyclerView and the tab text. The inflate
 * overloads build the tree and pass it to bind. bind checks each ID in order and either constructs
 * the binding or throws, naming the first ID that was missing.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordVoiceBinding implements ViewBinding {
  /**
   * Unlike the other bindings, this root is a LinearLayout. bind casts to that type, so a layout
   * with a different root fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVoiceNone;

  @NonNull
  public final LinearLayout layoutVoiceNone;

  /**
   * Exposed as a plain RecyclerView reference; no adapter or layout manager is set here, so the
   * caller must supply both.
   */
  @NonNull
  public final RecyclerView rvCaptureVoice;

  @NonNull
  public final TextView tvVoiceNone;

  @NonNull
  public final TextView tvVoiceTab;

  private DialogCameraRecordVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivVoiceNone, @NonNull LinearLayout layoutVoiceNone,
      @NonNull RecyclerView rvCaptureVoice, @NonNull TextView tvVoiceNone,
      @NonNull TextView tvVoiceTab) {
    this.rootView = rootView;
    this.ivVoiceNone = ivVoiceNone;
    this.layoutVoiceNone = layoutVoiceNone;
    this.rvCaptureVoice = rvCaptureVoice;
    this.tvVoiceNone = tvVoiceNone;
    this.tvVoiceTab = tvVoiceTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, if given, only supplies the root's layout
    // params.
    View root = inflater.inflate(R.layout.dialog_camera_record_voice, parent, false);
    // Attaching calls addView on the parent directly, so a true flag needs a non-null parent, and
    // the root is attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordVoiceBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be named in the exception.
    int id;
    // The five lookups run in a fixed order, and each null breaks out with id holding that view's
    // ID. For example, if rv_capture_voice is missing, the exception names it and tv_voice_none is
    // never searched.
    missingId: {
      id = R.id.iv_voice_none;
      ImageView ivVoiceNone = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceNone == null) {
        break missingId;
      }

      id = R.id.layout_voice_none;
      LinearLayout layoutVoiceNone = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoiceNone == null) {
        break missingId;
      }

      id = R.id.rv_capture_voice;
      RecyclerView rvCaptureVoice = ViewBindings.findChildViewById(rootView, id);
      if (rvCaptureVoice == null) {
        break missingId;
      }

      id = R.id.tv_voice_none;
      TextView tvVoiceNone = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceNone == null) {
        break missingId;
      }

      id = R.id.tv_voice_tab;
      TextView tvVoiceTab = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTab == null) {
        break missingId;
      }

      return new DialogCameraRecordVoiceBinding((LinearLayout) rootView, ivVoiceNone,
          layoutVoiceNone, rvCaptureVoice, tvVoiceNone, tvVoiceTab);
    }
    // getResourceName converts the ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
