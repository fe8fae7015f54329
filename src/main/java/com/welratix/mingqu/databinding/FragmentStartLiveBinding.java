/*
 * Binds the views of the fragment_start_live layout to typed final fields, so callers reach each
 * view without repeating id lookups. Both inflate overloads build the tree and pass it to bind,
 * and a caller holding an already inflated tree can call bind directly. bind looks up seventeen
 * child views in a fixed order and calls the private constructor only after every lookup succeeds.
 * If any lookup returns null, no binding is built and a NullPointerException names the first
 * missing id. The fields are set once, so a binding stays tied to the tree it was made from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class FragmentStartLiveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as RelativeLayout because bind casts the
   * passed view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editLiveName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RoundedImageView ivLiveCover;

  @NonNull
  public final ImageView ivLiveEdit;

  @NonNull
  public final LinearLayout layoutFunction;

  @NonNull
  public final LinearLayout layoutLiveType;

  /**
   * The generic lookup in bind is cast to this declared type on assignment, so a view with id
   * preview_view of another class fails with ClassCastException rather than yielding null.
   */
  @NonNull
  public final TXCloudVideoView previewView;

  @NonNull
  public final TextView tvChangeCover;

  @NonNull
  public final TextView tvLiveBeautify;

  @NonNull
  public final TextView tvLiveEffect;

  @NonNull
  public final TextView tvLiveFlip;

  @NonNull
  public final TextView tvLiveMore;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvLiveType;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvStartLive;

  @NonNull
  public final View viewLine;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before this runs.
   */
  private FragmentStartLiveBinding(@NonNull RelativeLayout rootView, @NonNull EditText editLiveName,
      @NonNull ImageView ivBack, @NonNull RoundedImageView ivLiveCover,
      @NonNull ImageView ivLiveEdit, @NonNull LinearLayout layoutFunction,
      @NonNull LinearLayout layoutLiveType, @NonNull TXCloudVideoView previewView,
      @NonNull TextView tvChangeCover, @NonNull TextView tvLiveBeautify,
      @NonNull TextView tvLiveEffect, @NonNull TextView tvLiveFlip,
      @NonNull TextView tvLiveMore, @NonNull TextView tvLiveTitle, @NonNull TextView tvLiveType,
      @NonNull TextView tvLocation, @NonNull TextView tvStartLive, @NonNull View viewLine) {
    this.rootView = rootView;
    this.editLiveName = editLiveName;
    this.ivBack = ivBack;
    this.ivLiveCover = ivLiveCover;
    this.ivLiveEdit = ivLiveEdit;
    this.layoutFunction = layoutFunction;
    this.layoutLiveType = layoutLiveType;
    this.previewView = previewView;
    this.tvChangeCover = tvChangeCover;
    this.tvLiveBeautify = tvLiveBeautify;
    this.tvLiveEffect = tvLiveEffect;
    this.tvLiveFlip = tvLiveFlip;
    this.tvLiveMore = tvLiveMore;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiveType = tvLiveType;
    this.tvLocation = tvLocation;
    this.tvStartLive = tvStartLive;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view that was passed to bind, the same object on every call.
    return rootView;
  }

  @NonNull
  public static FragmentStartLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater only borrows parent for layout params and
    // returns the inflated root rather than parent. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_start_live, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentStartLiveBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with id set to the first missing view.
    int id;
    // The only way out of this block without a break is the return at its end, so the error code
    // after the block runs only when some lookup failed.
    missingId: {
      id = R.id.edit_live_name;
      EditText editLiveName = ViewBindings.findChildViewById(rootView, id);
      if (editLiveName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_live_cover;
      RoundedImageView ivLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCover == null) {
        break missingId;
      }

      id = R.id.iv_live_edit;
      ImageView ivLiveEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveEdit == null) {
        break missingId;
      }

      id = R.id.layout_function;
      LinearLayout layoutFunction = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.layout_live_type;
      LinearLayout layoutLiveType = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveType == null) {
        break missingId;
      }

      id = R.id.preview_view;
      TXCloudVideoView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_change_cover;
      TextView tvChangeCover = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCover == null) {
        break missingId;
      }

      id = R.id.tv_live_beautify;
      TextView tvLiveBeautify = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBeautify == null) {
        break missingId;
      }

      id = R.id.tv_live_effect;
      TextView tvLiveEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEffect == null) {
        break missingId;
      }

      id = R.id.tv_live_flip;
      TextView tvLiveFlip = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveFlip == null) {
        break missingId;
      }

      id = R.id.tv_live_more;
      TextView tvLiveMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveMore == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_type;
      TextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveType == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_start_live;
      TextView tvStartLive = ViewBindings.findChildViewById(rootView, id);
      if (tvStartLive == null) {
        break missingId;
      }

      // This is the last check. Earlier checks win, so if both tv_live_flip and tv_location are
      // absent, id still holds tv_live_flip's value at the break and that name is reported.
      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root cast happens only after all seventeen lookups succeed, so a missing view is
      // reported before a root of the wrong class could raise ClassCastException.
      return new FragmentStartLiveBinding((RelativeLayout) rootView, editLiveName, ivBack,
          ivLiveCover, ivLiveEdit, layoutFunction, layoutLiveType, previewView, tvChangeCover,
          tvLiveBeautify, tvLiveEffect, tvLiveFlip, tvLiveMore, tvLiveTitle, tvLiveType,
          tvLocation, tvStartLive, viewLine);
    }
    // getResourceName turns the int id back into its full resource name, so the message shows the
    // id as declared rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so it never hands out a binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
