/*
 * Binds the views of the include_live_link_mode_layout resource, whose root is a LinearLayout, to
 * typed fields so callers can reach its eleven named children without repeated lookups. Both
 * inflate overloads build the view tree and hand its root to bind, which finds every child by id
 * and passes them to the private constructor. Call bind directly when the layout was inflated
 * elsewhere. The fields are final and set once, so an instance stays tied to the one tree it was
 * bound to.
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

public final class IncludeLiveLinkModeLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which is the ViewBinding interface's way to get
   * the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChatroomLayoutFixed;

  @NonNull
  public final ImageView ivChatroomLayoutFloat;

  @NonNull
  public final ImageView ivChatroomModeAudience;

  @NonNull
  public final LinearLayout layoutChatroomLayoutFixed;

  @NonNull
  public final LinearLayout layoutChatroomLayoutFloat;

  @NonNull
  public final LinearLayout layoutChatroomModeAudience;

  @NonNull
  public final TextView tvChatroomLayoutFixed;

  @NonNull
  public final TextView tvChatroomLayoutFloat;

  @NonNull
  public final TextView tvChatroomLayoutLabel;

  @NonNull
  public final TextView tvChatroomLayoutPreview;

  @NonNull
  public final TextView tvChatroomModeAudience;

  /**
   * Private, so an instance exists only after bind has found every child, and no field can be
   * null.
   */
  private IncludeLiveLinkModeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivChatroomLayoutFixed, @NonNull ImageView ivChatroomLayoutFloat,
      @NonNull ImageView ivChatroomModeAudience, @NonNull LinearLayout layoutChatroomLayoutFixed,
      @NonNull LinearLayout layoutChatroomLayoutFloat,
      @NonNull LinearLayout layoutChatroomModeAudience, @NonNull TextView tvChatroomLayoutFixed,
      @NonNull TextView tvChatroomLayoutFloat, @NonNull TextView tvChatroomLayoutLabel,
      @NonNull TextView tvChatroomLayoutPreview, @NonNull TextView tvChatroomModeAudience) {
    this.rootView = rootView;
    this.ivChatroomLayoutFixed = ivChatroomLayoutFixed;
    this.ivChatroomLayoutFloat = ivChatroomLayoutFloat;
    this.ivChatroomModeAudience = ivChatroomModeAudience;
    this.layoutChatroomLayoutFixed = layoutChatroomLayoutFixed;
    this.layoutChatroomLayoutFloat = layoutChatroomLayoutFloat;
    this.layoutChatroomModeAudience = layoutChatroomModeAudience;
    this.tvChatroomLayoutFixed = tvChatroomLayoutFixed;
    this.tvChatroomLayoutFloat = tvChatroomLayoutFloat;
    this.tvChatroomLayoutLabel = tvChatroomLayoutLabel;
    this.tvChatroomLayoutPreview = tvChatroomLayoutPreview;
    this.tvChatroomModeAudience = tvChatroomModeAudience;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveLinkModeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout_ attributes take effect only once a caller adds it to a container with suitable
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveLinkModeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than the parent, while a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.include_live_link_mode_layout, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveLinkModeLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    // id is declared outside the labeled block so it survives the break and still holds the id
    // whose lookup failed.
    missingId: {
      // Lookups run in field order. For example, if both iv_chatroom_layout_fixed and
      // tv_chatroom_layout_preview are absent, only the first is reported, because the break comes
      // before the later lookup runs.
      id = R.id.iv_chatroom_layout_fixed;
      ImageView ivChatroomLayoutFixed = ViewBindings.findChildViewById(rootView, id);
      if (ivChatroomLayoutFixed == null) {
        break missingId;
      }

      id = R.id.iv_chatroom_layout_float;
      ImageView ivChatroomLayoutFloat = ViewBindings.findChildViewById(rootView, id);
      if (ivChatroomLayoutFloat == null) {
        break missingId;
      }

      id = R.id.iv_chatroom_mode_audience;
      ImageView ivChatroomModeAudience = ViewBindings.findChildViewById(rootView, id);
      if (ivChatroomModeAudience == null) {
        break missingId;
      }

      id = R.id.layout_chatroom_layout_fixed;
      LinearLayout layoutChatroomLayoutFixed = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatroomLayoutFixed == null) {
        break missingId;
      }

      id = R.id.layout_chatroom_layout_float;
      LinearLayout layoutChatroomLayoutFloat = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatroomLayoutFloat == null) {
        break missingId;
      }

      id = R.id.layout_chatroom_mode_audience;
      LinearLayout layoutChatroomModeAudience = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatroomModeAudience == null) {
        break missingId;
      }

      id = R.id.tv_chatroom_layout_fixed;
      TextView tvChatroomLayoutFixed = ViewBindings.findChildViewById(rootView, id);
      if (tvChatroomLayoutFixed == null) {
        break missingId;
      }

      id = R.id.tv_chatroom_layout_float;
      TextView tvChatroomLayoutFloat = ViewBindings.findChildViewById(rootView, id);
      if (tvChatroomLayoutFloat == null) {
        break missingId;
      }

      id = R.id.tv_chatroom_layout_label;
      TextView tvChatroomLayoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChatroomLayoutLabel == null) {
        break missingId;
      }

      id = R.id.tv_chatroom_layout_preview;
      TextView tvChatroomLayoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvChatroomLayoutPreview == null) {
        break missingId;
      }

      id = R.id.tv_chatroom_mode_audience;
      TextView tvChatroomModeAudience = ViewBindings.findChildViewById(rootView, id);
      if (tvChatroomModeAudience == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // raises ClassCastException, not the missing-view error.
      return new IncludeLiveLinkModeLayoutBinding((LinearLayout) rootView, ivChatroomLayoutFixed,
          ivChatroomLayoutFloat, ivChatroomModeAudience, layoutChatroomLayoutFixed,
          layoutChatroomLayoutFloat, layoutChatroomModeAudience, tvChatroomLayoutFixed,
          tvChatroomLayoutFloat, tvChatroomLayoutLabel, tvChatroomLayoutPreview,
          tvChatroomModeAudience);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException although nothing was dereferenced; code that
    // catches a missing child must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
