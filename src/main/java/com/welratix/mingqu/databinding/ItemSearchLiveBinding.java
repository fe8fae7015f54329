/*
 * Gives typed access to the item_search_live layout. Its ConstraintLayout root holds an anchor
 * avatar, an anchor container, a rounded thumbnail, a TXCloudVideoView video surface, and labels
 * for anchor name, centre text, live state and live title. inflate builds the tree and forwards it
 * to bind, which walks eight child IDs in a fixed order and builds the binding only when all are
 * found. getRoot returns the ConstraintLayout type, and bind casts the root to it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemSearchLiveBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a layout whose root is another type fails with
   * ClassCastException, and only after all eight lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civAnchor;

  @NonNull
  public final LinearLayout layoutAnchor;

  @NonNull
  public final RoundedImageView rivLiveThumb;

  @NonNull
  public final TextView tvAnchorName;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvLiveState;

  @NonNull
  public final TextView tvLiveTitle;

  /**
   * This binding only holds the reference. Nothing here starts, stops or releases anything on the
   * video view.
   */
  @NonNull
  public final TXCloudVideoView txLive;

  private ItemSearchLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civAnchor, @NonNull LinearLayout layoutAnchor,
      @NonNull RoundedImageView rivLiveThumb, @NonNull TextView tvAnchorName,
      @NonNull TextView tvCenter, @NonNull TextView tvLiveState, @NonNull TextView tvLiveTitle,
      @NonNull TXCloudVideoView txLive) {
    this.rootView = rootView;
    this.civAnchor = civAnchor;
    this.layoutAnchor = layoutAnchor;
    this.rivLiveThumb = rivLiveThumb;
    this.tvAnchorName = tvAnchorName;
    this.tvCenter = tvCenter;
    this.tvLiveState = tvLiveState;
    this.tvLiveTitle = tvLiveTitle;
    this.txLive = txLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params here. With attach set to false, the inflater returns
    // the item root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.item_search_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.civ_anchor;
      CircleImageView civAnchor = ViewBindings.findChildViewById(rootView, id);
      if (civAnchor == null) {
        break missingId;
      }

      id = R.id.layout_anchor;
      LinearLayout layoutAnchor = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnchor == null) {
        break missingId;
      }

      id = R.id.riv_live_thumb;
      RoundedImageView rivLiveThumb = ViewBindings.findChildViewById(rootView, id);
      if (rivLiveThumb == null) {
        break missingId;
      }

      id = R.id.tv_anchor_name;
      TextView tvAnchorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorName == null) {
        break missingId;
      }

      id = R.id.tv_center;
      TextView tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_live_state;
      TextView tvLiveState = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      // tx_live is checked last, so when it and an earlier ID are both absent, the exception names
      // the earlier one. For example, with tv_center and tx_live both missing, the message reports
      // tv_center.
      id = R.id.tx_live;
      TXCloudVideoView txLive = ViewBindings.findChildViewById(rootView, id);
      if (txLive == null) {
        break missingId;
      }

      return new ItemSearchLiveBinding((ConstraintLayout) rootView, civAnchor, layoutAnchor,
          rivLiveThumb, tvAnchorName, tvCenter, tvLiveState, tvLiveTitle, txLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
