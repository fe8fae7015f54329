/*
 * Gives typed access to the seven text views of the dialog_start_live_ban layout, so callers can
 * set or read them without doing their own id lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind finds every required child and only then calls the private
 * constructor, so no instance exists with a field left unset. bind casts the root to LinearLayout,
 * so a layout whose root is another type fails there with a ClassCastException.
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

public final class DialogStartLiveBanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBanDuration;

  @NonNull
  public final TextView tvBanTime;

  @NonNull
  public final TextView tvBanTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvSuggestion;

  @NonNull
  public final TextView tvViolationTime;

  private DialogStartLiveBanBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBanDuration,
      @NonNull TextView tvBanTime, @NonNull TextView tvBanTitle, @NonNull TextView tvCancel,
      @NonNull TextView tvEndTime, @NonNull TextView tvSuggestion,
      @NonNull TextView tvViolationTime) {
    this.rootView = rootView;
    this.tvBanDuration = tvBanDuration;
    this.tvBanTime = tvBanTime;
    this.tvBanTitle = tvBanTitle;
    this.tvCancel = tvCancel;
    this.tvEndTime = tvEndTime;
    this.tvSuggestion = tvSuggestion;
    this.tvViolationTime = tvViolationTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartLiveBanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the result stays detached, and root layout parameters that need a parent
    // to resolve are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveBanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here because inflating with attach true would return the parent
    // instead of the layout root. The parent is still passed so that root layout parameters are
    // built for it.
    View root = inflater.inflate(R.layout.dialog_start_live_ban, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartLiveBanBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // A failed lookup breaks out of this block and skips the constructor, with id still naming the
    // view that was not found.
    missingId: {
      id = R.id.tv_ban_duration;
      TextView tvBanDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvBanDuration == null) {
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

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_suggestion;
      TextView tvSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestion == null) {
        break missingId;
      }

      id = R.id.tv_violation_time;
      TextView tvViolationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationTime == null) {
        break missingId;
      }

      return new DialogStartLiveBanBinding((LinearLayout) rootView, tvBanDuration, tvBanTime,
          tvBanTitle, tvCancel, tvEndTime, tvSuggestion, tvViolationTime);
    }
    // If tv_end_time is absent, the first four lookups succeed and id is left at R.id.tv_end_time,
    // so the message names it in package:id/tv_end_time form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
