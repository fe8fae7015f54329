/*
 * Gives typed access to the tui_activity_report_chat layout: its ConstraintLayout root and
 * twenty-two child views found by ID. The two inflate overloads build the layout and feed its root
 * to bind. bind fills one local per lookup and passes them all to the private constructor in a
 * single call. Any instance therefore holds every view, and a layout lacking one of them produces
 * an exception naming the first absent ID rather than a binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class TuiActivityReportChatBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; main refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etReportDesc;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChatEvidenceNext;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final ConstraintLayout layoutChatEvidence;

  @NonNull
  public final LinearLayoutCompat layoutImageMaterial;

  @NonNull
  public final ConstraintLayout layoutReportContent;

  @NonNull
  public final ConstraintLayout layoutReportDesc;

  /**
   * No separate child is looked up for this field; it is the root itself after the cast in bind.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ConstraintLayout rlTitle;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvChatEvidenceHint;

  @NonNull
  public final TextView tvChatEvidenceLabel;

  @NonNull
  public final TextView tvChatEvidenceRequired;

  @NonNull
  public final TextView tvDescCount;

  @NonNull
  public final TextView tvImageMaterialHint;

  @NonNull
  public final TextView tvImageMaterialTitle;

  @NonNull
  public final TextView tvReportContentTitle;

  @NonNull
  public final TextView tvReportDescTitle;

  @NonNull
  public final TextView tvReportType;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded. So no field of a
   * constructed instance is null, and the fields never change afterwards.
   */
  private TuiActivityReportChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etReportDesc, @NonNull ImageView ivBack,
      @NonNull ImageView ivChatEvidenceNext, @NonNull ImageView ivTopBg,
      @NonNull ConstraintLayout layoutChatEvidence,
      @NonNull LinearLayoutCompat layoutImageMaterial,
      @NonNull ConstraintLayout layoutReportContent, @NonNull ConstraintLayout layoutReportDesc,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout rlTitle,
      @NonNull RecyclerView rvImages, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvChatEvidenceHint, @NonNull TextView tvChatEvidenceLabel,
      @NonNull TextView tvChatEvidenceRequired, @NonNull TextView tvDescCount,
      @NonNull TextView tvImageMaterialHint, @NonNull TextView tvImageMaterialTitle,
      @NonNull TextView tvReportContentTitle, @NonNull TextView tvReportDescTitle,
      @NonNull TextView tvReportType, @NonNull TextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etReportDesc = etReportDesc;
    this.ivBack = ivBack;
    this.ivChatEvidenceNext = ivChatEvidenceNext;
    this.ivTopBg = ivTopBg;
    this.layoutChatEvidence = layoutChatEvidence;
    this.layoutImageMaterial = layoutImageMaterial;
    this.layoutReportContent = layoutReportContent;
    this.layoutReportDesc = layoutReportDesc;
    this.main = main;
    this.rlTitle = rlTitle;
    this.rvImages = rvImages;
    this.scrollContent = scrollContent;
    this.tvChatEvidenceHint = tvChatEvidenceHint;
    this.tvChatEvidenceLabel = tvChatEvidenceLabel;
    this.tvChatEvidenceRequired = tvChatEvidenceRequired;
    this.tvDescCount = tvDescCount;
    this.tvImageMaterialHint = tvImageMaterialHint;
    this.tvImageMaterialTitle = tvImageMaterialTitle;
    this.tvReportContentTitle = tvReportContentTitle;
    this.tvReportDescTitle = tvReportDescTitle;
    this.tvReportType = tvReportType;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiActivityReportChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivityReportChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself; with true, inflate would return parent
    // and bind would search the wrong view.
    View root = inflater.inflate(R.layout.tui_activity_report_chat, parent, false);
    // Attachment happens before bind. If bind then throws, the root has already been added to
    // parent. A true attachToParent also needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivityReportChatBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view ID that was not found.
    int id;
    // id is reassigned just before each lookup, so after a break it still holds the ID whose
    // search came back null.
    missingId: {
      id = R.id.et_report_desc;
      // The generic result is cast to the declared type on assignment. A view carrying this ID but
      // of a different class would raise ClassCastException here rather than reach the missing-ID
      // message.
      EditText etReportDesc = ViewBindings.findChildViewById(rootView, id);
      if (etReportDesc == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_chat_evidence_next;
      ImageView ivChatEvidenceNext = ViewBindings.findChildViewById(rootView, id);
      if (ivChatEvidenceNext == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.layout_chat_evidence;
      ConstraintLayout layoutChatEvidence = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatEvidence == null) {
        break missingId;
      }

      id = R.id.layout_image_material;
      LinearLayoutCompat layoutImageMaterial = ViewBindings.findChildViewById(rootView, id);
      if (layoutImageMaterial == null) {
        break missingId;
      }

      id = R.id.layout_report_content;
      ConstraintLayout layoutReportContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutReportContent == null) {
        break missingId;
      }

      id = R.id.layout_report_desc;
      ConstraintLayout layoutReportDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutReportDesc == null) {
        break missingId;
      }

      // The root is cast here instead of searched for, so this step cannot break out of the block.
      // A root that is not a ConstraintLayout throws ClassCastException at this point, after the
      // eight lookups above have already succeeded.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // The lookups are independent of each other. Their order only decides which ID is reported
      // when several are missing; with all present, the result is the same in any order.
      id = R.id.rl_title;
      ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_chat_evidence_hint;
      TextView tvChatEvidenceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvChatEvidenceHint == null) {
        break missingId;
      }

      id = R.id.tv_chat_evidence_label;
      TextView tvChatEvidenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChatEvidenceLabel == null) {
        break missingId;
      }

      id = R.id.tv_chat_evidence_required;
      TextView tvChatEvidenceRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvChatEvidenceRequired == null) {
        break missingId;
      }

      id = R.id.tv_desc_count;
      TextView tvDescCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDescCount == null) {
        break missingId;
      }

      id = R.id.tv_image_material_hint;
      TextView tvImageMaterialHint = ViewBindings.findChildViewById(rootView, id);
      if (tvImageMaterialHint == null) {
        break missingId;
      }

      id = R.id.tv_image_material_title;
      TextView tvImageMaterialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageMaterialTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_content_title;
      TextView tvReportContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_desc_title;
      TextView tvReportDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportDescTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_type;
      TextView tvReportType = ViewBindings.findChildViewById(rootView, id);
      if (tvReportType == null) {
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

      // The root is passed twice: once cast for the private rootView and once as main. Both fields
      // end up as the same reference.
      return new TuiActivityReportChatBinding((ConstraintLayout) rootView, etReportDesc, ivBack,
          ivChatEvidenceNext, ivTopBg, layoutChatEvidence, layoutImageMaterial,
          layoutReportContent, layoutReportDesc, main, rlTitle, rvImages, scrollContent,
          tvChatEvidenceHint, tvChatEvidenceLabel, tvChatEvidenceRequired, tvDescCount,
          tvImageMaterialHint, tvImageMaterialTitle, tvReportContentTitle, tvReportDescTitle,
          tvReportType, tvSubmit, tvTitle);
    }
    // For example, if tv_submit were the first child missing, every earlier lookup succeeded and
    // the message would end in a name of the form package:id/tv_submit; tv_title would not be
    // checked at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
