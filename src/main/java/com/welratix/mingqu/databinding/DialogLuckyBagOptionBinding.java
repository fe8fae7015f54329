/*
 * Binds the lucky bag option dialog layout, R.layout.dialog_lucky_bag_option, holding a back
 * image, an options RecyclerView and a title label. The root itself serves as the
 * appDialogBottomSurface field. bind therefore searches for only three children and throws
 * NullPointerException naming the first one missing.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLuckyBagOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, since bind passes the root for both; this field and
   * getRoot are interchangeable.
   */
  @NonNull
  public final RelativeLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivOptionBack;

  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final TextView tvOptionTitle;

  private DialogLuckyBagOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appDialogBottomSurface, @NonNull ImageView ivOptionBack,
      @NonNull RecyclerView rvOptions, @NonNull TextView tvOptionTitle) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivOptionBack = ivOptionBack;
    this.rvOptions = rvOptions;
    this.tvOptionTitle = tvOptionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout root rather than the parent, which the
    // casts in bind depend on.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagOptionBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // before any missing-view check runs.
      RelativeLayout appDialogBottomSurface = (RelativeLayout) rootView;

      id = R.id.iv_option_back;
      ImageView ivOptionBack = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionBack == null) {
        break missingId;
      }

      id = R.id.rv_options;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.tv_option_title;
      TextView tvOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionTitle == null) {
        break missingId;
      }

      // This cast repeats the earlier one on the same root, so it cannot fail once that one has
      // passed.
      return new DialogLuckyBagOptionBinding((RelativeLayout) rootView, appDialogBottomSurface,
          ivOptionBack, rvOptions, tvOptionTitle);
    }
    // For example, if rv_options is absent, id still holds R.id.rv_options from the failed lookup,
    // and getResourceName gives its package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
