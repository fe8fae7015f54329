/*
 * Wraps the layout item_group_red_packet_message in a holder of its root plus eight views: two
 * images, three linear layouts and three text views. inflate creates the tree and passes it to
 * bind, which resolves each child by ID in a fixed order and stops at the first one not found. The
 * root is also exposed as layoutGroupRedPacket, so that field and getRoot return the same object.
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

public final class ItemGroupRedPacketMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRedPacketCover;

  @NonNull
  public final ImageView ivRedPacketMark;

  /**
   * Holds the same LinearLayout as rootView; bind takes it from the root rather than by lookup.
   */
  @NonNull
  public final LinearLayout layoutGroupRedPacket;

  @NonNull
  public final LinearLayout layoutRedPacketBody;

  @NonNull
  public final LinearLayout layoutRedPacketFooter;

  @NonNull
  public final TextView tvRedPacketBlessing;

  @NonNull
  public final TextView tvRedPacketLabel;

  @NonNull
  public final TextView tvRedPacketStatus;

  private ItemGroupRedPacketMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRedPacketCover, @NonNull ImageView ivRedPacketMark,
      @NonNull LinearLayout layoutGroupRedPacket, @NonNull LinearLayout layoutRedPacketBody,
      @NonNull LinearLayout layoutRedPacketFooter, @NonNull TextView tvRedPacketBlessing,
      @NonNull TextView tvRedPacketLabel, @NonNull TextView tvRedPacketStatus) {
    this.rootView = rootView;
    this.ivRedPacketCover = ivRedPacketCover;
    this.ivRedPacketMark = ivRedPacketMark;
    this.layoutGroupRedPacket = layoutGroupRedPacket;
    this.layoutRedPacketBody = layoutRedPacketBody;
    this.layoutRedPacketFooter = layoutRedPacketFooter;
    this.tvRedPacketBlessing = tvRedPacketBlessing;
    this.tvRedPacketLabel = tvRedPacketLabel;
    this.tvRedPacketStatus = tvRedPacketStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupRedPacketMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML get no LayoutParams, so the
    // container the caller later adds it to decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupRedPacketMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the parent only provides LayoutParams.
    // Passing true there would make inflate return the parent rather than the item root, so the
    // add is done by hand below.
    View root = inflater.inflate(R.layout.item_group_red_packet_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupRedPacketMessageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // The order of these lookups decides which ID is named when several views are missing: the
      // cover is checked first and the status last.
      id = R.id.iv_red_packet_cover;
      ImageView ivRedPacketCover = ViewBindings.findChildViewById(rootView, id);
      if (ivRedPacketCover == null) {
        break missingId;
      }

      id = R.id.iv_red_packet_mark;
      ImageView ivRedPacketMark = ViewBindings.findChildViewById(rootView, id);
      if (ivRedPacketMark == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only below the root, so the root's own ID could
      // never be found that way; the root is cast directly instead.
      LinearLayout layoutGroupRedPacket = (LinearLayout) rootView;

      id = R.id.layout_red_packet_body;
      LinearLayout layoutRedPacketBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutRedPacketBody == null) {
        break missingId;
      }

      id = R.id.layout_red_packet_footer;
      LinearLayout layoutRedPacketFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutRedPacketFooter == null) {
        break missingId;
      }

      id = R.id.tv_red_packet_blessing;
      TextView tvRedPacketBlessing = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketBlessing == null) {
        break missingId;
      }

      id = R.id.tv_red_packet_label;
      TextView tvRedPacketLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketLabel == null) {
        break missingId;
      }

      id = R.id.tv_red_packet_status;
      TextView tvRedPacketStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketStatus == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, so every @NonNull field is set.
      return new ItemGroupRedPacketMessageBinding((LinearLayout) rootView, ivRedPacketCover,
          ivRedPacketMark, layoutGroupRedPacket, layoutRedPacketBody, layoutRedPacketFooter,
          tvRedPacketBlessing, tvRedPacketLabel, tvRedPacketStatus);
    }
    // id still holds the ID of the lookup that failed. For example, if the body layout is missing,
    // the cover and mark checks pass, id becomes R.id.layout_red_packet_body, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
