/*
 * Binds the friend message banner layout: a ConstraintLayout root holding a rounded head image,
 * five text views and a background image view. inflate builds the view tree and passes its root to
 * bind, which looks up all seven children by ID in a fixed order and either returns a binding
 * holding all of them or throws naming the first one it could not find. After construction every
 * field is non-null and final, so callers can update the banner's texts and images without further
 * lookups or null checks.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewFriendMessageBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup result is assigned to this rounded image type, so a view of another type at
   * img_head fails in bind with ClassCastException.
   */
  @NonNull
  public final RoundedImageView imgHead;

  @NonNull
  public final TextView tvFriendMessageBannerContent;

  @NonNull
  public final TextView tvFriendMessageBannerLive;

  @NonNull
  public final TextView tvFriendMessageBannerName;

  @NonNull
  public final TextView tvFriendMessageBannerStates;

  @NonNull
  public final TextView tvFriendMessageBannerTip;

  @NonNull
  public final ImageView viewBg;

  private ViewFriendMessageBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView imgHead, @NonNull TextView tvFriendMessageBannerContent,
      @NonNull TextView tvFriendMessageBannerLive, @NonNull TextView tvFriendMessageBannerName,
      @NonNull TextView tvFriendMessageBannerStates, @NonNull TextView tvFriendMessageBannerTip,
      @NonNull ImageView viewBg) {
    this.rootView = rootView;
    this.imgHead = imgHead;
    this.tvFriendMessageBannerContent = tvFriendMessageBannerContent;
    this.tvFriendMessageBannerLive = tvFriendMessageBannerLive;
    this.tvFriendMessageBannerName = tvFriendMessageBannerName;
    this.tvFriendMessageBannerStates = tvFriendMessageBannerStates;
    this.tvFriendMessageBannerTip = tvFriendMessageBannerTip;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFriendMessageBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout_ attributes are not turned into layout params, so
    // the caller must supply params when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFriendMessageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here. Attaching happens through addView
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.view_friend_message_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFriendMessageBannerBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing ID is reported by name.
    int id;
    // Each failed check breaks out of this block to the throw below. id is assigned before every
    // lookup, so it always names the view that was missing.
    missingId: {
      // The lookup order decides which ID is reported: if both img_head and view_bg are missing,
      // only img_head appears in the message.
      id = R.id.img_head;
          RoundedImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.tv_friend_message_banner_content;
          TextView tvFriendMessageBannerContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendMessageBannerContent == null) {
        break missingId;
      }

      id = R.id.tv_friend_message_banner_live;
          TextView tvFriendMessageBannerLive = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendMessageBannerLive == null) {
        break missingId;
      }

      id = R.id.tv_friend_message_banner_name;
          TextView tvFriendMessageBannerName = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendMessageBannerName == null) {
        break missingId;
      }

      id = R.id.tv_friend_message_banner_states;
          TextView tvFriendMessageBannerStates = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendMessageBannerStates == null) {
        break missingId;
      }

      id = R.id.tv_friend_message_banner_tip;
          TextView tvFriendMessageBannerTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendMessageBannerTip == null) {
        break missingId;
      }

      id = R.id.view_bg;
          ImageView viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all seven children are found. A root of
      // another type fails here with ClassCastException instead of the missing-view exception.
      return new ViewFriendMessageBannerBinding((ConstraintLayout) rootView, imgHead,
              tvFriendMessageBannerContent, tvFriendMessageBannerLive, tvFriendMessageBannerName,
              tvFriendMessageBannerStates, tvFriendMessageBannerTip, viewBg);
    }
    // The package-qualified resource name, for example ending in
    // ":id/tv_friend_message_banner_tip", makes the message point at the layout ID rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
