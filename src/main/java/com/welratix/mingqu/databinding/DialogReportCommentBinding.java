/*
 * Binds the comment-report dialog layout: a reason input with its count text, a close icon, a
 * label picker from an external library, a live-report section, an image list, and title and
 * submit texts. inflate builds the layout and passes the root to bind. bind resolves all eight
 * children in field order and throws NullPointerException naming the first missing one. Only a
 * fully resolved set reaches the constructor, so every public field is non-null and fixed for the
 * life of the binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.donkingliang.labels.LabelsView;

public final class DialogReportCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editReason;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LabelsView labelReport;

  @NonNull
  public final LinearLayout layoutLiveReport;

  @NonNull
  public final RecyclerView recycleImage;

  @NonNull
  public final TextView tvReasonNum;

  @NonNull
  public final TextView tvReportTitle;

  @NonNull
  public final TextView tvSubmitReport;

  private DialogReportCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editReason, @NonNull ImageView ivClose, @NonNull LabelsView labelReport,
      @NonNull LinearLayout layoutLiveReport, @NonNull RecyclerView recycleImage,
      @NonNull TextView tvReasonNum, @NonNull TextView tvReportTitle,
      @NonNull TextView tvSubmitReport) {
    this.rootView = rootView;
    this.editReason = editReason;
    this.ivClose = ivClose;
    this.labelReport = labelReport;
    this.layoutLiveReport = layoutLiveReport;
    this.recycleImage = recycleImage;
    this.tvReasonNum = tvReasonNum;
    this.tvReportTitle = tvReportTitle;
    this.tvSubmitReport = tvSubmitReport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached, with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation rather than by the inflater, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_report_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportCommentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each ID is stored in id before its lookup, so when a break leaves the block, id names
    // exactly the view that was not found.
    missingId: {
      id = R.id.edit_reason;
      EditText editReason = ViewBindings.findChildViewById(rootView, id);
      if (editReason == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.label_report;
      // The LabelsView type comes from the assignment, so a view of another type under
      // label_report fails with a cast error instead of the missing-view message.
      LabelsView labelReport = ViewBindings.findChildViewById(rootView, id);
      if (labelReport == null) {
        break missingId;
      }

      id = R.id.layout_live_report;
      // The live-report section is required like the other children, so a layout that leaves it
      // out cannot be bound at all.
      LinearLayout layoutLiveReport = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveReport == null) {
        break missingId;
      }

      id = R.id.recycle_image;
      RecyclerView recycleImage = ViewBindings.findChildViewById(rootView, id);
      if (recycleImage == null) {
        break missingId;
      }

      id = R.id.tv_reason_num;
      TextView tvReasonNum = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonNum == null) {
        break missingId;
      }

      id = R.id.tv_report_title;
      TextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      id = R.id.tv_submit_report;
      TextView tvSubmitReport = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitReport == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; the eight children are passed in
      // the same order as the constructor parameters.
      return new DialogReportCommentBinding((RelativeLayout) rootView, editReason, ivClose,
          labelReport, layoutLiveReport, recycleImage, tvReasonNum, tvReportTitle, tvSubmitReport);
    }
    // Only reached through a break; for example, if every view up to recycle_image is found but
    // tv_reason_num is not, the message names tv_reason_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
