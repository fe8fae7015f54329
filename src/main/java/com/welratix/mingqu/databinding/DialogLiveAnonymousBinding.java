/*
 * Binds the dialog_live_anonymous layout, whose RelativeLayout root is exposed twice: through
 * getRoot and as appDialogBottomSurface. bind casts the root once for that field, then looks up
 * three required children and fails with the name of the first one missing. inflate always goes
 * through bind, so inflating and binding an existing view run the same checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

public final class DialogLiveAnonymousBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, not a separate child; changes made through either field affect
   * one view.
   */
  @NonNull
  public final RelativeLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivAudienceDemo;

  /**
   * The element with id switch_live_audience must be a SwitchView for the assignment in bind to
   * succeed.
   */
  @NonNull
  public final SwitchView switchLiveAudience;

  @NonNull
  public final TextView tvLiveAudience;

  private DialogLiveAnonymousBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appDialogBottomSurface, @NonNull ImageView ivAudienceDemo,
      @NonNull SwitchView switchLiveAudience, @NonNull TextView tvLiveAudience) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivAudienceDemo = ivAudienceDemo;
    this.switchLiveAudience = switchLiveAudience;
    this.tvLiveAudience = tvLiveAudience;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveAnonymousBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveAnonymousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the RelativeLayout root itself, which bind then casts; with
    // attach set to true, the parent would come back instead.
    View root = inflater.inflate(R.layout.dialog_live_anonymous, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; the root is added before bind, so it stays in parent if bind
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveAnonymousBinding bind(@NonNull View rootView) {
    // The root view doubles as the bottom surface.
    RelativeLayout appDialogBottomSurface = (RelativeLayout) rootView;

    // Breaks out with the id of the first missing child view.
    int id;
    // The surface is taken from rootView directly because findChildViewById searches only
    // descendants and never returns the root. The cast above runs before any lookup, so a root
    // that is not a RelativeLayout fails with ClassCastException before the missing-id checks.
    missingId: {
      id = R.id.iv_audience_demo;
      ImageView ivAudienceDemo = ViewBindings.findChildViewById(rootView, id);
      if (ivAudienceDemo == null) {
        break missingId;
      }

      id = R.id.switch_live_audience;
      SwitchView switchLiveAudience = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveAudience == null) {
        break missingId;
      }

      id = R.id.tv_live_audience;
      TextView tvLiveAudience = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveAudience == null) {
        break missingId;
      }

      // Both the root argument and appDialogBottomSurface are the same RelativeLayout.
      return new DialogLiveAnonymousBinding((RelativeLayout) rootView, appDialogBottomSurface,
          ivAudienceDemo, switchLiveAudience, tvLiveAudience);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With tv_live_audience absent but the other two children present, id is left at
    // R.id.tv_live_audience and its resource name ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
