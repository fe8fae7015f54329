/*
 * Binds the dialog_live_link_av_preview layout, whose LinearLayout root holds a TextureView
 * preview surface, two ImageViews, three nested LinearLayout groups and nine TextViews. As in the
 * other bindings, inflate builds the tree and hands it to bind, which checks each child by ID and
 * only then constructs the holder. One field differs: layoutLinkAvPreviewRoot is not looked up but
 * is the root view itself, so that field and getRoot return the same object. Nothing here attaches
 * listeners or renders into the TextureView; the class only holds references.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Instances are created only by bind, and every public field is final and non-null after
 * construction.
 */
public final class DialogLiveLinkAvPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLinkAvBack;

  @NonNull
  public final ImageView ivLinkAvFlip;

  @NonNull
  public final LinearLayout layoutLinkAvActions;

  @NonNull
  public final LinearLayout layoutLinkAvChoose;

  @NonNull
  public final LinearLayout layoutLinkAvEditor;

  /**
   * This is the same object as rootView, so a change made through either reference affects the one
   * view.
   */
  @NonNull
  public final LinearLayout layoutLinkAvPreviewRoot;

  /**
   * A TextureView's SurfaceTexture exists only once the view is attached to a hardware-accelerated
   * window, so holding this reference does not mean it can be drawn to yet.
   */
  @NonNull
  public final TextureView textureLinkAvPreview;

  @NonNull
  public final TextView tvLinkAvApply;

  @NonNull
  public final TextView tvLinkAvBeauty;

  @NonNull
  public final TextView tvLinkAvConfirm;

  @NonNull
  public final TextView tvLinkAvEffect;

  @NonNull
  public final TextView tvLinkAvReset;

  @NonNull
  public final TextView tvLinkAvSubtitle;

  @NonNull
  public final TextView tvLinkAvTitle;

  @NonNull
  public final TextView tvLinkAvVideo;

  @NonNull
  public final TextView tvLinkAvVoice;

  /**
   * Takes the root and layoutLinkAvPreviewRoot as separate parameters even though bind passes the
   * same view for both.
   */
  private DialogLiveLinkAvPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLinkAvBack, @NonNull ImageView ivLinkAvFlip,
      @NonNull LinearLayout layoutLinkAvActions, @NonNull LinearLayout layoutLinkAvChoose,
      @NonNull LinearLayout layoutLinkAvEditor, @NonNull LinearLayout layoutLinkAvPreviewRoot,
      @NonNull TextureView textureLinkAvPreview, @NonNull TextView tvLinkAvApply,
      @NonNull TextView tvLinkAvBeauty, @NonNull TextView tvLinkAvConfirm,
      @NonNull TextView tvLinkAvEffect, @NonNull TextView tvLinkAvReset,
      @NonNull TextView tvLinkAvSubtitle, @NonNull TextView tvLinkAvTitle,
      @NonNull TextView tvLinkAvVideo, @NonNull TextView tvLinkAvVoice) {
    this.rootView = rootView;
    this.ivLinkAvBack = ivLinkAvBack;
    this.ivLinkAvFlip = ivLinkAvFlip;
    this.layoutLinkAvActions = layoutLinkAvActions;
    this.layoutLinkAvChoose = layoutLinkAvChoose;
    this.layoutLinkAvEditor = layoutLinkAvEditor;
    this.layoutLinkAvPreviewRoot = layoutLinkAvPreviewRoot;
    this.textureLinkAvPreview = textureLinkAvPreview;
    this.tvLinkAvApply = tvLinkAvApply;
    this.tvLinkAvBeauty = tvLinkAvBeauty;
    this.tvLinkAvConfirm = tvLinkAvConfirm;
    this.tvLinkAvEffect = tvLinkAvEffect;
    this.tvLinkAvReset = tvLinkAvReset;
    this.tvLinkAvSubtitle = tvLinkAvSubtitle;
    this.tvLinkAvTitle = tvLinkAvTitle;
    this.tvLinkAvVideo = tvLinkAvVideo;
    this.tvLinkAvVoice = tvLinkAvVoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root, identical to layoutLinkAvPreviewRoot.
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkAvPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes get no parent to build layout params
    // from, and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkAvPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false so it returns the layout root; the optional
    // attach to parent happens separately afterwards.
    View root = inflater.inflate(R.layout.dialog_live_link_av_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkAvPreviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the ID reported in the exception.
    int id;
    missingId: {
      // Lookups stop at the first miss, so a layout lacking both the flip icon and the voice label
      // fails naming iv_link_av_back only if that is also absent, otherwise iv_link_av_flip.
      id = R.id.iv_link_av_back;
      ImageView ivLinkAvBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkAvBack == null) {
        break missingId;
      }

      id = R.id.iv_link_av_flip;
      ImageView ivLinkAvFlip = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkAvFlip == null) {
        break missingId;
      }

      id = R.id.layout_link_av_actions;
      LinearLayout layoutLinkAvActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkAvActions == null) {
        break missingId;
      }

      id = R.id.layout_link_av_choose;
      LinearLayout layoutLinkAvChoose = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkAvChoose == null) {
        break missingId;
      }

      id = R.id.layout_link_av_editor;
      LinearLayout layoutLinkAvEditor = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkAvEditor == null) {
        break missingId;
      }

      // No lookup or break here: findChildViewById skips the view it starts from, so the root is
      // taken by direct cast, and a root that is not a LinearLayout throws ClassCastException at
      // this point, before the later lookups run.
      LinearLayout layoutLinkAvPreviewRoot = (LinearLayout) rootView;

      // The texture lookup comes after the root cast, so it and the text views below are checked
      // only once the root type has passed.
      id = R.id.texture_link_av_preview;
      TextureView textureLinkAvPreview = ViewBindings.findChildViewById(rootView, id);
      if (textureLinkAvPreview == null) {
        break missingId;
      }

      id = R.id.tv_link_av_apply;
      TextView tvLinkAvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvApply == null) {
        break missingId;
      }

      id = R.id.tv_link_av_beauty;
      TextView tvLinkAvBeauty = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvBeauty == null) {
        break missingId;
      }

      id = R.id.tv_link_av_confirm;
      TextView tvLinkAvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_link_av_effect;
      TextView tvLinkAvEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvEffect == null) {
        break missingId;
      }

      id = R.id.tv_link_av_reset;
      TextView tvLinkAvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvReset == null) {
        break missingId;
      }

      id = R.id.tv_link_av_subtitle;
      TextView tvLinkAvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_link_av_title;
      TextView tvLinkAvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvTitle == null) {
        break missingId;
      }

      id = R.id.tv_link_av_video;
      TextView tvLinkAvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvVideo == null) {
        break missingId;
      }

      id = R.id.tv_link_av_voice;
      TextView tvLinkAvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkAvVoice == null) {
        break missingId;
      }

      // This second cast repeats the one made for layoutLinkAvPreviewRoot and cannot fail once
      // execution reaches here.
      return new DialogLiveLinkAvPreviewBinding((LinearLayout) rootView, ivLinkAvBack, ivLinkAvFlip,
          layoutLinkAvActions, layoutLinkAvChoose, layoutLinkAvEditor, layoutLinkAvPreviewRoot,
          textureLinkAvPreview, tvLinkAvApply, tvLinkAvBeauty, tvLinkAvConfirm, tvLinkAvEffect,
          tvLinkAvReset, tvLinkAvSubtitle, tvLinkAvTitle, tvLinkAvVideo, tvLinkAvVoice);
    }
    // For example, a layout without the confirm label produces the message naming
    // com.welratix.mingqu:id/tv_link_av_confirm, because id was last set just before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
