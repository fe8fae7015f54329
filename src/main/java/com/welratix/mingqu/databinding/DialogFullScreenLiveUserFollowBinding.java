/*
 * Holds typed references to the cancel and unfollow text views of a live-user follow dialog whose
 * root is a LinearLayout. inflate creates the hierarchy, optionally adds it to a parent, and
 * passes it to bind. bind resolves each child by id in a fixed order before it constructs the
 * binding.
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

/** ViewBinding for {@code R.layout.dialog_full_screen_live_user_follow}. */
public final class DialogFullScreenLiveUserFollowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvUnfollow;

  private DialogFullScreenLiveUserFollowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvUnfollow) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvUnfollow = tvUnfollow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullScreenLiveUserFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullScreenLiveUserFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_full_screen_live_user_follow, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a caller asking for attachment must supply a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullScreenLiveUserFollowBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, when a view is absent, the break leaves id naming exactly
    // that view for the error message below.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_unfollow;
      TextView tvUnfollow = ViewBindings.findChildViewById(rootView, id);
      if (tvUnfollow == null) {
        break missingId;
      }

      return new DialogFullScreenLiveUserFollowBinding((LinearLayout) rootView, tvCancel,
          tvUnfollow);
    }
    // If tv_cancel is missing, tv_unfollow is never checked; the exception names only the first
    // absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
