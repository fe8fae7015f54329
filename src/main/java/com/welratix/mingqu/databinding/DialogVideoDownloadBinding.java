/*
 * Binds the dialog_video_download layout, whose LinearLayout root holds an ImageView and a
 * TextView for showing download progress. inflate builds the tree and hands its root to bind,
 * which looks up both children and throws with the name of the first one that is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogVideoDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView progressVideoDownload;

  @NonNull
  public final TextView tvVideoDownloadProgress;

  private DialogVideoDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView progressVideoDownload, @NonNull TextView tvVideoDownloadProgress) {
    this.rootView = rootView;
    this.progressVideoDownload = progressVideoDownload;
    this.tvVideoDownloadProgress = tvVideoDownloadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; the root is added to it below, and only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoDownloadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Checked in this order, so if both views are absent the message names
      // progress_video_download.
      id = R.id.progress_video_download;
      ImageView progressVideoDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressVideoDownload == null) {
        break missingId;
      }

      id = R.id.tv_video_download_progress;
      TextView tvVideoDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDownloadProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when both
      // children were found.
      return new DialogVideoDownloadBinding((LinearLayout) rootView, progressVideoDownload,
          tvVideoDownloadProgress);
    }
    // id holds whichever lookup returned null last, turned into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
