/*
 * Binds the item_my_video layout together with four required children; its RelativeLayout root
 * also serves as the rlMyVideo field. Both inflate overloads inflate unattached and hand the root
 * to bind. bind looks the children up by ID in a fixed order and throws, naming the first one it
 * cannot find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemMyVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMyTime;

  @NonNull
  public final ImageView ivMyVideo;

  @NonNull
  public final LinearLayout layoutTxt;

  @NonNull
  public final RelativeLayout rlMyVideo;

  @NonNull
  public final TextView tvMyTime;

  private ItemMyVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMyTime,
      @NonNull ImageView ivMyVideo, @NonNull LinearLayout layoutTxt,
      @NonNull RelativeLayout rlMyVideo, @NonNull TextView tvMyTime) {
    this.rootView = rootView;
    this.ivMyTime = ivMyTime;
    this.ivMyVideo = ivMyVideo;
    this.layoutTxt = layoutTxt;
    this.rlMyVideo = rlMyVideo;
    this.tvMyTime = tvMyTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached binding with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_my_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated view itself, not the parent, so the ID lookups are scoped to this
    // item.
    return bind(root);
  }

  @NonNull
  public static ItemMyVideoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.iv_my_time;
      ImageView ivMyTime = ViewBindings.findChildViewById(rootView, id);
      if (ivMyTime == null) {
        break missingId;
      }

      id = R.id.iv_my_video;
      ImageView ivMyVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivMyVideo == null) {
        break missingId;
      }

      id = R.id.layout_txt;
      LinearLayout layoutTxt = ViewBindings.findChildViewById(rootView, id);
      if (layoutTxt == null) {
        break missingId;
      }

      // rlMyVideo needs no lookup and is the same object as the root. It sits between lookups, so
      // id still holds layout_txt here, but this step never breaks, so that value is never
      // reported.
      RelativeLayout rlMyVideo = (RelativeLayout) rootView;

      id = R.id.tv_my_time;
      TextView tvMyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMyTime == null) {
        break missingId;
      }

      return new ItemMyVideoBinding((RelativeLayout) rootView, ivMyTime, ivMyVideo, layoutTxt,
          rlMyVideo, tvMyTime);
    }
    // Runs only after a break. The message appends the full resource name of the ID in id, such as
    // com.welratix.mingqu:id/tv_my_time when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
