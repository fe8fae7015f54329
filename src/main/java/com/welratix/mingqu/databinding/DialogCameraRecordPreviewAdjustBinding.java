/*
 * Binds the views of the dialog_camera_record_preview_adjust layout to typed final fields: nine
 * item rows, an image for each row plus a rotate image, the horizontal scroll view, a
 * RotationRulerSeekBar, cancel and confirm images, reset and rotation texts, and a divider. Either
 * inflate overload inflates the layout and passes the tree to bind. bind looks up all twenty-six
 * IDs one after another and constructs the binding only if every one is found; otherwise it
 * throws, naming the first ID that was missing. Once built, an instance only hands out these
 * references and never changes them.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.progressbar.RotationRulerSeekBar;

public final class DialogCameraRecordPreviewAdjustBinding implements ViewBinding {
  /**
   * bind casts the incoming view to ConstraintLayout, so a layout with another root type fails
   * with a ClassCastException instead of the missing-view exception.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The nine LinearLayout items carry the suffixes 11, 169, 189, 219, 34, 43, 916, Free and
   * Original. Each has an ImageView field with the same suffix, but the binding links them only by
   * name, so any selection logic across them belongs to the caller.
   */
  @NonNull
  public final LinearLayout itemPreviewAdjust11;

  @NonNull
  public final LinearLayout itemPreviewAdjust169;

  @NonNull
  public final LinearLayout itemPreviewAdjust189;

  @NonNull
  public final LinearLayout itemPreviewAdjust219;

  @NonNull
  public final LinearLayout itemPreviewAdjust34;

  @NonNull
  public final LinearLayout itemPreviewAdjust43;

  @NonNull
  public final LinearLayout itemPreviewAdjust916;

  @NonNull
  public final LinearLayout itemPreviewAdjustFree;

  @NonNull
  public final LinearLayout itemPreviewAdjustOriginal;

  @NonNull
  public final ImageView ivPreviewAdjust11;

  @NonNull
  public final ImageView ivPreviewAdjust169;

  @NonNull
  public final ImageView ivPreviewAdjust189;

  @NonNull
  public final ImageView ivPreviewAdjust219;

  @NonNull
  public final ImageView ivPreviewAdjust34;

  @NonNull
  public final ImageView ivPreviewAdjust43;

  @NonNull
  public final ImageView ivPreviewAdjust916;

  @NonNull
  public final ImageView ivPreviewAdjustFree;

  @NonNull
  public final ImageView ivPreviewAdjustOriginal;

  /**
   * This is the tenth ImageView with the iv prefix, and it is the only one with no matching item
   * row.
   */
  @NonNull
  public final ImageView ivPreviewAdjustRotate;

  /**
   * The scroll view is bound on its own, and the items inside it are separate fields, so callers
   * never need to walk its children to reach them.
   */
  @NonNull
  public final HorizontalScrollView scrollPreviewAdjustRatios;

  @NonNull
  public final RotationRulerSeekBar seekPreviewAdjustRotation;

  /**
   * Cancel and confirm are typed ImageView even though they share the tv prefix with the reset and
   * rotation TextViews. Callers must treat them as images, for example by setting a drawable or
   * click listener, since setText is not available on them.
   */
  @NonNull
  public final ImageView tvPreviewAdjustCancel;

  @NonNull
  public final ImageView tvPreviewAdjustConfirm;

  /**
   * Reset and rotation are the only two TextViews in this binding.
   */
  @NonNull
  public final TextView tvPreviewAdjustReset;

  @NonNull
  public final TextView tvPreviewAdjustRotation;

  @NonNull
  public final View viewPreviewAdjustDivider;

  /**
   * The constructor is private so that only bind creates instances. Parameters are positional and
   * several share a type, so the order here must stay in step with the call at the end of bind.
   */
  private DialogCameraRecordPreviewAdjustBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout itemPreviewAdjust11, @NonNull LinearLayout itemPreviewAdjust169,
      @NonNull LinearLayout itemPreviewAdjust189, @NonNull LinearLayout itemPreviewAdjust219,
      @NonNull LinearLayout itemPreviewAdjust34, @NonNull LinearLayout itemPreviewAdjust43,
      @NonNull LinearLayout itemPreviewAdjust916, @NonNull LinearLayout itemPreviewAdjustFree,
      @NonNull LinearLayout itemPreviewAdjustOriginal, @NonNull ImageView ivPreviewAdjust11,
      @NonNull ImageView ivPreviewAdjust169, @NonNull ImageView ivPreviewAdjust189,
      @NonNull ImageView ivPreviewAdjust219, @NonNull ImageView ivPreviewAdjust34,
      @NonNull ImageView ivPreviewAdjust43, @NonNull ImageView ivPreviewAdjust916,
      @NonNull ImageView ivPreviewAdjustFree, @NonNull ImageView ivPreviewAdjustOriginal,
      @NonNull ImageView ivPreviewAdjustRotate,
      @NonNull HorizontalScrollView scrollPreviewAdjustRatios,
      @NonNull RotationRulerSeekBar seekPreviewAdjustRotation, @NonNull ImageView tvPreviewAdjustCancel,
      @NonNull ImageView tvPreviewAdjustConfirm, @NonNull TextView tvPreviewAdjustReset,
      @NonNull TextView tvPreviewAdjustRotation, @NonNull View viewPreviewAdjustDivider) {
    this.rootView = rootView;
    this.itemPreviewAdjust11 = itemPreviewAdjust11;
    this.itemPreviewAdjust169 = itemPreviewAdjust169;
    this.itemPreviewAdjust189 = itemPreviewAdjust189;
    this.itemPreviewAdjust219 = itemPreviewAdjust219;
    this.itemPreviewAdjust34 = itemPreviewAdjust34;
    this.itemPreviewAdjust43 = itemPreviewAdjust43;
    this.itemPreviewAdjust916 = itemPreviewAdjust916;
    this.itemPreviewAdjustFree = itemPreviewAdjustFree;
    this.itemPreviewAdjustOriginal = itemPreviewAdjustOriginal;
    this.ivPreviewAdjust11 = ivPreviewAdjust11;
    this.ivPreviewAdjust169 = ivPreviewAdjust169;
    this.ivPreviewAdjust189 = ivPreviewAdjust189;
    this.ivPreviewAdjust219 = ivPreviewAdjust219;
    this.ivPreviewAdjust34 = ivPreviewAdjust34;
    this.ivPreviewAdjust43 = ivPreviewAdjust43;
    this.ivPreviewAdjust916 = ivPreviewAdjust916;
    this.ivPreviewAdjustFree = ivPreviewAdjustFree;
    this.ivPreviewAdjustOriginal = ivPreviewAdjustOriginal;
    this.ivPreviewAdjustRotate = ivPreviewAdjustRotate;
    this.scrollPreviewAdjustRatios = scrollPreviewAdjustRatios;
    this.seekPreviewAdjustRotation = seekPreviewAdjustRotation;
    this.tvPreviewAdjustCancel = tvPreviewAdjustCancel;
    this.tvPreviewAdjustConfirm = tvPreviewAdjustConfirm;
    this.tvPreviewAdjustReset = tvPreviewAdjustReset;
    this.tvPreviewAdjustRotation = tvPreviewAdjustRotation;
    this.viewPreviewAdjustDivider = viewPreviewAdjustDivider;
  }

  /**
   * Satisfies ViewBinding by returning the root stored at construction; every call returns the
   * same object.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place the returned root itself.
   */
  @NonNull
  public static DialogCameraRecordPreviewAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordPreviewAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only supplies layout params for the root, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.dialog_camera_record_preview_adjust, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly. The
    // root is added before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordPreviewAdjustBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be named in the exception.
    int id;
    // The twenty-six lookups run in a fixed order: item rows, then images, scroll view, seek bar,
    // cancel and confirm, reset and rotation, and finally the divider. A null result breaks out of
    // this block with id still holding that view's ID. For example, if all nine rows exist but
    // iv_preview_adjust_1_1 does not, the exception names that image, and the rows after it are
    // never checked.
    missingId: {
      id = R.id.item_preview_adjust_1_1;
      LinearLayout itemPreviewAdjust11 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust11 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_16_9;
      LinearLayout itemPreviewAdjust169 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust169 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_18_9;
      LinearLayout itemPreviewAdjust189 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust189 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_21_9;
      LinearLayout itemPreviewAdjust219 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust219 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_3_4;
      LinearLayout itemPreviewAdjust34 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust34 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_4_3;
      LinearLayout itemPreviewAdjust43 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust43 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_9_16;
      LinearLayout itemPreviewAdjust916 = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjust916 == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_free;
      LinearLayout itemPreviewAdjustFree = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjustFree == null) {
        break missingId;
      }

      id = R.id.item_preview_adjust_original;
      LinearLayout itemPreviewAdjustOriginal = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewAdjustOriginal == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_1_1;
      ImageView ivPreviewAdjust11 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust11 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_16_9;
      ImageView ivPreviewAdjust169 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust169 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_18_9;
      ImageView ivPreviewAdjust189 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust189 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_21_9;
      ImageView ivPreviewAdjust219 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust219 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_3_4;
      ImageView ivPreviewAdjust34 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust34 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_4_3;
      ImageView ivPreviewAdjust43 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust43 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_9_16;
      ImageView ivPreviewAdjust916 = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjust916 == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_free;
      ImageView ivPreviewAdjustFree = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjustFree == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_original;
      ImageView ivPreviewAdjustOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjustOriginal == null) {
        break missingId;
      }

      id = R.id.iv_preview_adjust_rotate;
      ImageView ivPreviewAdjustRotate = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdjustRotate == null) {
        break missingId;
      }

      id = R.id.scroll_preview_adjust_ratios;
      HorizontalScrollView scrollPreviewAdjustRatios = ViewBindings.findChildViewById(rootView, id);
      if (scrollPreviewAdjustRatios == null) {
        break missingId;
      }

      id = R.id.seek_preview_adjust_rotation;
      // findChildViewById returns a generic type inferred from this declaration. If the view with
      // this ID belongs to another class, the assignment fails with a ClassCastException rather
      // than returning null.
      RotationRulerSeekBar seekPreviewAdjustRotation = ViewBindings.findChildViewById(rootView, id);
      if (seekPreviewAdjustRotation == null) {
        break missingId;
      }

      id = R.id.tv_preview_adjust_cancel;
      ImageView tvPreviewAdjustCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewAdjustCancel == null) {
        break missingId;
      }

      id = R.id.tv_preview_adjust_confirm;
      ImageView tvPreviewAdjustConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewAdjustConfirm == null) {
        break missingId;
      }

      id = R.id.tv_preview_adjust_reset;
      TextView tvPreviewAdjustReset = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewAdjustReset == null) {
        break missingId;
      }

      id = R.id.tv_preview_adjust_rotation;
      TextView tvPreviewAdjustRotation = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewAdjustRotation == null) {
        break missingId;
      }

      id = R.id.view_preview_adjust_divider;
      View viewPreviewAdjustDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviewAdjustDivider == null) {
        break missingId;
      }

      // This return is reached only when all twenty-six views were found. Arguments pass by
      // position, so swapping two of the same type, such as ivPreviewAdjust11 and
      // ivPreviewAdjust169, would still compile but bind each field to the other's view.
      return new DialogCameraRecordPreviewAdjustBinding((ConstraintLayout) rootView,
          itemPreviewAdjust11, itemPreviewAdjust169, itemPreviewAdjust189, itemPreviewAdjust219,
          itemPreviewAdjust34, itemPreviewAdjust43, itemPreviewAdjust916, itemPreviewAdjustFree,
          itemPreviewAdjustOriginal, ivPreviewAdjust11, ivPreviewAdjust169, ivPreviewAdjust189,
          ivPreviewAdjust219, ivPreviewAdjust34, ivPreviewAdjust43, ivPreviewAdjust916,
          ivPreviewAdjustFree, ivPreviewAdjustOriginal, ivPreviewAdjustRotate,
          scrollPreviewAdjustRatios, seekPreviewAdjustRotation, tvPreviewAdjustCancel,
          tvPreviewAdjustConfirm, tvPreviewAdjustReset, tvPreviewAdjustRotation,
          viewPreviewAdjustDivider);
    }
    // getResourceName gives the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
