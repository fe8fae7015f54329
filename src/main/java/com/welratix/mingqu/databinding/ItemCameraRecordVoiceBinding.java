/*
 * Binds the voice-option list-item layout from the camera recording screen, rooted in a
 * FrameLayout. Its content row, two name labels, a rounded cover image and a separate selection
 * view are exposed as final typed fields. Inflation goes through bind, which resolves all five
 * children in order and builds the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemCameraRecordVoiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutVoiceItemContent;

  @NonNull
  public final TextView tvVoiceName;

  @NonNull
  public final TextView tvVoiceNameIn;

  /**
   * Typed as RoundedImageView despite its view prefix, so the layout element with this id must be
   * that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView viewVoiceCover;

  /**
   * Kept as a plain View, so only generic View calls are available on it without a cast.
   */
  @NonNull
  public final View viewVoiceSelected;

  private ItemCameraRecordVoiceBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutVoiceItemContent, @NonNull TextView tvVoiceName,
      @NonNull TextView tvVoiceNameIn, @NonNull RoundedImageView viewVoiceCover,
      @NonNull View viewVoiceSelected) {
    this.rootView = rootView;
    this.layoutVoiceItemContent = layoutVoiceItemContent;
    this.tvVoiceName = tvVoiceName;
    this.tvVoiceNameIn = tvVoiceNameIn;
    this.viewVoiceCover = viewVoiceCover;
    this.viewVoiceSelected = viewVoiceSelected;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraRecordVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraRecordVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToRoot stays false so the root is returned
    // itself, and the add happens below when requested.
    View root = inflater.inflate(R.layout.item_camera_record_voice, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraRecordVoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    missingId: {
      id = R.id.layout_voice_item_content;
      LinearLayout layoutVoiceItemContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoiceItemContent == null) {
        break missingId;
      }

      id = R.id.tv_voice_name;
      TextView tvVoiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceName == null) {
        break missingId;
      }

      id = R.id.tv_voice_name_in;
      TextView tvVoiceNameIn = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceNameIn == null) {
        break missingId;
      }

      id = R.id.view_voice_cover;
      RoundedImageView viewVoiceCover = ViewBindings.findChildViewById(rootView, id);
      if (viewVoiceCover == null) {
        break missingId;
      }

      id = R.id.view_voice_selected;
      View viewVoiceSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewVoiceSelected == null) {
        break missingId;
      }

      // Every lookup has succeeded. The root must be a FrameLayout for this cast to pass.
      return new ItemCameraRecordVoiceBinding((FrameLayout) rootView, layoutVoiceItemContent,
          tvVoiceName, tvVoiceNameIn, viewVoiceCover, viewVoiceSelected);
    }
    // id still holds the lookup that broke out, for example the selection view's id if only that
    // view is absent, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
