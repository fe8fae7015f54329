/*
 * Gives typed access to the item_search_all_live layout: an avatar, a rounded cover image, and
 * labels for audience count, live state, live text and user name, all under a RelativeLayout root.
 * The inflate overloads build the view tree and pass it to bind. bind checks six child IDs in a
 * fixed order and either returns a fully populated binding or throws, so no field is ever left
 * null. All fields are final and are set only by the private constructor.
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
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemSearchAllLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civUserAvatar;

  @NonNull
  public final RoundedImageView rivLiveCover;

  @NonNull
  public final TextView tvAudienceNum;

  @NonNull
  public final TextView tvLiveState;

  @NonNull
  public final TextView tvLiveTxt;

  @NonNull
  public final TextView tvUserName;

  private ItemSearchAllLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civUserAvatar, @NonNull RoundedImageView rivLiveCover,
      @NonNull TextView tvAudienceNum, @NonNull TextView tvLiveState, @NonNull TextView tvLiveTxt,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.civUserAvatar = civUserAvatar;
    this.rivLiveCover = rivLiveCover;
    this.tvAudienceNum = tvAudienceNum;
    this.tvLiveState = tvLiveState;
    this.tvLiveTxt = tvLiveTxt;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchAllLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchAllLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view. The parent, when given, only
    // supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.item_search_all_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchAllLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found. For example, if only riv_live_cover is absent, id is R.id.riv_live_cover when
    // the break happens, and the four later lookups never run.
    missingId: {
      id = R.id.civ_user_avatar;
      CircleImageView civUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civUserAvatar == null) {
        break missingId;
      }

      id = R.id.riv_live_cover;
      RoundedImageView rivLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (rivLiveCover == null) {
        break missingId;
      }

      id = R.id.tv_audience_num;
      TextView tvAudienceNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceNum == null) {
        break missingId;
      }

      id = R.id.tv_live_state;
      TextView tvLiveState = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tv_live_txt;
      TextView tvLiveTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTxt == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new ItemSearchAllLiveBinding((RelativeLayout) rootView, civUserAvatar, rivLiveCover,
          tvAudienceNum, tvLiveState, tvLiveTxt, tvUserName);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception
    // message carries a readable view name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
