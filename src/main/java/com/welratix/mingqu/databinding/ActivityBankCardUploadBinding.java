/*
 * Binds the bank-card upload screen's layout to typed fields. The inflate methods turn the
 * activity_bank_card_upload layout resource into a view tree, and bind then looks up twelve
 * descendant views by ID and passes them, with the FrameLayout root, to the private constructor.
 * Callers either inflate a fresh tree or bind one they already hold, and both paths end in the
 * same lookup. As a result, a binding exists only when every listed view was found. All fields are
 * final, so each binding stays tied to the tree it was built from.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.BankCardScanMaskView;

public final class ActivityBankCardUploadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnAlbum;

  @NonNull
  public final LinearLayout btnCamera;

  @NonNull
  public final Guideline guideCardTop;

  @NonNull
  public final Guideline guideTitleTop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFlashLight;

  @NonNull
  public final LinearLayout layoutBottomActions;

  @NonNull
  public final ImageView layoutCardFrame;

  @NonNull
  public final BankCardScanMaskView maskView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private ActivityBankCardUploadBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btnAlbum, @NonNull LinearLayout btnCamera,
      @NonNull Guideline guideCardTop, @NonNull Guideline guideTitleTop,
      @NonNull ImageView ivBack, @NonNull ImageView ivFlashLight,
      @NonNull LinearLayout layoutBottomActions, @NonNull ImageView layoutCardFrame,
      @NonNull BankCardScanMaskView maskView, @NonNull PreviewView previewView,
      @NonNull TextView tvHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnCamera = btnCamera;
    this.guideCardTop = guideCardTop;
    this.guideTitleTop = guideTitleTop;
    this.ivBack = ivBack;
    this.ivFlashLight = ivFlashLight;
    this.layoutBottomActions = layoutBottomActions;
    this.layoutCardFrame = layoutCardFrame;
    this.maskView = maskView;
    this.previewView = previewView;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBankCardUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBankCardUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater returns this layout's own root rather than
    // parent, and parent only supplies layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_bank_card_upload, parent, false);
    // A true flag with a null parent fails on addView, so callers that attach must also supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBankCardUploadBinding bind(@NonNull View rootView) {
    // Each step sets id before its search, so after a break it still holds the ID of the first
    // view that was not found.
    int id;
    // Labeled block: any break skips the constructor call and drops to the error path after the
    // block.
    missingId: {
      id = R.id.btn_album;
      LinearLayout btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      // Example: if btn_album is found but btn_camera is not, id is left at R.id.btn_camera when
      // the break fires, and the exception names that ID.
      id = R.id.btn_camera;
      LinearLayout btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.guide_card_top;
      Guideline guideCardTop = ViewBindings.findChildViewById(rootView, id);
      if (guideCardTop == null) {
        break missingId;
      }

      id = R.id.guide_title_top;
      Guideline guideTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTitleTop == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_flash_light;
      ImageView ivFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashLight == null) {
        break missingId;
      }

      id = R.id.layout_bottom_actions;
      LinearLayout layoutBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      id = R.id.layout_card_frame;
      ImageView layoutCardFrame = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardFrame == null) {
        break missingId;
      }

      id = R.id.mask_view;
      BankCardScanMaskView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here instead of a missing-ID error.
      return new ActivityBankCardUploadBinding((FrameLayout) rootView, btnAlbum, btnCamera,
          guideCardTop, guideTitleTop, ivBack, ivFlashLight, layoutBottomActions, layoutCardFrame,
          maskView, previewView, tvHint, tvTitle);
    }
    // Turns the stored int ID into its resource name, in package:type/entry form, so the message
    // names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
