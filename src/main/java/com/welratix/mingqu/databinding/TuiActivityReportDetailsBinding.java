/*
 * Binds the report-details screen's layout to typed fields so callers reach its views without
 * their own id lookups. Either inflate overload inflates the layout and hands the root to bind,
 * which looks up each required child by id, casts the root itself for main, and passes everything
 * to the private constructor. The first child not found stops the lookups and raises a
 * NullPointerException naming that id, so a binding exists only with every field set. The fields
 * are final and the instance holds no other state.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.webtoonscorp.android.readmore.ReadMoreTextView;

public final class TuiActivityReportDetailsBinding implements ViewBinding {
  /**
   * Same object as main; bind casts the one root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ConstraintLayout layoutApply;

  @NonNull
  public final ConstraintLayout layoutOver;

  /**
   * The root layout itself, not a looked-up child, so it is never searched for by id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout rlTitle;

  /**
   * Declared as the library's ReadMoreTextView; if the layout puts another view class under this
   * id, the typed assignment in bind fails with a ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final ReadMoreTextView tvReason;

  @NonNull
  public final ReadMoreTextView tvResult;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusOver;

  @NonNull
  public final TextView tvStatusStart;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeOver;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final View viewDot;

  @NonNull
  public final View viewDotOver;

  @NonNull
  public final View viewLine;

  /**
   * Private, so bind is the only way in; it stores the views as given and checks nothing itself.
   */
  private TuiActivityReportDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivStatus,
      @NonNull ConstraintLayout layoutApply, @NonNull ConstraintLayout layoutOver,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout rlTitle,
      @NonNull ReadMoreTextView tvReason, @NonNull ReadMoreTextView tvResult,
      @NonNull TextView tvStatus, @NonNull TextView tvStatusOver, @NonNull TextView tvStatusStart,
      @NonNull TextView tvTime, @NonNull TextView tvTimeOver, @NonNull TextView tvType,
      @NonNull View viewDot, @NonNull View viewDotOver, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivStatus = ivStatus;
    this.layoutApply = layoutApply;
    this.layoutOver = layoutOver;
    this.main = main;
    this.rlTitle = rlTitle;
    this.tvReason = tvReason;
    this.tvResult = tvResult;
    this.tvStatus = tvStatus;
    this.tvStatusOver = tvStatusOver;
    this.tvStatusStart = tvStatusStart;
    this.tvTime = tvTime;
    this.tvTimeOver = tvTimeOver;
    this.tvType = tvType;
    this.viewDot = viewDot;
    this.viewDotOver = viewDotOver;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiActivityReportDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout params from any container and
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivityReportDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off even when a parent is given: the parent only supplies layout params
    // here, and attaching is done by addView below, so the inflated root rather than the parent is
    // what bind receives.
    View root = inflater.inflate(R.layout.tui_activity_report_details, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException before any
    // binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivityReportDetailsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.iv_back;
      // ViewBindings.findChildViewById searches only the root's descendants, never the root, which
      // is why main below comes from a cast instead.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.layout_apply;
      ConstraintLayout layoutApply = ViewBindings.findChildViewById(rootView, id);
      if (layoutApply == null) {
        break missingId;
      }

      id = R.id.layout_over;
      ConstraintLayout layoutOver = ViewBindings.findChildViewById(rootView, id);
      if (layoutOver == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout this cast throws ClassCastException here, before the
      // remaining ids are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      ReadMoreTextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_result;
      ReadMoreTextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_status_over;
      TextView tvStatusOver = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusOver == null) {
        break missingId;
      }

      id = R.id.tv_status_start;
      TextView tvStatusStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusStart == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_time_over;
      TextView tvTimeOver = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOver == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.view_dot;
      View viewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDot == null) {
        break missingId;
      }

      id = R.id.view_dot_over;
      View viewDotOver = ViewBindings.findChildViewById(rootView, id);
      if (viewDotOver == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new TuiActivityReportDetailsBinding((ConstraintLayout) rootView, ivBack, ivStatus,
          layoutApply, layoutOver, main, rlTitle, tvReason, tvResult, tvStatus, tvStatusOver,
          tvStatusStart, tvTime, tvTimeOver, tvType, viewDot, viewDotOver, viewLine);
    }
    // id still holds the one that failed: if iv_back through rl_title are found but tv_reason is
    // not, the message ends with id/tv_reason. Only the first missing view in lookup order is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
