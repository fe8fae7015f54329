/*
 * Gives typed, non-null access to every view with an id in the chat_image_edit_activity layout, so
 * the rest of the program does not have to look views up one by one. The inflate methods build the
 * view tree from that layout and pass its root to bind. bind looks up each id below the root and
 * then either builds one binding holding all of the views or throws, naming the first id it could
 * not find. The fields are final and set only once, in the private constructor, so a binding
 * always refers to the one tree it was built from. Inflating again makes a new tree and a new
 * binding, and the two share no views.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.ChatImageEditView;

/**
 * Every public field can be marked NonNull because bind only calls the constructor after each
 * lookup has returned a view. As a ViewBinding, callers can reach the root through getRoot without
 * knowing this class.
 */
public final class ChatImageEditActivityBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot. bind casts its View argument to
   * ConstraintLayout, so the root element of the layout must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomBg;

  @NonNull
  public final LinearLayout btnAdjust;

  @NonNull
  public final LinearLayout btnBrush;

  @NonNull
  public final ImageView btnCropClose;

  @NonNull
  public final ImageView btnCropConfirm;

  @NonNull
  public final LinearLayout btnCropReset;

  @NonNull
  public final ImageView btnCropRotate;

  @NonNull
  public final LinearLayout btnMosaic;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final LinearLayout btnText;

  @NonNull
  public final ImageView btnTextBackground;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final LinearLayout colorBar;

  @NonNull
  public final LinearLayout cropActions;

  @NonNull
  public final ConstraintLayout cropBottomActions;

  @NonNull
  public final ConstraintLayout cropPanel;

  @NonNull
  public final LinearLayout cropRatioBar;

  @NonNull
  public final HorizontalScrollView cropRatioScroll;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final LinearLayout editTools;

  /**
   * The only field whose type is a class from this program, tuichat.view.ChatImageEditView, rather
   * than a platform widget. The element with id edit_view in the layout must be that class, or
   * bind fails with a ClassCastException when it assigns the view.
   */
  @NonNull
  public final ChatImageEditView editView;

  @NonNull
  public final ImageView iconAdjust;

  @NonNull
  public final ImageView iconBrush;

  @NonNull
  public final ImageView iconMosaic;

  @NonNull
  public final ImageView iconText;

  /**
   * The nine item_crop_ratio_* containers each pair with an ivCropRatio* field and a tvCropRatio*
   * field that have the same suffix. For example, itemCropRatio11 pairs with ivCropRatio11 and
   * tvCropRatio11, which come from ids item_crop_ratio_1_1, iv_crop_ratio_1_1 and
   * tv_crop_ratio_1_1. Adding a new entry means adding all three fields.
   */
  @NonNull
  public final LinearLayout itemCropRatio11;

  @NonNull
  public final LinearLayout itemCropRatio169;

  @NonNull
  public final LinearLayout itemCropRatio189;

  @NonNull
  public final LinearLayout itemCropRatio219;

  @NonNull
  public final LinearLayout itemCropRatio34;

  @NonNull
  public final LinearLayout itemCropRatio43;

  @NonNull
  public final LinearLayout itemCropRatio916;

  @NonNull
  public final LinearLayout itemCropRatioFree;

  @NonNull
  public final LinearLayout itemCropRatioOriginal;

  @NonNull
  public final ImageView ivCropRatio11;

  @NonNull
  public final ImageView ivCropRatio169;

  @NonNull
  public final ImageView ivCropRatio189;

  @NonNull
  public final ImageView ivCropRatio219;

  @NonNull
  public final ImageView ivCropRatio34;

  @NonNull
  public final ImageView ivCropRatio43;

  @NonNull
  public final ImageView ivCropRatio916;

  @NonNull
  public final ImageView ivCropRatioFree;

  @NonNull
  public final ImageView ivCropRatioOriginal;

  @NonNull
  public final TextView labelAdjust;

  @NonNull
  public final TextView labelBrush;

  @NonNull
  public final TextView labelMosaic;

  @NonNull
  public final TextView labelText;

  /**
   * Typed as SeekBar, so the layout's mosaic_size element must be a SeekBar or a subclass of it.
   */
  @NonNull
  public final SeekBar mosaicSize;

  @NonNull
  public final LinearLayout textColorOptions;

  @NonNull
  public final LinearLayout textEditPanel;

  /**
   * Typed as EditText; any text the user types is read from this view, and the binding itself
   * stores none.
   */
  @NonNull
  public final EditText textInput;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCropRatio11;

  @NonNull
  public final TextView tvCropRatio169;

  @NonNull
  public final TextView tvCropRatio189;

  @NonNull
  public final TextView tvCropRatio219;

  @NonNull
  public final TextView tvCropRatio34;

  @NonNull
  public final TextView tvCropRatio43;

  @NonNull
  public final TextView tvCropRatio916;

  @NonNull
  public final TextView tvCropRatioFree;

  @NonNull
  public final TextView tvCropRatioOriginal;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvTextDone;

  /**
   * Declared as plain View, so any widget class with id view_crop_ratio_divider is accepted.
   * Callers get only View methods unless they cast it.
   */
  @NonNull
  public final View viewCropRatioDivider;

  /**
   * Private so that bind is the only way to get an instance, which keeps the promise that no field
   * is null. The parameters follow the same order as the fields and as the arguments in bind. Many
   * parameters share a type, so swapping two of them still compiles but binds the wrong views. A
   * field added here has to be added to this list and to the call in bind in the same order.
   */
  private ChatImageEditActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomBg, @NonNull LinearLayout btnAdjust, @NonNull LinearLayout btnBrush,
      @NonNull ImageView btnCropClose, @NonNull ImageView btnCropConfirm,
      @NonNull LinearLayout btnCropReset, @NonNull ImageView btnCropRotate,
      @NonNull LinearLayout btnMosaic, @NonNull ImageView btnRedo, @NonNull LinearLayout btnText,
      @NonNull ImageView btnTextBackground, @NonNull ImageView btnUndo,
      @NonNull LinearLayout colorBar, @NonNull LinearLayout cropActions,
      @NonNull ConstraintLayout cropBottomActions, @NonNull ConstraintLayout cropPanel,
      @NonNull LinearLayout cropRatioBar, @NonNull HorizontalScrollView cropRatioScroll,
      @NonNull TextView downloadText, @NonNull LinearLayout editTools,
      @NonNull ChatImageEditView editView, @NonNull ImageView iconAdjust,
      @NonNull ImageView iconBrush, @NonNull ImageView iconMosaic, @NonNull ImageView iconText,
      @NonNull LinearLayout itemCropRatio11, @NonNull LinearLayout itemCropRatio169,
      @NonNull LinearLayout itemCropRatio189, @NonNull LinearLayout itemCropRatio219,
      @NonNull LinearLayout itemCropRatio34, @NonNull LinearLayout itemCropRatio43,
      @NonNull LinearLayout itemCropRatio916, @NonNull LinearLayout itemCropRatioFree,
      @NonNull LinearLayout itemCropRatioOriginal, @NonNull ImageView ivCropRatio11,
      @NonNull ImageView ivCropRatio169, @NonNull ImageView ivCropRatio189,
      @NonNull ImageView ivCropRatio219, @NonNull ImageView ivCropRatio34,
      @NonNull ImageView ivCropRatio43, @NonNull ImageView ivCropRatio916,
      @NonNull ImageView ivCropRatioFree, @NonNull ImageView ivCropRatioOriginal,
      @NonNull TextView labelAdjust, @NonNull TextView labelBrush, @NonNull TextView labelMosaic,
      @NonNull TextView labelText, @NonNull SeekBar mosaicSize,
      @NonNull LinearLayout textColorOptions, @NonNull LinearLayout textEditPanel,
      @NonNull EditText textInput, @NonNull ImageView topBg, @NonNull TextView tvCancel,
      @NonNull TextView tvCropRatio11, @NonNull TextView tvCropRatio169,
      @NonNull TextView tvCropRatio189, @NonNull TextView tvCropRatio219,
      @NonNull TextView tvCropRatio34, @NonNull TextView tvCropRatio43,
      @NonNull TextView tvCropRatio916, @NonNull TextView tvCropRatioFree,
      @NonNull TextView tvCropRatioOriginal, @NonNull TextView tvDone, @NonNull TextView tvTextDone,
      @NonNull View viewCropRatioDivider) {
    // Each assignment stores the reference passed in and creates or changes no view. The binding
    // holds these views only for as long as the caller keeps the binding.
    this.rootView = rootView;
    this.bottomBg = bottomBg;
    this.btnAdjust = btnAdjust;
    this.btnBrush = btnBrush;
    this.btnCropClose = btnCropClose;
    this.btnCropConfirm = btnCropConfirm;
    this.btnCropReset = btnCropReset;
    this.btnCropRotate = btnCropRotate;
    this.btnMosaic = btnMosaic;
    this.btnRedo = btnRedo;
    this.btnText = btnText;
    this.btnTextBackground = btnTextBackground;
    this.btnUndo = btnUndo;
    this.colorBar = colorBar;
    this.cropActions = cropActions;
    this.cropBottomActions = cropBottomActions;
    this.cropPanel = cropPanel;
    this.cropRatioBar = cropRatioBar;
    this.cropRatioScroll = cropRatioScroll;
    this.downloadText = downloadText;
    this.editTools = editTools;
    this.editView = editView;
    this.iconAdjust = iconAdjust;
    this.iconBrush = iconBrush;
    this.iconMosaic = iconMosaic;
    this.iconText = iconText;
    this.itemCropRatio11 = itemCropRatio11;
    this.itemCropRatio169 = itemCropRatio169;
    this.itemCropRatio189 = itemCropRatio189;
    this.itemCropRatio219 = itemCropRatio219;
    this.itemCropRatio34 = itemCropRatio34;
    this.itemCropRatio43 = itemCropRatio43;
    this.itemCropRatio916 = itemCropRatio916;
    this.itemCropRatioFree = itemCropRatioFree;
    this.itemCropRatioOriginal = itemCropRatioOriginal;
    this.ivCropRatio11 = ivCropRatio11;
    this.ivCropRatio169 = ivCropRatio169;
    this.ivCropRatio189 = ivCropRatio189;
    this.ivCropRatio219 = ivCropRatio219;
    this.ivCropRatio34 = ivCropRatio34;
    this.ivCropRatio43 = ivCropRatio43;
    this.ivCropRatio916 = ivCropRatio916;
    this.ivCropRatioFree = ivCropRatioFree;
    this.ivCropRatioOriginal = ivCropRatioOriginal;
    this.labelAdjust = labelAdjust;
    this.labelBrush = labelBrush;
    this.labelMosaic = labelMosaic;
    this.labelText = labelText;
    this.mosaicSize = mosaicSize;
    this.textColorOptions = textColorOptions;
    this.textEditPanel = textEditPanel;
    this.textInput = textInput;
    this.topBg = topBg;
    this.tvCancel = tvCancel;
    this.tvCropRatio11 = tvCropRatio11;
    this.tvCropRatio169 = tvCropRatio169;
    this.tvCropRatio189 = tvCropRatio189;
    this.tvCropRatio219 = tvCropRatio219;
    this.tvCropRatio34 = tvCropRatio34;
    this.tvCropRatio43 = tvCropRatio43;
    this.tvCropRatio916 = tvCropRatio916;
    this.tvCropRatioFree = tvCropRatioFree;
    this.tvCropRatioOriginal = tvCropRatioOriginal;
    this.tvDone = tvDone;
    this.tvTextDone = tvTextDone;
    this.viewCropRatioDivider = viewCropRatioDivider;
  }

  /**
   * Returns the same root object on every call. Its return type is ConstraintLayout, narrower than
   * the View that the interface declares, so callers can use ConstraintLayout methods without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root is then sized only by whatever later
   * adds it, as happens when it is passed to setContentView.
   */
  @NonNull
  public static ChatImageEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When attachToParent is true,
   * parent.addView is called on it, and a null parent throws there.
   */
  @NonNull
  public static ChatImageEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always asks LayoutInflater not to attach, even when the caller wants the view attached.
    // Passing parent still lets the inflater build layout params from the root's XML attributes.
    // Attaching by hand below means the view returned here is the layout root and not the parent,
    // which LayoutInflater would return if attachToParent were true.
    View root = inflater.inflate(R.layout.chat_image_edit_activity, parent, false);
    // The view is added to parent before bind runs. If bind then throws, the new tree stays
    // attached to parent even though no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated tree is checked in the same way as a tree passed to bind directly, so both
    // paths fail on the same missing ids.
    return bind(root);
  }

  /**
   * Use this for a tree built elsewhere, such as one already set as content.
   * ViewBindings.findChildViewById searches the children of rootView, not rootView itself. If
   * rootView is not a ViewGroup, the first lookup returns null and the method throws for bottom_bg
   * before it ever casts the root.
   */
  @NonNull
  public static ChatImageEditActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends the lookup with its id.
    int id;
    // Control reaches the statement after this labeled block only through break missingId. The
    // return at the end of the block skips it, so the throw below runs only when a lookup fails,
    // and id still holds the id that failed.
    missingId: {
      // The lookups run in alphabetical order of the id names, and this order decides which id is
      // reported. For example, if btn_brush and tv_done are both missing, id is R.id.btn_brush
      // when the break happens, so only btn_brush appears in the message.
      id = R.id.bottom_bg;
      // findChildViewById is generic, and the local variable's type decides the cast. A view found
      // under this id but of another class throws ClassCastException at this assignment, not the
      // missing-view exception.
      ImageView bottomBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.btn_adjust;
      LinearLayout btnAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnAdjust == null) {
        break missingId;
      }

      id = R.id.btn_brush;
      LinearLayout btnBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnBrush == null) {
        break missingId;
      }

      id = R.id.btn_crop_close;
      ImageView btnCropClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCropClose == null) {
        break missingId;
      }

      id = R.id.btn_crop_confirm;
      ImageView btnCropConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnCropConfirm == null) {
        break missingId;
      }

      id = R.id.btn_crop_reset;
      LinearLayout btnCropReset = ViewBindings.findChildViewById(rootView, id);
      if (btnCropReset == null) {
        break missingId;
      }

      id = R.id.btn_crop_rotate;
      ImageView btnCropRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnCropRotate == null) {
        break missingId;
      }

      id = R.id.btn_mosaic;
      LinearLayout btnMosaic = ViewBindings.findChildViewById(rootView, id);
      if (btnMosaic == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_text;
      LinearLayout btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.btn_text_background;
      ImageView btnTextBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnTextBackground == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.color_bar;
      LinearLayout colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }

      id = R.id.crop_actions;
      LinearLayout cropActions = ViewBindings.findChildViewById(rootView, id);
      if (cropActions == null) {
        break missingId;
      }

      id = R.id.crop_bottom_actions;
      ConstraintLayout cropBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (cropBottomActions == null) {
        break missingId;
      }

      id = R.id.crop_panel;
      ConstraintLayout cropPanel = ViewBindings.findChildViewById(rootView, id);
      if (cropPanel == null) {
        break missingId;
      }

      id = R.id.crop_ratio_bar;
      LinearLayout cropRatioBar = ViewBindings.findChildViewById(rootView, id);
      if (cropRatioBar == null) {
        break missingId;
      }

      id = R.id.crop_ratio_scroll;
      HorizontalScrollView cropRatioScroll = ViewBindings.findChildViewById(rootView, id);
      if (cropRatioScroll == null) {
        break missingId;
      }

      id = R.id.download_text;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.edit_tools;
      LinearLayout editTools = ViewBindings.findChildViewById(rootView, id);
      if (editTools == null) {
        break missingId;
      }

      id = R.id.edit_view;
      // This lookup is where the layout's edit_view must be a ChatImageEditView. A plain widget
      // with that id would throw ClassCastException here, even though bind would otherwise only
      // check that the view exists.
      ChatImageEditView editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.icon_adjust;
      ImageView iconAdjust = ViewBindings.findChildViewById(rootView, id);
      if (iconAdjust == null) {
        break missingId;
      }

      id = R.id.icon_brush;
      ImageView iconBrush = ViewBindings.findChildViewById(rootView, id);
      if (iconBrush == null) {
        break missingId;
      }

      id = R.id.icon_mosaic;
      ImageView iconMosaic = ViewBindings.findChildViewById(rootView, id);
      if (iconMosaic == null) {
        break missingId;
      }

      id = R.id.icon_text;
      ImageView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      // From here on, the nine item_crop_ratio_* lookups run, then the nine iv_crop_ratio_*
      // lookups and later the nine tv_crop_ratio_* lookups. A layout missing one whole entry
      // therefore reports its item_ id first, because that group is checked first.
      id = R.id.item_crop_ratio_1_1;
      LinearLayout itemCropRatio11 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio11 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_16_9;
      LinearLayout itemCropRatio169 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio169 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_18_9;
      LinearLayout itemCropRatio189 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio189 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_21_9;
      LinearLayout itemCropRatio219 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio219 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_3_4;
      LinearLayout itemCropRatio34 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio34 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_4_3;
      LinearLayout itemCropRatio43 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio43 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_9_16;
      LinearLayout itemCropRatio916 = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatio916 == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_free;
      LinearLayout itemCropRatioFree = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatioFree == null) {
        break missingId;
      }

      id = R.id.item_crop_ratio_original;
      LinearLayout itemCropRatioOriginal = ViewBindings.findChildViewById(rootView, id);
      if (itemCropRatioOriginal == null) {
        break missingId;
      }

      // The icon views are looked up independently of their item_ containers. An ivCropRatio* may
      // sit anywhere below the root, as long as its id is there.
      id = R.id.iv_crop_ratio_1_1;
      ImageView ivCropRatio11 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio11 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_16_9;
      ImageView ivCropRatio169 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio169 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_18_9;
      ImageView ivCropRatio189 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio189 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_21_9;
      ImageView ivCropRatio219 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio219 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_3_4;
      ImageView ivCropRatio34 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio34 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_4_3;
      ImageView ivCropRatio43 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio43 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_9_16;
      ImageView ivCropRatio916 = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatio916 == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_free;
      ImageView ivCropRatioFree = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatioFree == null) {
        break missingId;
      }

      id = R.id.iv_crop_ratio_original;
      ImageView ivCropRatioOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivCropRatioOriginal == null) {
        break missingId;
      }

      // The label lookups only require TextView, so any TextView subclass with these ids is
      // accepted.
      id = R.id.label_adjust;
      TextView labelAdjust = ViewBindings.findChildViewById(rootView, id);
      if (labelAdjust == null) {
        break missingId;
      }

      id = R.id.label_brush;
      TextView labelBrush = ViewBindings.findChildViewById(rootView, id);
      if (labelBrush == null) {
        break missingId;
      }

      id = R.id.label_mosaic;
      TextView labelMosaic = ViewBindings.findChildViewById(rootView, id);
      if (labelMosaic == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.mosaic_size;
      // Only its presence and type are checked here; its range and progress come from the layout
      // or from callers.
      SeekBar mosaicSize = ViewBindings.findChildViewById(rootView, id);
      if (mosaicSize == null) {
        break missingId;
      }

      id = R.id.text_color_options;
      LinearLayout textColorOptions = ViewBindings.findChildViewById(rootView, id);
      if (textColorOptions == null) {
        break missingId;
      }

      id = R.id.text_edit_panel;
      LinearLayout textEditPanel = ViewBindings.findChildViewById(rootView, id);
      if (textEditPanel == null) {
        break missingId;
      }

      id = R.id.text_input;
      EditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.top_bg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // This is the third group with the ratio suffixes. Its order matches the item_ and iv_
      // groups, so all three groups line up position by position in the constructor call.
      id = R.id.tv_crop_ratio_1_1;
      TextView tvCropRatio11 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio11 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_16_9;
      TextView tvCropRatio169 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio169 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_18_9;
      TextView tvCropRatio189 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio189 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_21_9;
      TextView tvCropRatio219 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio219 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_3_4;
      TextView tvCropRatio34 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio34 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_4_3;
      TextView tvCropRatio43 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio43 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_9_16;
      TextView tvCropRatio916 = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatio916 == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_free;
      TextView tvCropRatioFree = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatioFree == null) {
        break missingId;
      }

      id = R.id.tv_crop_ratio_original;
      TextView tvCropRatioOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvCropRatioOriginal == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_text_done;
      TextView tvTextDone = ViewBindings.findChildViewById(rootView, id);
      if (tvTextDone == null) {
        break missingId;
      }

      id = R.id.view_crop_ratio_divider;
      // Declared as View, so this lookup can fail only if no view has the id, never because of its
      // class.
      View viewCropRatioDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewCropRatioDivider == null) {
        break missingId;
      }

      // The root is cast here, after every child lookup has succeeded. A ViewGroup root that holds
      // every id but is not a ConstraintLayout throws ClassCastException at this line.
      return new ChatImageEditActivityBinding((ConstraintLayout) rootView, bottomBg, btnAdjust,
          btnBrush, btnCropClose, btnCropConfirm, btnCropReset, btnCropRotate, btnMosaic, btnRedo,
          btnText, btnTextBackground, btnUndo, colorBar, cropActions, cropBottomActions, cropPanel,
          cropRatioBar, cropRatioScroll, downloadText, editTools, editView, iconAdjust, iconBrush,
          iconMosaic, iconText, itemCropRatio11, itemCropRatio169, itemCropRatio189, itemCropRatio219,
          itemCropRatio34, itemCropRatio43, itemCropRatio916, itemCropRatioFree, itemCropRatioOriginal,
          ivCropRatio11, ivCropRatio169, ivCropRatio189, ivCropRatio219, ivCropRatio34, ivCropRatio43,
          ivCropRatio916, ivCropRatioFree, ivCropRatioOriginal, labelAdjust, labelBrush, labelMosaic,
          labelText, mosaicSize, textColorOptions, textEditPanel, textInput, topBg, tvCancel,
          tvCropRatio11, tvCropRatio169, tvCropRatio189, tvCropRatio219, tvCropRatio34, tvCropRatio43,
          tvCropRatio916, tvCropRatioFree, tvCropRatioOriginal, tvDone, tvTextDone,
          viewCropRatioDivider);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:type/entry. The message can then name the view rather than give a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name. For example, if btn_redo is the first
    // id not found, the message ends in id/btn_redo. Code catching this has to read the message to
    // learn which view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
