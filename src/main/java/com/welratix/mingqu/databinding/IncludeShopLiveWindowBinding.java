/*
 * Inflates or wraps the shop live window layout and hands out its close icon, voice icon, video
 * container and root layout as typed fields. Both inflate overloads end in bind, which looks up
 * each required child by id and builds the holder. If a child cannot be found, bind throws an
 * exception that names the first missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;
import com.welratix.mingqu.viewmodel.live.common.StickerInterceptRelativeLayout;

public final class IncludeShopLiveWindowBinding implements ViewBinding {
  /**
   * This is the same object as rlShopLiveWindow, because bind uses the layout root for both.
   */
  @NonNull
  private final StickerInterceptRelativeLayout rootView;

  @NonNull
  public final ImageView ivLiveClose;

  @NonNull
  public final ImageView ivLiveVoice;

  @NonNull
  public final StickerInterceptRelativeLayout rlShopLiveWindow;

  @NonNull
  public final TxCloudVideoContainer txLive;

  private IncludeShopLiveWindowBinding(@NonNull StickerInterceptRelativeLayout rootView,
      @NonNull ImageView ivLiveClose, @NonNull ImageView ivLiveVoice,
      @NonNull StickerInterceptRelativeLayout rlShopLiveWindow,
      @NonNull TxCloudVideoContainer txLive) {
    this.rootView = rootView;
    this.ivLiveClose = ivLiveClose;
    this.ivLiveVoice = ivLiveVoice;
    this.rlShopLiveWindow = rlShopLiveWindow;
    this.txLive = txLive;
  }

  @Override
  @NonNull
  public StickerInterceptRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeShopLiveWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeShopLiveWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, so bind
    // receives the right view; the parent still supplies layout params. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.include_shop_live_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeShopLiveWindowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds that view's id, so the
    // message names the first missing child. For example, if iv_live_close is found but
    // iv_live_voice is not, the message names iv_live_voice.
    missingId: {
      id = R.id.iv_live_close;
      ImageView ivLiveClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveClose == null) {
        break missingId;
      }

      id = R.id.iv_live_voice;
      ImageView ivLiveVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveVoice == null) {
        break missingId;
      }

      // The window layout is the root itself, so it is cast rather than looked up; a root of any
      // other type throws ClassCastException here.
      StickerInterceptRelativeLayout rlShopLiveWindow =
          (StickerInterceptRelativeLayout) rootView;

      id = R.id.tx_live;
      TxCloudVideoContainer txLive = ViewBindings.findChildViewById(rootView, id);
      if (txLive == null) {
        break missingId;
      }

      return new IncludeShopLiveWindowBinding((StickerInterceptRelativeLayout) rootView,
          ivLiveClose, ivLiveVoice, rlShopLiveWindow, txLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
