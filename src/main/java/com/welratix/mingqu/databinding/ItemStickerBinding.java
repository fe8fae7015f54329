/*
 * Holds the views of the item_sticker layout: a LinearLayout root containing a RelativeLayout, a
 * rounded icon image and a MarqueeTextView for the name. Inflating and binding an existing view
 * both end in bind, which resolves the three children by id and fails fast when one is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tool.text.MarqueeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlSticker;

  @NonNull
  public final RoundedImageView rvStickerIcon;

  @NonNull
  public final MarqueeTextView tvStickerName;

  private ItemStickerBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlSticker,
      @NonNull RoundedImageView rvStickerIcon, @NonNull MarqueeTextView tvStickerName) {
    this.rootView = rootView;
    this.rlSticker = rlSticker;
    this.rvStickerIcon = rvStickerIcon;
    this.tvStickerName = tvStickerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false gives the root layout params suited to that parent
    // and still makes it the view returned for binding.
    View root = inflater.inflate(R.layout.item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each view is matched by id and then assigned to its declared type. A view with the right id
    // but a different class, such as a plain TextView for tv_sticker_name, throws
    // ClassCastException instead of breaking out.
    missingId: {
      id = R.id.rl_sticker;
      RelativeLayout rlSticker = ViewBindings.findChildViewById(rootView, id);
      if (rlSticker == null) {
        break missingId;
      }

      id = R.id.rv_sticker_icon;
      RoundedImageView rvStickerIcon = ViewBindings.findChildViewById(rootView, id);
      if (rvStickerIcon == null) {
        break missingId;
      }

      id = R.id.tv_sticker_name;
      MarqueeTextView tvStickerName = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerName == null) {
        break missingId;
      }

      return new ItemStickerBinding((LinearLayout) rootView, rlSticker, rvStickerIcon,
          tvStickerName);
    }
    // The thrown message carries the resource name of the first missing child, which is what id
    // still holds at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
