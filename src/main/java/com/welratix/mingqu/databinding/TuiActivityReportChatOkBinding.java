/*
 * Gives typed access to the views of the tui_activity_report_chat_ok layout: the ConstraintLayout
 * root plus six children found by ID. The inflate overloads build the layout and hand its root to
 * bind, which looks the children up in a fixed order. bind either returns a fully populated
 * instance or throws, naming the first ID it could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class TuiActivityReportChatOkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final LinearLayoutCompat layoutOk;

  /**
   * Same reference as the private root returned by getRoot, because bind casts the root once and
   * passes it for both.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout rlTitle;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  private TuiActivityReportChatOkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivOk,
      @NonNull LinearLayoutCompat layoutOk, @NonNull ConstraintLayout main,
      @NonNull ConstraintLayout rlTitle, @NonNull TextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivOk = ivOk;
    this.layoutOk = layoutOk;
    this.main = main;
    this.rlTitle = rlTitle;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiActivityReportChatOkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivityReportChatOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated root rather than parent. Attaching afterwards with
    // addView requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tui_activity_report_chat_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivityReportChatOkBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view ID that was not found.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id naming the view that was not found. If
      // iv_back and iv_ok were both missing, only iv_back would be reported.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.layout_ok;
      LinearLayoutCompat layoutOk = ViewBindings.findChildViewById(rootView, id);
      if (layoutOk == null) {
        break missingId;
      }

      // The root is not looked up; a root that is not a ConstraintLayout fails here with
      // ClassCastException rather than with the missing-ID message.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new TuiActivityReportChatOkBinding((ConstraintLayout) rootView, ivBack, ivOk, layoutOk,
          main, rlTitle, tvSubmit, tvTitle);
    }
    // getResourceName turns the integer ID into a readable name of the form package:id/entry, such
    // as package:id/layout_ok when that lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
