/*
 * Binds the item_recommend_ad layout to typed fields. The inflate methods build the view tree
 * without attaching it, optionally add it to the parent, then pass it to bind. bind looks up six
 * required children by id and casts the root to RecommendAdLayout. A binding is only ever built
 * inside bind, so every public field is non-null once an instance exists. A missing child aborts
 * with a NullPointerException that names the resource.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.RecommendAdLayout;

public final class ItemRecommendAdBinding implements ViewBinding {
  @NonNull
  private final RecommendAdLayout rootView;

  @NonNull
  public final FrameLayout adMedia;

  @NonNull
  public final View adMediaClick;

  @NonNull
  public final ImageView ivAdCover;

  @NonNull
  public final TextView tvAdLabel;

  @NonNull
  public final TextView tvAdPurchase;

  @NonNull
  public final TextView tvAdSwipe;

  private ItemRecommendAdBinding(@NonNull RecommendAdLayout rootView,
      @NonNull FrameLayout adMedia, @NonNull View adMediaClick, @NonNull ImageView ivAdCover,
      @NonNull TextView tvAdLabel, @NonNull TextView tvAdPurchase, @NonNull TextView tvAdSwipe) {
    this.rootView = rootView;
    this.adMedia = adMedia;
    this.adMediaClick = adMediaClick;
    this.ivAdCover = ivAdCover;
    this.tvAdLabel = tvAdLabel;
    this.tvAdPurchase = tvAdPurchase;
    this.tvAdSwipe = tvAdSwipe;
  }

  @Override
  @NonNull
  public RecommendAdLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the parent can still supply layout params for the
    // root while the root itself is returned; attaching is done separately by addView.
    View root = inflater.inflate(R.layout.item_recommend_ad, parent, false);
    // parent is @Nullable, but attachToParent set to true with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendAdBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then holds its resource id.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so after a break, id names exactly the child that
      // failed.
      id = R.id.ad_media;
      FrameLayout adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_media_click;
      View adMediaClick = ViewBindings.findChildViewById(rootView, id);
      if (adMediaClick == null) {
        break missingId;
      }

      id = R.id.iv_ad_cover;
      ImageView ivAdCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAdCover == null) {
        break missingId;
      }

      id = R.id.tv_ad_label;
      TextView tvAdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdLabel == null) {
        break missingId;
      }

      id = R.id.tv_ad_purchase;
      TextView tvAdPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvAdPurchase == null) {
        break missingId;
      }

      id = R.id.tv_ad_swipe;
      TextView tvAdSwipe = ViewBindings.findChildViewById(rootView, id);
      if (tvAdSwipe == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RecommendAdLayout; any other root type
      // throws ClassCastException, even after all six lookups have succeeded.
      return new ItemRecommendAdBinding((RecommendAdLayout) rootView, adMedia, adMediaClick,
          ivAdCover, tvAdLabel, tvAdPurchase, tvAdSwipe);
    }
    // For example, if tv_ad_label is absent, the loop breaks with id equal to R.id.tv_ad_label,
    // and the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
