/*
 * Gives typed access to the dialog_live_gift layout: a RelativeLayout root with one SwitchCompat
 * and one TextView. Both inflate overloads funnel into bind, which looks the two children up by id
 * and fails at once if either is missing, so a constructed binding never holds a null view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveGiftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat switchLiveGift;

  @NonNull
  public final TextView tvLiveGift;

  private DialogLiveGiftBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat switchLiveGift, @NonNull TextView tvLiveGift) {
    this.rootView = rootView;
    this.switchLiveGift = switchLiveGift;
    this.tvLiveGift = tvLiveGift;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_live_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveGiftBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.switch_live_gift;
      // findChildViewById is generic, so the unchecked cast happens at this assignment; a view
      // with this id that is not a SwitchCompat fails with ClassCastException rather than a
      // missing-id error.
      SwitchCompat switchLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveGift == null) {
        break missingId;
      }

      id = R.id.tv_live_gift;
      TextView tvLiveGift = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveGift == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after both lookups have passed.
      return new DialogLiveGiftBinding((RelativeLayout) rootView, switchLiveGift, tvLiveGift);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
