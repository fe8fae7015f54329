/*
 * Binds the dialog_start_live_resolution layout, exposing a back icon, a title text, a
 * RecyclerView container and a second text view as typed fields. Both inflate overloads inflate
 * the layout and pass the result to bind. bind resolves each child by id in a fixed order and
 * throws NullPointerException naming the first id it cannot find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogStartLiveResolutionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root, because bind assigns it from the root cast rather than from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivLiveResolutionBack;

  /**
   * Only the RecyclerView itself is bound here. This class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView resolutionOptionsContainer;

  @NonNull
  public final TextView tvLiveResolutionTitle;

  @NonNull
  public final TextView tvNoLiveResolution;

  private DialogStartLiveResolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appDialogBottomSurface,
      @NonNull ImageView ivLiveResolutionBack,
      @NonNull RecyclerView resolutionOptionsContainer, @NonNull TextView tvLiveResolutionTitle,
      @NonNull TextView tvNoLiveResolution) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivLiveResolutionBack = ivLiveResolutionBack;
    this.resolutionOptionsContainer = resolutionOptionsContainer;
    this.tvLiveResolutionTitle = tvLiveResolutionTitle;
    this.tvNoLiveResolution = tvNoLiveResolution;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartLiveResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the root is added separately, and only when asked. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_start_live_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartLiveResolutionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back icon, list, title, then the second text view. The first null breaks out
    // with id still set to that view's id, which the code after the block turns into a resource
    // name for the exception.
    missingId: {
      // This cast runs first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any id is checked.
      ConstraintLayout appDialogBottomSurface = (ConstraintLayout) rootView;

      id = R.id.iv_live_resolution_back;
      ImageView ivLiveResolutionBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveResolutionBack == null) {
        break missingId;
      }

      id = R.id.resolution_options_container;
      RecyclerView resolutionOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (resolutionOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_live_resolution_title;
      TextView tvLiveResolutionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveResolutionTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_live_resolution;
      TextView tvNoLiveResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLiveResolution == null) {
        break missingId;
      }

      return new DialogStartLiveResolutionBinding((ConstraintLayout) rootView,
          appDialogBottomSurface, ivLiveResolutionBack, resolutionOptionsContainer,
          tvLiveResolutionTitle, tvNoLiveResolution);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
