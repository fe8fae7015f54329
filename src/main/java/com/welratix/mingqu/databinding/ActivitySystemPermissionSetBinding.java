/*
 * Gives typed access to the thirteen required child views of the activity_system_permission_set
 * layout: one ImageView, one SwitchCompat and eleven TextViews, under a RelativeLayout root. Both
 * inflate overloads inflate that layout and hand the tree to bind. bind resolves each id in a
 * fixed order, then either builds the binding or throws, naming the first id it could not find.
 * All fields are final, so each binding belongs to exactly one inflated tree; inflating again
 * yields a new instance with new views.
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

public final class ActivitySystemPermissionSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat switchShearCut;

  @NonNull
  public final TextView tvAddressBook;

  @NonNull
  public final TextView tvAddressSkip;

  @NonNull
  public final TextView tvAlbumSkip;

  @NonNull
  public final TextView tvAlbumStorage;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvCameraSkip;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLocationSkip;

  @NonNull
  public final TextView tvMicrophone;

  @NonNull
  public final TextView tvMicrophoneSkip;

  @NonNull
  public final TextView tvShearCut;

  /**
   * Only bind calls this constructor, and only after every argument has been checked against null,
   * so each public field can be read without null checks.
   */
  private ActivitySystemPermissionSetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull SwitchCompat switchShearCut,
      @NonNull TextView tvAddressBook, @NonNull TextView tvAddressSkip,
      @NonNull TextView tvAlbumSkip, @NonNull TextView tvAlbumStorage, @NonNull TextView tvCamera,
      @NonNull TextView tvCameraSkip, @NonNull TextView tvLocation, @NonNull TextView tvLocationSkip,
      @NonNull TextView tvMicrophone, @NonNull TextView tvMicrophoneSkip,
      @NonNull TextView tvShearCut) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.switchShearCut = switchShearCut;
    this.tvAddressBook = tvAddressBook;
    this.tvAddressSkip = tvAddressSkip;
    this.tvAlbumSkip = tvAlbumSkip;
    this.tvAlbumStorage = tvAlbumStorage;
    this.tvCamera = tvCamera;
    this.tvCameraSkip = tvCameraSkip;
    this.tvLocation = tvLocation;
    this.tvLocationSkip = tvLocationSkip;
    this.tvMicrophone = tvMicrophone;
    this.tvMicrophoneSkip = tvMicrophoneSkip;
    this.tvShearCut = tvShearCut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemPermissionSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is built without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemPermissionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself rather than
    // the parent. The parent, when given, only supplies layout params. Attaching happens by hand,
    // and with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_system_permission_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemPermissionSetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The order of lookups only affects which id the error reports. The checks run from iv_back
    // down to tv_shear_cut, so if both tv_camera and tv_shear_cut are absent, the exception names
    // tv_camera and the later ids are never searched.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.switch_shear_cut;
      // findChildViewById returns the view under the id typed by this assignment. If that view is
      // not a SwitchCompat, the result is a ClassCastException rather than a null and a
      // missing-view message.
      SwitchCompat switchShearCut = ViewBindings.findChildViewById(rootView, id);
      if (switchShearCut == null) {
        break missingId;
      }

      id = R.id.tv_address_book;
      TextView tvAddressBook = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressBook == null) {
        break missingId;
      }

      id = R.id.tv_address_skip;
      TextView tvAddressSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressSkip == null) {
        break missingId;
      }

      id = R.id.tv_album_skip;
      TextView tvAlbumSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumSkip == null) {
        break missingId;
      }

      id = R.id.tv_album_storage;
      TextView tvAlbumStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumStorage == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_camera_skip;
      TextView tvCameraSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraSkip == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_location_skip;
      TextView tvLocationSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationSkip == null) {
        break missingId;
      }

      id = R.id.tv_microphone;
      TextView tvMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophone == null) {
        break missingId;
      }

      id = R.id.tv_microphone_skip;
      TextView tvMicrophoneSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophoneSkip == null) {
        break missingId;
      }

      id = R.id.tv_shear_cut;
      TextView tvShearCut = ViewBindings.findChildViewById(rootView, id);
      if (tvShearCut == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a RelativeLayout; a different root
      // type throws ClassCastException.
      return new ActivitySystemPermissionSetBinding((RelativeLayout) rootView, ivBack,
          switchShearCut, tvAddressBook, tvAddressSkip, tvAlbumSkip, tvAlbumStorage, tvCamera,
          tvCameraSkip, tvLocation, tvLocationSkip, tvMicrophone, tvMicrophoneSkip, tvShearCut);
    }
    // Reached only through a break, so id is the lookup that just failed. getResourceName turns it
    // into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
