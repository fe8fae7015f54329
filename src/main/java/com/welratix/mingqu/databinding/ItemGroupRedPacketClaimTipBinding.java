/*
 * Turns the layout item_group_red_packet_claim_tip into a holder of its FrameLayout root and one
 * TextView. Both inflate overloads end in bind, which looks the text view up once, so callers then
 * read the public field instead of searching the view tree again.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemGroupRedPacketClaimTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvRedPacketClaimTip;

  private ItemGroupRedPacketClaimTipBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvRedPacketClaimTip) {
    this.rootView = rootView;
    this.tvRedPacketClaimTip = tvRedPacketClaimTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupRedPacketClaimTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupRedPacketClaimTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed at false lets the parent supply layout params without
    // adding the view. Adding is done by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_group_red_packet_claim_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupRedPacketClaimTipBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_red_packet_claim_tip;
      TextView tvRedPacketClaimTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketClaimTip == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemGroupRedPacketClaimTipBinding((FrameLayout) rootView, tvRedPacketClaimTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
