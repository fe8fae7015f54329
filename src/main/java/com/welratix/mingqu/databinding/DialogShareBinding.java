/*
 * Binds layout dialog_share to typed fields: the ImageView iv_close and eight TextViews
 * (tv_copy_link, tv_moment, tv_my_friend, tv_not_interested, tv_report, tv_wechat, tv_work_delete
 * and tv_work_edit) under a RelativeLayout root. inflate builds the tree and passes its root to
 * bind, which looks up all nine views by id and only then calls the private constructor. The
 * binding exposes the views as final public fields and does no work with them itself. The first
 * view not found aborts bind with a NullPointerException.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvMoment;

  @NonNull
  public final TextView tvMyFriend;

  @NonNull
  public final TextView tvNotInterested;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final TextView tvWorkDelete;

  @NonNull
  public final TextView tvWorkEdit;

  /**
   * Every parameter is required; bind calls this only after all nine lookups returned non-null.
   */
  private DialogShareBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView tvCopyLink, @NonNull TextView tvMoment, @NonNull TextView tvMyFriend,
      @NonNull TextView tvNotInterested, @NonNull TextView tvReport, @NonNull TextView tvWechat,
      @NonNull TextView tvWorkDelete, @NonNull TextView tvWorkEdit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvCopyLink = tvCopyLink;
    this.tvMoment = tvMoment;
    this.tvMyFriend = tvMyFriend;
    this.tvNotInterested = tvNotInterested;
    this.tvReport = tvReport;
    this.tvWechat = tvWechat;
    this.tvWorkDelete = tvWorkDelete;
    this.tvWorkEdit = tvWorkEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used for layout params only; attaching is left to the addView call
    // that follows.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine lookups run in alphabetical order of id. The first null jumps out with id set to that
    // view's id, so with tv_moment and tv_wechat both missing, only tv_moment is reported.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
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

      id = R.id.tv_not_interested;
      TextView tvNotInterested = ViewBindings.findChildViewById(rootView, id);
      if (tvNotInterested == null) {
        break missingId;
      }

      id = R.id.tv_report;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.tv_work_delete;
      TextView tvWorkDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkDelete == null) {
        break missingId;
      }

      id = R.id.tv_work_edit;
      TextView tvWorkEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkEdit == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a RelativeLayout, else it throws
      // ClassCastException.
      return new DialogShareBinding((RelativeLayout) rootView, ivClose, tvCopyLink, tvMoment,
          tvMyFriend, tvNotInterested, tvReport, tvWechat, tvWorkDelete, tvWorkEdit);
    }
    // The name is resolved through rootView's own Resources, for example
    // "com.welratix.mingqu:id/tv_report" when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though no null was dereferenced, marking a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
