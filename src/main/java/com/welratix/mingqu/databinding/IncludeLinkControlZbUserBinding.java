/*
 * Holds typed references to the views of the include_link_control_zb_user layout: a
 * HorizontalScrollView root holding six ImageViews, six LinearLayoutCompat containers and six
 * TextViews. Callers either inflate the layout with one of the two inflate methods or hand an
 * already inflated view to bind. Both paths end in bind, which looks up every child by id and only
 * then calls the private constructor. A binding therefore exists only when all eighteen views were
 * found, so its public fields need no null checks, and being final they keep pointing at the same
 * views for the binding's lifetime.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLinkControlZbUserBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower HorizontalScrollView type
   * rather than a plain View.
   */
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Each public view field below is filled exactly once by the constructor from the view bind
   * found under the same id.
   */
  @NonNull
  public final ImageView ivSettingCamera;

  @NonNull
  public final ImageView ivSettingClose;

  @NonNull
  public final ImageView ivSettingInfo;

  @NonNull
  public final ImageView ivSettingMain;

  @NonNull
  public final ImageView ivSettingMute;

  @NonNull
  public final ImageView ivSettingSub;

  @NonNull
  public final LinearLayoutCompat layoutSettingCamera;

  @NonNull
  public final LinearLayoutCompat layoutSettingClose;

  @NonNull
  public final LinearLayoutCompat layoutSettingInfo;

  @NonNull
  public final LinearLayoutCompat layoutSettingMain;

  @NonNull
  public final LinearLayoutCompat layoutSettingMute;

  @NonNull
  public final LinearLayoutCompat layoutSettingSub;

  @NonNull
  public final TextView tvSettingCamera;

  @NonNull
  public final TextView tvSettingClose;

  @NonNull
  public final TextView tvSettingInfo;

  @NonNull
  public final TextView tvSettingMain;

  @NonNull
  public final TextView tvSettingMute;

  @NonNull
  public final TextView tvSettingSub;

  /**
   * Private, so bind is the only way to obtain an instance; it passes the arguments in the same
   * order as the fields are declared.
   */
  private IncludeLinkControlZbUserBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ImageView ivSettingCamera, @NonNull ImageView ivSettingClose,
      @NonNull ImageView ivSettingInfo, @NonNull ImageView ivSettingMain,
      @NonNull ImageView ivSettingMute, @NonNull ImageView ivSettingSub,
      @NonNull LinearLayoutCompat layoutSettingCamera,
      @NonNull LinearLayoutCompat layoutSettingClose, @NonNull LinearLayoutCompat layoutSettingInfo,
      @NonNull LinearLayoutCompat layoutSettingMain, @NonNull LinearLayoutCompat layoutSettingMute,
      @NonNull LinearLayoutCompat layoutSettingSub, @NonNull TextView tvSettingCamera,
      @NonNull TextView tvSettingClose, @NonNull TextView tvSettingInfo,
      @NonNull TextView tvSettingMain, @NonNull TextView tvSettingMute,
      @NonNull TextView tvSettingSub) {
    this.rootView = rootView;
    this.ivSettingCamera = ivSettingCamera;
    this.ivSettingClose = ivSettingClose;
    this.ivSettingInfo = ivSettingInfo;
    this.ivSettingMain = ivSettingMain;
    this.ivSettingMute = ivSettingMute;
    this.ivSettingSub = ivSettingSub;
    this.layoutSettingCamera = layoutSettingCamera;
    this.layoutSettingClose = layoutSettingClose;
    this.layoutSettingInfo = layoutSettingInfo;
    this.layoutSettingMain = layoutSettingMain;
    this.layoutSettingMute = layoutSettingMute;
    this.layoutSettingSub = layoutSettingSub;
    this.tvSettingCamera = tvSettingCamera;
    this.tvSettingClose = tvSettingClose;
    this.tvSettingInfo = tvSettingInfo;
    this.tvSettingMain = tvSettingMain;
    this.tvSettingMute = tvSettingMute;
    this.tvSettingSub = tvSettingSub;
  }

  /**
   * Returns the view that was given to bind, which is the top of the inflated layout and the one
   * to add to a window or parent.
   */
  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container until someone
   * adds it to one.
   */
  @NonNull
  public static IncludeLinkControlZbUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the inflated root is added to parent before the lookups run, so
   * parent must be non-null in that case.
   */
  @NonNull
  public static IncludeLinkControlZbUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but passing parent still lets it build layout
    // params that fit that container; the optional attach is done by hand just below.
    View root = inflater.inflate(R.layout.include_link_control_zb_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup happens after any attach, so a missing child leaves the root already added to parent
    // when bind throws.
    return bind(root);
  }

  /**
   * The lookups run strictly in declaration order and stop at the first failure, so later views
   * are never searched once one is absent.
   */
  @NonNull
  public static IncludeLinkControlZbUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      // Before each lookup id is set to the id being searched, so on a break it still names the
      // view that failed; for example, if iv_setting_camera is found but iv_setting_close is not,
      // the method leaves the block with id equal to R.id.iv_setting_close.
      id = R.id.iv_setting_camera;
      ImageView ivSettingCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingCamera == null) {
        break missingId;
      }

      id = R.id.iv_setting_close;
      ImageView ivSettingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingClose == null) {
        break missingId;
      }

      id = R.id.iv_setting_info;
      ImageView ivSettingInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingInfo == null) {
        break missingId;
      }

      id = R.id.iv_setting_main;
      ImageView ivSettingMain = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingMain == null) {
        break missingId;
      }

      id = R.id.iv_setting_mute;
      ImageView ivSettingMute = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingMute == null) {
        break missingId;
      }

      id = R.id.iv_setting_sub;
      ImageView ivSettingSub = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingSub == null) {
        break missingId;
      }

      id = R.id.layout_setting_camera;
      LinearLayoutCompat layoutSettingCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingCamera == null) {
        break missingId;
      }

      id = R.id.layout_setting_close;
      LinearLayoutCompat layoutSettingClose = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingClose == null) {
        break missingId;
      }

      id = R.id.layout_setting_info;
      LinearLayoutCompat layoutSettingInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingInfo == null) {
        break missingId;
      }

      id = R.id.layout_setting_main;
      LinearLayoutCompat layoutSettingMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingMain == null) {
        break missingId;
      }

      id = R.id.layout_setting_mute;
      LinearLayoutCompat layoutSettingMute = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingMute == null) {
        break missingId;
      }

      id = R.id.layout_setting_sub;
      LinearLayoutCompat layoutSettingSub = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingSub == null) {
        break missingId;
      }

      id = R.id.tv_setting_camera;
      TextView tvSettingCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingCamera == null) {
        break missingId;
      }

      id = R.id.tv_setting_close;
      TextView tvSettingClose = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingClose == null) {
        break missingId;
      }

      id = R.id.tv_setting_info;
      TextView tvSettingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingInfo == null) {
        break missingId;
      }

      id = R.id.tv_setting_main;
      TextView tvSettingMain = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingMain == null) {
        break missingId;
      }

      id = R.id.tv_setting_mute;
      TextView tvSettingMute = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingMute == null) {
        break missingId;
      }

      id = R.id.tv_setting_sub;
      TextView tvSettingSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingSub == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a HorizontalScrollView; any other root type
      // fails here with a ClassCastException, not with the missing-view error.
      return new IncludeLinkControlZbUserBinding((HorizontalScrollView) rootView, ivSettingCamera,
          ivSettingClose, ivSettingInfo, ivSettingMain, ivSettingMute, ivSettingSub,
          layoutSettingCamera, layoutSettingClose, layoutSettingInfo, layoutSettingMain,
          layoutSettingMute, layoutSettingSub, tvSettingCamera, tvSettingClose, tvSettingInfo,
          tvSettingMain, tvSettingMute, tvSettingSub);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
