/*
 * Inflates the dialog_live_ban layout, whose root is a LinearLayout, and exposes its eight
 * required TextViews as final fields. Each inflate overload creates the view and hands it to bind.
 * bind looks up each TextView by ID in field order and constructs the binding only when all eight
 * are found; otherwise it throws with the name of the first ID it could not find. The constructor
 * is private, so instances come only from bind.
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

public final class DialogLiveBanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBanResult;

  @NonNull
  public final TextView tvBanTime;

  @NonNull
  public final TextView tvBanTitle;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvContinueLive;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvSuggestion;

  @NonNull
  public final TextView tvWarnCount;

  private DialogLiveBanBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBanResult,
      @NonNull TextView tvBanTime, @NonNull TextView tvBanTitle, @NonNull TextView tvClose,
      @NonNull TextView tvContinueLive, @NonNull TextView tvStartTime,
      @NonNull TextView tvSuggestion, @NonNull TextView tvWarnCount) {
    this.rootView = rootView;
    this.tvBanResult = tvBanResult;
    this.tvBanTime = tvBanTime;
    this.tvBanTitle = tvBanTitle;
    this.tvClose = tvClose;
    this.tvContinueLive = tvContinueLive;
    this.tvStartTime = tvStartTime;
    this.tvSuggestion = tvSuggestion;
    this.tvWarnCount = tvWarnCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveBanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given LayoutParams derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveBanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here on purpose; attaching happens below only when requested, and that
    // path dereferences parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_live_ban, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveBanBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before every lookup so that after a break it holds the ID that returned
      // null; a layout lacking tv_close passes three checks, stops at the fourth, and reports
      // R.id.tv_close.
      id = R.id.tv_ban_result;
      TextView tvBanResult = ViewBindings.findChildViewById(rootView, id);
      if (tvBanResult == null) {
        break missingId;
      }

      id = R.id.tv_ban_time;
      TextView tvBanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBanTime == null) {
        break missingId;
      }

      id = R.id.tv_ban_title;
      TextView tvBanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBanTitle == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_continue_live;
      TextView tvContinueLive = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueLive == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_suggestion;
      TextView tvSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestion == null) {
        break missingId;
      }

      id = R.id.tv_warn_count;
      TextView tvWarnCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnCount == null) {
        break missingId;
      }

      // The cast succeeds only if the root is a LinearLayout; any other root type throws
      // ClassCastException even when all eight TextViews exist.
      return new DialogLiveBanBinding((LinearLayout) rootView, tvBanResult, tvBanTime, tvBanTitle,
          tvClose, tvContinueLive, tvStartTime, tvSuggestion, tvWarnCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from getResourceName, not the raw integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
