/*
 * Binds the lucky bag record dialog layout, R.layout.dialog_lucky_bag_record, under a FrameLayout
 * root. It holds a close image, a surface LinearLayout, a ViewPager2 and an outside View. Both
 * inflate overloads funnel into bind, which checks the four ids in order and throws
 * NullPointerException naming the first one missing, so a built instance has no null children.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

public final class DialogLuckyBagRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivRecordClose;

  @NonNull
  public final LinearLayout luckyBagRecordSurface;

  @NonNull
  public final ViewPager2 viewPagerLuckyBagRecord;

  /**
   * A plain View, so any widget type under view_record_outside passes bind.
   */
  @NonNull
  public final View viewRecordOutside;

  private DialogLuckyBagRecordBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivRecordClose, @NonNull LinearLayout luckyBagRecordSurface,
      @NonNull ViewPager2 viewPagerLuckyBagRecord, @NonNull View viewRecordOutside) {
    this.rootView = rootView;
    this.ivRecordClose = ivRecordClose;
    this.luckyBagRecordSurface = luckyBagRecordSurface;
    this.viewPagerLuckyBagRecord = viewPagerLuckyBagRecord;
    this.viewRecordOutside = viewRecordOutside;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; attaching,
    // if asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagRecordBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // A failed check breaks past the return with id left at the failing id; for example, it is
    // R.id.view_pager_lucky_bag_record when the close image and surface exist but the pager does
    // not.
    missingId: {
      id = R.id.iv_record_close;
      ImageView ivRecordClose = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordClose == null) {
        break missingId;
      }

      id = R.id.lucky_bag_record_surface;
      LinearLayout luckyBagRecordSurface = ViewBindings.findChildViewById(rootView, id);
      if (luckyBagRecordSurface == null) {
        break missingId;
      }

      id = R.id.view_pager_lucky_bag_record;
      ViewPager2 viewPagerLuckyBagRecord = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLuckyBagRecord == null) {
        break missingId;
      }

      id = R.id.view_record_outside;
      View viewRecordOutside = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordOutside == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all four lookups succeed, and throws
      // ClassCastException for a root of another type.
      return new DialogLuckyBagRecordBinding((FrameLayout) rootView, ivRecordClose,
          luckyBagRecordSurface, viewPagerLuckyBagRecord, viewRecordOutside);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
