/*
 * Holds typed references to the views of the item_recommend_live layout: a circular anchor image,
 * a living container, and anchor-name and living labels under a RelativeLayout root. Either
 * inflate overload builds the layout and hands it to bind. bind resolves each child by ID, and
 * only after all are found does it build the binding through the private constructor, so every
 * public field is non-null once an instance exists. Code that inflates the layout elsewhere can
 * call bind directly on the root view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemRecommendLiveBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to RelativeLayout, so a root of another type
   * fails with ClassCastException before this field is ever set.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civLiveAnchor;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final TextView tvAnchorName;

  @NonNull
  public final TextView tvLiving;

  private ItemRecommendLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civLiveAnchor, @NonNull RelativeLayout rlLiving,
      @NonNull TextView tvAnchorName, @NonNull TextView tvLiving) {
    this.rootView = rootView;
    this.civLiveAnchor = civLiveAnchor;
    this.rlLiving = rlLiving;
    this.tvAnchorName = tvAnchorName;
    this.tvLiving = tvLiving;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root can take its layout params, but the inflater is always told
    // false so it never attaches. Attaching is left to the next step, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommend_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.civ_live_anchor;
      CircleImageView civLiveAnchor = ViewBindings.findChildViewById(rootView, id);
      if (civLiveAnchor == null) {
        break missingId;
      }

      id = R.id.rl_living;
      RelativeLayout rlLiving = ViewBindings.findChildViewById(rootView, id);
      if (rlLiving == null) {
        break missingId;
      }

      id = R.id.tv_anchor_name;
      TextView tvAnchorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorName == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      return new ItemRecommendLiveBinding((RelativeLayout) rootView, civLiveAnchor, rlLiving,
          tvAnchorName, tvLiving);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
