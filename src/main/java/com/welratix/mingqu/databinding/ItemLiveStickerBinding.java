/*
 * Wraps the item_live_sticker layout, whose root is a single ImageView, so bind needs no lookup by
 * ID. bind only checks for null and casts, and both inflate overloads end in bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ItemLiveStickerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivSticker;

  private ItemLiveStickerBinding(@NonNull ImageView rootView, @NonNull ImageView ivSticker) {
    this.rootView = rootView;
    this.ivSticker = ivSticker;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveStickerBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check makes a null root
    // fail here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ivSticker and the root are the same ImageView object. A root of any other type throws
    // ClassCastException.
    ImageView ivSticker = (ImageView) rootView;

    return new ItemLiveStickerBinding((ImageView) rootView, ivSticker);
  }
}
