/*
 * Binds the four required children of the dialog_withdraw_service layout to final fields: a close
 * icon, a title and two LinearLayout sections under a LinearLayout root. inflate builds the tree
 * and passes it to bind. bind checks ivClose, layoutCloudService, layoutPlatformService and
 * tvTitle in that order, and throws naming the first one that is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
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

public final class DialogWithdrawServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutCloudService;

  @NonNull
  public final LinearLayout layoutPlatformService;

  @NonNull
  public final TextView tvTitle;

  private DialogWithdrawServiceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutCloudService, @NonNull LinearLayout layoutPlatformService,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.layoutCloudService = layoutCloudService;
    this.layoutPlatformService = layoutPlatformService;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithdrawServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithdrawServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams here; the view is added to it below only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_withdraw_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithdrawServiceBinding bind(@NonNull View rootView) {
    // On a missing view, id holds that view's resource id.
    int id;
    // A break leaves id set to the view that failed; for example, it is R.id.layout_cloud_service
    // if the close icon was found but that section was not.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_cloud_service;
      LinearLayout layoutCloudService = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudService == null) {
        break missingId;
      }

      id = R.id.layout_platform_service;
      LinearLayout layoutPlatformService = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlatformService == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout fails here with
      // ClassCastException, even after all four children were found.
      return new DialogWithdrawServiceBinding((LinearLayout) rootView, ivClose, layoutCloudService,
          layoutPlatformService, tvTitle);
    }
    // Turns the numeric id into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
