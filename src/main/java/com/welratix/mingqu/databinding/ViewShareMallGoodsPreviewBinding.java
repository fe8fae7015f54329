/*
 * Binds the view_share_mall_goods_preview layout. inflate creates the view tree and passes its
 * root to bind, which finds the cover image, price text and title text by ID, in that order, and
 * builds the binding around the LinearLayout root. Any absent child makes bind throw instead of
 * returning a partial binding.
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

public final class ViewShareMallGoodsPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMallShareCover;

  @NonNull
  public final TextView tvMallSharePrice;

  @NonNull
  public final TextView tvMallShareTitle;

  private ViewShareMallGoodsPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMallShareCover, @NonNull TextView tvMallSharePrice,
      @NonNull TextView tvMallShareTitle) {
    this.rootView = rootView;
    this.ivMallShareCover = ivMallShareCover;
    this.tvMallSharePrice = tvMallSharePrice;
    this.tvMallShareTitle = tvMallShareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareMallGoodsPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareMallGoodsPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent by hand, so parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_share_mall_goods_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareMallGoodsPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The searches stop at the first null. Because id is assigned before each lookup, after a
    // break it identifies the missing view, for example tv_mall_share_price when only the cover
    // was found.
    missingId: {
      id = R.id.iv_mall_share_cover;
      ImageView ivMallShareCover = ViewBindings.findChildViewById(rootView, id);
      if (ivMallShareCover == null) {
        break missingId;
      }

      id = R.id.tv_mall_share_price;
      TextView tvMallSharePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMallSharePrice == null) {
        break missingId;
      }

      id = R.id.tv_mall_share_title;
      TextView tvMallShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMallShareTitle == null) {
        break missingId;
      }

      // All three children are non-null here; the cast requires the root to be a LinearLayout.
      return new ViewShareMallGoodsPreviewBinding((LinearLayout) rootView, ivMallShareCover,
          tvMallSharePrice, tvMallShareTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
