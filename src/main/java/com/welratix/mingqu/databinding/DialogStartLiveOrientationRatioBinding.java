/*
 * Binds the dialog_start_live_orientation_ratio layout, which holds a close icon and three option
 * rows. Each row is an included layout wrapped in its own ItemLiveSelectionCommonBinding. Both
 * inflate overloads inflate the layout and delegate to bind, which finds each child by id, binds
 * the nested rows, and throws if any required id is absent. The root view is exposed twice,
 * through getRoot and through appDialogBottomSurface.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogStartLiveOrientationRatioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind takes it from the root itself rather than
   * from a child lookup.
   */
  @NonNull
  public final ConstraintLayout appDialogBottomSurface;

  @NonNull
  public final ItemLiveSelectionCommonBinding itemOrientationFourThree;

  @NonNull
  public final ItemLiveSelectionCommonBinding itemOrientationOriginal;

  @NonNull
  public final ItemLiveSelectionCommonBinding itemOrientationSixteenNine;

  @NonNull
  public final ImageView ivLiveOrientationClose;

  private DialogStartLiveOrientationRatioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appDialogBottomSurface,
      @NonNull ItemLiveSelectionCommonBinding itemOrientationFourThree,
      @NonNull ItemLiveSelectionCommonBinding itemOrientationOriginal,
      @NonNull ItemLiveSelectionCommonBinding itemOrientationSixteenNine,
      @NonNull ImageView ivLiveOrientationClose) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.itemOrientationFourThree = itemOrientationFourThree;
    this.itemOrientationOriginal = itemOrientationOriginal;
    this.itemOrientationSixteenNine = itemOrientationSixteenNine;
    this.ivLiveOrientationClose = ivLiveOrientationClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartLiveOrientationRatioBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveOrientationRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added afterwards only on request. If
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_start_live_orientation_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartLiveOrientationRatioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view exception below.
      ConstraintLayout appDialogBottomSurface = (ConstraintLayout) rootView;

      id = R.id.item_orientation_four_three;
      View itemOrientationFourThree = ViewBindings.findChildViewById(rootView, id);
      if (itemOrientationFourThree == null) {
        break missingId;
      }
      // Each included row is found as a plain View and checked for null. Only then is it handed to
      // the nested binding's bind, which resolves that row's own children.
      ItemLiveSelectionCommonBinding binditemOrientationFourThree = ItemLiveSelectionCommonBinding.bind(itemOrientationFourThree);

      id = R.id.item_orientation_original;
      View itemOrientationOriginal = ViewBindings.findChildViewById(rootView, id);
      if (itemOrientationOriginal == null) {
        break missingId;
      }
      ItemLiveSelectionCommonBinding binditemOrientationOriginal = ItemLiveSelectionCommonBinding.bind(itemOrientationOriginal);

      id = R.id.item_orientation_sixteen_nine;
      View itemOrientationSixteenNine = ViewBindings.findChildViewById(rootView, id);
      if (itemOrientationSixteenNine == null) {
        break missingId;
      }
      ItemLiveSelectionCommonBinding binditemOrientationSixteenNine = ItemLiveSelectionCommonBinding.bind(itemOrientationSixteenNine);

      id = R.id.iv_live_orientation_close;
      ImageView ivLiveOrientationClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveOrientationClose == null) {
        break missingId;
      }

      return new DialogStartLiveOrientationRatioBinding((ConstraintLayout) rootView,
          appDialogBottomSurface, binditemOrientationFourThree, binditemOrientationOriginal,
          binditemOrientationSixteenNine, ivLiveOrientationClose);
    }
    // Reached only through a break. id still holds the last id tried, so the message names the
    // first missing view in lookup order: four-three, original, sixteen-nine, then close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
