/*
 * Wraps the live gift fragment layout so callers reach its avatar, join bar, gift list and two
 * text views through typed final fields instead of repeated lookups. Either inflate overload
 * builds the view tree and hands its root to bind, which resolves each child by ID and either
 * returns a filled binding or throws on the first one absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentLiveGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView civFansAvatar;

  @NonNull
  public final LinearLayout layoutFansJoinBar;

  @NonNull
  public final RecyclerView recycleLiveGift;

  @NonNull
  public final TextView tvFansHint;

  @NonNull
  public final TextView tvFansJoin;

  private FragmentLiveGiftBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView civFansAvatar, @NonNull LinearLayout layoutFansJoinBar,
      @NonNull RecyclerView recycleLiveGift, @NonNull TextView tvFansHint,
      @NonNull TextView tvFansJoin) {
    this.rootView = rootView;
    this.civFansAvatar = civFansAvatar;
    this.layoutFansJoinBar = layoutFansJoinBar;
    this.recycleLiveGift = recycleLiveGift;
    this.tvFansHint = tvFansHint;
    this.tvFansJoin = tvFansJoin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; inflating with attach false keeps root as the inflated
    // layout itself, which bind needs, rather than the parent an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_live_gift, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, so that
      // combination needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveGiftBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id naming the first
    // view not found, in field order.
    missingId: {
      id = R.id.civ_fans_avatar;
      CircleImageView civFansAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civFansAvatar == null) {
        break missingId;
      }

      id = R.id.layout_fans_join_bar;
      LinearLayout layoutFansJoinBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansJoinBar == null) {
        break missingId;
      }

      id = R.id.recycle_live_gift;
      RecyclerView recycleLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveGift == null) {
        break missingId;
      }

      id = R.id.tv_fans_hint;
      TextView tvFansHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFansHint == null) {
        break missingId;
      }

      id = R.id.tv_fans_join;
      TextView tvFansJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvFansJoin == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentLiveGiftBinding((LinearLayout) rootView, civFansAvatar, layoutFansJoinBar,
          recycleLiveGift, tvFansHint, tvFansJoin);
    }
    // Reached only through a break; getResourceName expands the numeric ID, so a missing
    // tv_fans_hint reads as the package prefix followed by id/tv_fans_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
