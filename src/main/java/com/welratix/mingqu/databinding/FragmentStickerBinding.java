/*
 * Binds six child views of the fragment_sticker layout, under a RelativeLayout root, to final
 * fields. Both inflate overloads funnel into bind. bind looks up the views in a fixed order and
 * builds the binding only when every one is found. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentStickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final LinearLayout layoutUpPicture;

  /**
   * bind only locates this view, so any adapter or layout manager must be set on it afterwards by
   * whoever holds the binding.
   */
  @NonNull
  public final RecyclerView recycleBeautify;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvUpPicture;

  private FragmentStickerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivFilter,
      @NonNull LinearLayout layoutUpPicture, @NonNull RecyclerView recycleBeautify,
      @NonNull TextView tvClose, @NonNull TextView tvType, @NonNull TextView tvUpPicture) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
    this.layoutUpPicture = layoutUpPicture;
    this.recycleBeautify = recycleBeautify;
    this.tvClose = tvClose;
    this.tvType = tvType;
    this.tvUpPicture = tvUpPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which leaves the caller to decide where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. Here parent only supplies layout
    // params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_sticker, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with id set to the first missing view.
    int id;
    // Order matters only for the error message. With tv_close and tv_type both absent, id holds
    // tv_close's value when the break happens, so that name is reported.
    missingId: {
      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.layout_up_picture;
      LinearLayout layoutUpPicture = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpPicture == null) {
        break missingId;
      }

      id = R.id.recycle_beautify;
      RecyclerView recycleBeautify = ViewBindings.findChildViewById(rootView, id);
      if (recycleBeautify == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_up_picture;
      TextView tvUpPicture = ViewBindings.findChildViewById(rootView, id);
      if (tvUpPicture == null) {
        break missingId;
      }

      // Reached only when all six lookups return non-null. The root cast comes last, after every
      // id check.
      return new FragmentStickerBinding((RelativeLayout) rootView, ivFilter, layoutUpPicture,
          recycleBeautify, tvClose, tvType, tvUpPicture);
    }
    // Runs only after a break, converting the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
