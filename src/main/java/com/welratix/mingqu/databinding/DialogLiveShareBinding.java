/*
 * Provides typed access to the dialog_live_share layout: a LinearLayout root with one nested
 * LinearLayout, eight TextViews and one plain View. Inflation goes through inflate, which hands
 * the new root to bind; bind checks ten ids in a fixed order and builds the binding only when none
 * is missing. The resulting object does not change: every field is final and is assigned exactly
 * once in the private constructor.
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

public final class DialogLiveShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutLiveManage;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvLiveDefinition;

  @NonNull
  public final TextView tvLiveManage;

  @NonNull
  public final TextView tvLiveReport;

  @NonNull
  public final TextView tvLiveUnlike;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final TextView tvMyFriend;

  @NonNull
  public final TextView tvWechat;

  /**
   * Typed as View, so the lookup for view_line accepts a view of any class and can only fail when
   * the id is absent.
   */
  @NonNull
  public final View viewLine;

  private DialogLiveShareBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutLiveManage, @NonNull TextView tvCopyLink,
      @NonNull TextView tvLiveDefinition, @NonNull TextView tvLiveManage,
      @NonNull TextView tvLiveReport, @NonNull TextView tvLiveUnlike, @NonNull TextView tvMoment,
      @NonNull TextView tvMyFriend, @NonNull TextView tvWechat, @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutLiveManage = layoutLiveManage;
    this.tvCopyLink = tvCopyLink;
    this.tvLiveDefinition = tvLiveDefinition;
    this.tvLiveManage = tvLiveManage;
    this.tvLiveReport = tvLiveReport;
    this.tvLiveUnlike = tvLiveUnlike;
    this.tvMoment = tvMoment;
    this.tvMyFriend = tvMyFriend;
    this.tvWechat = tvWechat;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and its XML layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; with true the inflater would return
    // parent instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.dialog_live_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveShareBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Example: if layout_live_manage, tv_copy_link and tv_live_definition are found but
    // tv_live_manage is not, id equals R.id.tv_live_manage at the break and the later six ids are
    // never looked up.
    missingId: {
      id = R.id.layout_live_manage;
      LinearLayout layoutLiveManage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveManage == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_live_definition;
      TextView tvLiveDefinition = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDefinition == null) {
        break missingId;
      }

      id = R.id.tv_live_manage;
      TextView tvLiveManage = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveManage == null) {
        break missingId;
      }

      id = R.id.tv_live_report;
      TextView tvLiveReport = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveReport == null) {
        break missingId;
      }

      id = R.id.tv_live_unlike;
      TextView tvLiveUnlike = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveUnlike == null) {
        break missingId;
      }

      id = R.id.tv_moment;
      TextView tvMoment = ViewBindings.findChildViewById(rootView, id);
      if (tvMoment == null) {
        break missingId;
      }

      id = R.id.tv_my_friend;
      TextView tvMyFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvMyFriend == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.view_line;
      // Only this final lookup needs no cast narrower than View; the other nine each assert a
      // concrete widget type.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new DialogLiveShareBinding((LinearLayout) rootView, layoutLiveManage, tvCopyLink,
          tvLiveDefinition, tvLiveManage, tvLiveReport, tvLiveUnlike, tvMoment, tvMyFriend, tvWechat,
          viewLine);
    }
    // Reached only through a break, so id is the first id in lookup order whose view was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
