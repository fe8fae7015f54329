/*
 * Binds the item_share_friend_more layout, whose root is a LinearLayout, to its circular avatar
 * and two text views. inflate reads the layout and hands the root to bind. bind looks up the three
 * IDs in order and either builds the binding or throws, naming the first ID it could not find.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemShareFriendMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendShare;

  private ItemShareFriendMoreBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull TextView tvName, @NonNull TextView tvSendShare) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.tvName = tvName;
    this.tvSendShare = tvSendShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareFriendMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareFriendMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached afterwards, so parent only supplies layout params
    // unless attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.item_share_friend_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareFriendMoreBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID so it can be reported below.
    int id;
    missingId: {
      // Each lookup stores its ID before searching, so after a break id names the absent view. For
      // example, a layout with civ_avatar but without tv_name reports tv_name, and tv_send_share
      // is never checked.
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_send_share;
      TextView tvSendShare = ViewBindings.findChildViewById(rootView, id);
      if (tvSendShare == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three views are found, so a root of another type
      // gives a ClassCastException rather than a missing-view error.
      return new ItemShareFriendMoreBinding((LinearLayout) rootView, civAvatar, tvName,
          tvSendShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
