/*
 * Gives typed access to the sixteen children of the dialog_start_live_config layout: nine text
 * views, one switch, one image view and five plain View references. Both inflate overloads build
 * the tree and hand its root to bind. bind looks up the children in a fixed order and builds the
 * binding only when every one was found. The root is cast to RelativeLayout, so the layout's root
 * element must be that type or a subclass.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogStartLiveConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so code that needs a more specific view type must cast it itself; the
   * same holds for flipLine, manageLine, shareLine and wordLine.
   */
  @NonNull
  public final View audienceLine;

  @NonNull
  public final View flipLine;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final View manageLine;

  @NonNull
  public final View shareLine;

  /**
   * The lookup for this field is an unchecked generic cast. If the layout declared a different
   * widget type under this id, bind would fail with a ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final SwitchCompat switchMirrorImage;

  @NonNull
  public final TextView tvLiveAudience;

  @NonNull
  public final TextView tvLiveBarrage;

  @NonNull
  public final TextView tvLiveFlip;

  @NonNull
  public final TextView tvLiveGift;

  @NonNull
  public final TextView tvLiveIntroduce;

  @NonNull
  public final TextView tvLiveManage;

  @NonNull
  public final TextView tvLiveMore;

  @NonNull
  public final TextView tvLiveShare;

  @NonNull
  public final TextView tvLiveWord;

  @NonNull
  public final View wordLine;

  private DialogStartLiveConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull View audienceLine, @NonNull View flipLine, @NonNull ImageView ivClose,
      @NonNull View manageLine, @NonNull View shareLine, @NonNull SwitchCompat switchMirrorImage,
      @NonNull TextView tvLiveAudience, @NonNull TextView tvLiveBarrage, @NonNull TextView tvLiveFlip,
      @NonNull TextView tvLiveGift, @NonNull TextView tvLiveIntroduce,
      @NonNull TextView tvLiveManage, @NonNull TextView tvLiveMore, @NonNull TextView tvLiveShare,
      @NonNull TextView tvLiveWord, @NonNull View wordLine) {
    this.rootView = rootView;
    this.audienceLine = audienceLine;
    this.flipLine = flipLine;
    this.ivClose = ivClose;
    this.manageLine = manageLine;
    this.shareLine = shareLine;
    this.switchMirrorImage = switchMirrorImage;
    this.tvLiveAudience = tvLiveAudience;
    this.tvLiveBarrage = tvLiveBarrage;
    this.tvLiveFlip = tvLiveFlip;
    this.tvLiveGift = tvLiveGift;
    this.tvLiveIntroduce = tvLiveIntroduce;
    this.tvLiveManage = tvLiveManage;
    this.tvLiveMore = tvLiveMore;
    this.tvLiveShare = tvLiveShare;
    this.tvLiveWord = tvLiveWord;
    this.wordLine = wordLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartLiveConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned tree has no parent, so the caller must add getRoot to a container or dialog for
    // it to appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so that inflate returns the layout's own root. The parent only supplies
    // layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_start_live_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartLiveConfigBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // Lookups run in the same order as the fields are declared, so the reported id is the earliest
    // declared one that is missing.
    missingId: {
      id = R.id.audience_line;
      View audienceLine = ViewBindings.findChildViewById(rootView, id);
      if (audienceLine == null) {
        break missingId;
      }

      id = R.id.flip_line;
      View flipLine = ViewBindings.findChildViewById(rootView, id);
      if (flipLine == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.manage_line;
      View manageLine = ViewBindings.findChildViewById(rootView, id);
      if (manageLine == null) {
        break missingId;
      }

      id = R.id.share_line;
      View shareLine = ViewBindings.findChildViewById(rootView, id);
      if (shareLine == null) {
        break missingId;
      }

      id = R.id.switch_mirror_image;
      SwitchCompat switchMirrorImage = ViewBindings.findChildViewById(rootView, id);
      if (switchMirrorImage == null) {
        break missingId;
      }

      id = R.id.tv_live_audience;
      TextView tvLiveAudience = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveAudience == null) {
        break missingId;
      }

      id = R.id.tv_live_barrage;
      TextView tvLiveBarrage = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBarrage == null) {
        break missingId;
      }

      id = R.id.tv_live_flip;
      TextView tvLiveFlip = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveFlip == null) {
        break missingId;
      }

      id = R.id.tv_live_gift;
      TextView tvLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveGift == null) {
        break missingId;
      }

      id = R.id.tv_live_introduce;
      TextView tvLiveIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveIntroduce == null) {
        break missingId;
      }

      id = R.id.tv_live_manage;
      TextView tvLiveManage = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveManage == null) {
        break missingId;
      }

      id = R.id.tv_live_more;
      TextView tvLiveMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveMore == null) {
        break missingId;
      }

      id = R.id.tv_live_share;
      TextView tvLiveShare = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveShare == null) {
        break missingId;
      }

      id = R.id.tv_live_word;
      TextView tvLiveWord = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveWord == null) {
        break missingId;
      }

      id = R.id.word_line;
      View wordLine = ViewBindings.findChildViewById(rootView, id);
      if (wordLine == null) {
        break missingId;
      }

      // Every argument is non-null here. Nine of them are TextViews, so swapping two of them still
      // compiles but wires the wrong view into a field; the order must match the constructor's
      // parameter list.
      return new DialogStartLiveConfigBinding((RelativeLayout) rootView, audienceLine, flipLine,
          ivClose, manageLine, shareLine, switchMirrorImage, tvLiveAudience, tvLiveBarrage,
          tvLiveFlip, tvLiveGift, tvLiveIntroduce, tvLiveManage, tvLiveMore, tvLiveShare,
          tvLiveWord, wordLine);
    }
    // If switch_mirror_image is absent, the first five lookups succeed and id stays at that
    // switch's id, so the message ends with its resource name in package:id/switch_mirror_image
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
