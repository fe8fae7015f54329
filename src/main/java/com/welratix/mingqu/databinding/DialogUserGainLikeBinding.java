/*
 * Gives typed access to the two text views of the dialog_user_gain_like layout. inflate builds the
 * tree, and bind finds tv_got_it and then tv_like_num before building the binding, or throws
 * naming the first missing id.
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

public final class DialogUserGainLikeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGotIt;

  @NonNull
  public final TextView tvLikeNum;

  private DialogUserGainLikeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvGotIt,
      @NonNull TextView tvLikeNum) {
    this.rootView = rootView;
    this.tvGotIt = tvGotIt;
    this.tvLikeNum = tvLikeNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserGainLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserGainLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the returned view is the layout root that bind expects; the
    // parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.dialog_user_gain_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserGainLikeBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // Each null lookup exits this block with id still set to the id that was being searched.
    missingId: {
      id = R.id.tv_got_it;
      TextView tvGotIt = ViewBindings.findChildViewById(rootView, id);
      if (tvGotIt == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      // Requires a LinearLayout root, as the cast throws a ClassCastException otherwise.
      return new DialogUserGainLikeBinding((LinearLayout) rootView, tvGotIt, tvLikeNum);
    }
    // A missing view is reported as a NullPointerException carrying the full resource name, such
    // as package:id/tv_like_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
