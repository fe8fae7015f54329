/*
 * Binds the include_live_link_seat resource, whose root is a RelativeLayout, to twelve typed child
 * fields, including a CircleImageView and the project's TxCloudVideoContainer. The two inflate
 * overloads create the tree and delegate to bind, which looks up each child by id and builds the
 * instance through the private constructor, or throws naming the first id it could not find. The
 * fields are final and never reassigned, so one instance always refers to the same tree.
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
import com.welratix.mingqu.view.live.TxCloudVideoContainer;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeLiveLinkSeatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatarBg;

  @NonNull
  public final ImageView ivMikeSwitch;

  @NonNull
  public final CircleImageView ivSeatAvatar;

  @NonNull
  public final LinearLayout layoutSeatEmpty;

  @NonNull
  public final RelativeLayout rlAudienceAvatar;

  @NonNull
  public final RelativeLayout rlSeatMike;

  @NonNull
  public final TextView tvAnchorLabel;

  @NonNull
  public final TextView tvAudienceName;

  @NonNull
  public final TextView tvSeatHint;

  @NonNull
  public final TextView tvSeatLabel;

  @NonNull
  public final TextView tvSeatNum;

  /**
   * The layout's view under tx_audience_live must be a TxCloudVideoContainer or a subclass, or
   * binding fails.
   */
  @NonNull
  public final TxCloudVideoContainer txAudienceLive;

  private IncludeLiveLinkSeatBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatarBg,
      @NonNull ImageView ivMikeSwitch, @NonNull CircleImageView ivSeatAvatar,
      @NonNull LinearLayout layoutSeatEmpty, @NonNull RelativeLayout rlAudienceAvatar,
      @NonNull RelativeLayout rlSeatMike, @NonNull TextView tvAnchorLabel,
      @NonNull TextView tvAudienceName, @NonNull TextView tvSeatHint, @NonNull TextView tvSeatLabel,
      @NonNull TextView tvSeatNum, @NonNull TxCloudVideoContainer txAudienceLive) {
    this.rootView = rootView;
    this.ivAvatarBg = ivAvatarBg;
    this.ivMikeSwitch = ivMikeSwitch;
    this.ivSeatAvatar = ivSeatAvatar;
    this.layoutSeatEmpty = layoutSeatEmpty;
    this.rlAudienceAvatar = rlAudienceAvatar;
    this.rlSeatMike = rlSeatMike;
    this.tvAnchorLabel = tvAnchorLabel;
    this.tvAudienceName = tvAudienceName;
    this.tvSeatHint = tvSeatHint;
    this.tvSeatLabel = tvSeatLabel;
    this.tvSeatNum = tvSeatNum;
    this.txAudienceLive = txAudienceLive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root itself, typed narrower than View so callers need no cast.
    return rootView;
  }

  @NonNull
  public static IncludeLiveLinkSeatBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveLinkSeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the seat root itself; attaching is then done by
    // hand below, and attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.include_live_link_seat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveLinkSeatBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    // The label lets each failed lookup jump past the return straight to the error path, while id
    // keeps the failing value.
    missingId: {
      id = R.id.iv_avatar_bg;
      ImageView ivAvatarBg = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarBg == null) {
        break missingId;
      }

      id = R.id.iv_mike_switch;
      ImageView ivMikeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivMikeSwitch == null) {
        break missingId;
      }

      id = R.id.iv_seat_avatar;
      // The result type is inferred from the variable, so a view under iv_seat_avatar that is not
      // a CircleImageView throws ClassCastException here rather than reaching the null check.
      CircleImageView ivSeatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivSeatAvatar == null) {
        break missingId;
      }

      id = R.id.layout_seat_empty;
      LinearLayout layoutSeatEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeatEmpty == null) {
        break missingId;
      }

      id = R.id.rl_audience_avatar;
      RelativeLayout rlAudienceAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAudienceAvatar == null) {
        break missingId;
      }

      id = R.id.rl_seat_mike;
      RelativeLayout rlSeatMike = ViewBindings.findChildViewById(rootView, id);
      if (rlSeatMike == null) {
        break missingId;
      }

      id = R.id.tv_anchor_label;
      TextView tvAnchorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorLabel == null) {
        break missingId;
      }

      id = R.id.tv_audience_name;
      TextView tvAudienceName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceName == null) {
        break missingId;
      }

      id = R.id.tv_seat_hint;
      TextView tvSeatHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatHint == null) {
        break missingId;
      }

      id = R.id.tv_seat_label;
      TextView tvSeatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatLabel == null) {
        break missingId;
      }

      id = R.id.tv_seat_num;
      TextView tvSeatNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatNum == null) {
        break missingId;
      }

      id = R.id.tx_audience_live;
      // Reached only when the eleven lookups before it succeeded; a missing tx_audience_live is
      // therefore reported only if every other child exists.
      TxCloudVideoContainer txAudienceLive = ViewBindings.findChildViewById(rootView, id);
      if (txAudienceLive == null) {
        break missingId;
      }

      // The root cast runs after all lookups, so a root of the wrong type is found only once every
      // child is present.
      return new IncludeLiveLinkSeatBinding((RelativeLayout) rootView, ivAvatarBg, ivMikeSwitch,
          ivSeatAvatar, layoutSeatEmpty, rlAudienceAvatar, rlSeatMike, tvAnchorLabel,
          tvAudienceName, tvSeatHint, tvSeatLabel, tvSeatNum, txAudienceLive);
    }
    // The id's resource name, rather than its integer, goes into the message to identify the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
