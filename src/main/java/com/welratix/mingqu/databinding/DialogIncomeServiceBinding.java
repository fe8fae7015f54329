/*
 * Binds the dialog_income_service layout: a LinearLayout root with a nested LinearLayout and four
 * text views. Callers either inflate the layout or pass an existing root to bind. Both paths end
 * in bind, which looks up the five children one after another and builds the binding only when all
 * of them exist. On the first missing id it throws with that id's resource name, and no partial
 * binding is left behind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogIncomeServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a LinearLayout, so the element with id layout_cloud_service must be one for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout layoutCloudService;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCloudService;

  @NonNull
  public final TextView tvPlatformService;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views as given; bind has already checked each one for null, which backs the NonNull
   * marks on the fields.
   */
  private DialogIncomeServiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutCloudService, @NonNull TextView tvCancel,
      @NonNull TextView tvCloudService, @NonNull TextView tvPlatformService,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutCloudService = layoutCloudService;
    this.tvCancel = tvCancel;
    this.tvCloudService = tvCloudService;
    this.tvPlatformService = tvPlatformService;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIncomeServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIncomeServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here. When it is given, it only supplies the root's layout params; the
    // root is never attached by this call.
    View root = inflater.inflate(R.layout.dialog_income_service, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, and the root is added before bind, so it
      // stays in parent even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIncomeServiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.layout_cloud_service;
      // The lookups run in this order, so if several ids are absent, the error names the earliest
      // one; with both layout_cloud_service and tv_title missing, the message names
      // layout_cloud_service.
      LinearLayout layoutCloudService = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudService == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_cloud_service;
      TextView tvCloudService = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudService == null) {
        break missingId;
      }

      id = R.id.tv_platform_service;
      TextView tvPlatformService = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformService == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the root element of dialog_income_service to be a LinearLayout.
      return new DialogIncomeServiceBinding((LinearLayout) rootView, layoutCloudService,
          tvCancel, tvCloudService, tvPlatformService, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name of the id left in id by the
    // break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
