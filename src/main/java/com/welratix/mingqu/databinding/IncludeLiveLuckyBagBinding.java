/*
 * Binds the include_live_lucky_bag resource, a RelativeLayout root with two looked-up children,
 * where bind treats the root itself as layoutLuckyBag and the inflate overloads delegate to bind.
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

public final class IncludeLiveLuckyBagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, so getRoot() and this field refer to one view.
   */
  @NonNull
  public final RelativeLayout layoutLuckyBag;

  @NonNull
  public final RelativeLayout rlLuckyBag;

  @NonNull
  public final TextView tvCountdown;

  private IncludeLiveLuckyBagBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutLuckyBag, @NonNull RelativeLayout rlLuckyBag,
      @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.layoutLuckyBag = layoutLuckyBag;
    this.rlLuckyBag = rlLuckyBag;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveLuckyBagBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveLuckyBagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_live_lucky_bag, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveLuckyBagBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The root carries this view's id, so it is cast, not looked up, and can never be the
      // missing view; a root that is not a RelativeLayout throws ClassCastException before any
      // child lookup.
      RelativeLayout layoutLuckyBag = (RelativeLayout) rootView;

      id = R.id.rl_lucky_bag;
      RelativeLayout rlLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (rlLuckyBag == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as layoutLuckyBag, so both fields hold one
      // object.
      return new IncludeLiveLuckyBagBinding((RelativeLayout) rootView, layoutLuckyBag, rlLuckyBag,
          tvCountdown);
    }
    // id still holds whichever of rl_lucky_bag or tv_countdown failed, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
