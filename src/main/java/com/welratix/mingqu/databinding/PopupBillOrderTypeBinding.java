/*
 * Binds the popup_bill_order_type layout, whose root is a ConversationPopBubbleLayout holding a
 * LinearLayout menu and four TextView options. bind finds the five children by ID in field order.
 * It reuses the root itself as popBubbleLayout, so that field and getRoot return the same object.
 * inflate builds the tree and always routes it through bind, attaching it to the parent only when
 * asked.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.ConversationPopBubbleLayout;

public final class PopupBillOrderTypeBinding implements ViewBinding {
  @NonNull
  private final ConversationPopBubbleLayout rootView;

  @NonNull
  public final LinearLayout layoutMenuContent;

  /**
   * Same instance as rootView. It is not looked up by ID, so it can never be the view reported as
   * missing.
   */
  @NonNull
  public final ConversationPopBubbleLayout popBubbleLayout;

  @NonNull
  public final TextView tvTypeAll;

  @NonNull
  public final TextView tvTypeLive;

  @NonNull
  public final TextView tvTypeShowcase;

  @NonNull
  public final TextView tvTypeVideo;

  private PopupBillOrderTypeBinding(@NonNull ConversationPopBubbleLayout rootView,
      @NonNull LinearLayout layoutMenuContent,
      @NonNull ConversationPopBubbleLayout popBubbleLayout, @NonNull TextView tvTypeAll,
      @NonNull TextView tvTypeLive, @NonNull TextView tvTypeShowcase,
      @NonNull TextView tvTypeVideo) {
    this.rootView = rootView;
    this.layoutMenuContent = layoutMenuContent;
    this.popBubbleLayout = popBubbleLayout;
    this.tvTypeAll = tvTypeAll;
    this.tvTypeLive = tvTypeLive;
    this.tvTypeShowcase = tvTypeShowcase;
    this.tvTypeVideo = tvTypeVideo;
  }

  @Override
  @NonNull
  public ConversationPopBubbleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBillOrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root; the caller must add it to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBillOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_bill_order_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBillOrderTypeBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.layout_menu_content;
      LinearLayout layoutMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuContent == null) {
        break missingId;
      }

      // The bubble layout is the root, so it is cast rather than searched for. This cast runs only
      // after layout_menu_content was found, so a missing menu is reported as a missing ID before
      // a wrong root type could throw ClassCastException.
      ConversationPopBubbleLayout popBubbleLayout = (ConversationPopBubbleLayout) rootView;

      id = R.id.tv_type_all;
      TextView tvTypeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeAll == null) {
        break missingId;
      }

      id = R.id.tv_type_live;
      TextView tvTypeLive = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLive == null) {
        break missingId;
      }

      id = R.id.tv_type_showcase;
      TextView tvTypeShowcase = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeShowcase == null) {
        break missingId;
      }

      id = R.id.tv_type_video;
      TextView tvTypeVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeVideo == null) {
        break missingId;
      }

      // rootView is cast a second time here, and both arguments end up as the same instance.
      return new PopupBillOrderTypeBinding((ConversationPopBubbleLayout) rootView, layoutMenuContent,
          popBubbleLayout, tvTypeAll, tvTypeLive, tvTypeShowcase, tvTypeVideo);
    }
    // id is the ID of the first option or menu that was not found, resolved to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
