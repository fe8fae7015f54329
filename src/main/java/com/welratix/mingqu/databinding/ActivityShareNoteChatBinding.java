/*
 * Gives typed access to the views of the activity_share_note_chat layout: an avatar, a name label,
 * close and expand icons, a sheet container, a chat frame and a dismiss view. Callers either
 * inflate the layout or pass an existing root to bind. bind looks up every view under that root
 * and returns an instance only when all are found. The first view that is missing makes it throw
 * instead.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityShareNoteChatBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. The seven public fields are views found
   * inside it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleImageView civNoteAvatar;

  @NonNull
  public final FrameLayout flNoteChat;

  @NonNull
  public final ImageView ivNoteClose;

  @NonNull
  public final ImageView ivNoteExpand;

  @NonNull
  public final LinearLayout layoutNoteSheet;

  @NonNull
  public final TextView tvNoteName;

  @NonNull
  public final View viewNoteDismiss;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field is ever null.
   */
  private ActivityShareNoteChatBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView civNoteAvatar, @NonNull FrameLayout flNoteChat,
      @NonNull ImageView ivNoteClose, @NonNull ImageView ivNoteExpand,
      @NonNull LinearLayout layoutNoteSheet, @NonNull TextView tvNoteName,
      @NonNull View viewNoteDismiss) {
    this.rootView = rootView;
    this.civNoteAvatar = civNoteAvatar;
    this.flNoteChat = flNoteChat;
    this.ivNoteClose = ivNoteClose;
    this.ivNoteExpand = ivNoteExpand;
    this.layoutNoteSheet = layoutNoteSheet;
    this.tvNoteName = tvNoteName;
    this.viewNoteDismiss = viewNoteDismiss;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareNoteChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the layout's root layout params are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareNoteChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root rather than
    // the parent, so bind searches the right tree. The parent, when given, still supplies layout
    // params. Asking to attach with a null parent fails on the addView call.
    View root = inflater.inflate(R.layout.activity_share_note_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareNoteChatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks out with id still holding the failing id. A full success returns
    // inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.civ_note_avatar;
      CircleImageView civNoteAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civNoteAvatar == null) {
        break missingId;
      }

      id = R.id.fl_note_chat;
      FrameLayout flNoteChat = ViewBindings.findChildViewById(rootView, id);
      if (flNoteChat == null) {
        break missingId;
      }

      id = R.id.iv_note_close;
      ImageView ivNoteClose = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteClose == null) {
        break missingId;
      }

      id = R.id.iv_note_expand;
      ImageView ivNoteExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteExpand == null) {
        break missingId;
      }

      id = R.id.layout_note_sheet;
      LinearLayout layoutNoteSheet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoteSheet == null) {
        break missingId;
      }

      id = R.id.tv_note_name;
      TextView tvNoteName = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteName == null) {
        break missingId;
      }

      id = R.id.view_note_dismiss;
      View viewNoteDismiss = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteDismiss == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, or this throws
      // ClassCastException.
      return new ActivityShareNoteChatBinding((FrameLayout) rootView, civNoteAvatar, flNoteChat,
          ivNoteClose, ivNoteExpand, layoutNoteSheet, tvNoteName, viewNoteDismiss);
    }
    // This yields the full resource name, for example "com.welratix.mingqu:id/tv_note_name". Only
    // the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
