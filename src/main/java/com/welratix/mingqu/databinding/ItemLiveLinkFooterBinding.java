/*
 * Wraps the item_live_link_footer layout, whose root is itself a TextView. bind therefore performs
 * no id lookup and exposes that one view both as the root and as tvLinkFooter.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ItemLiveLinkFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, because bind passes the one view for both.
   */
  @NonNull
  public final TextView tvLinkFooter;

  private ItemLiveLinkFooterBinding(@NonNull TextView rootView, @NonNull TextView tvLinkFooter) {
    this.rootView = rootView;
    this.tvLinkFooter = tvLinkFooter;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveLinkFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveLinkFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_link_footer, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveLinkFooterBinding bind(@NonNull View rootView) {
    // A null root would pass both casts unchanged, so it is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the layout root is not a TextView.
    TextView tvLinkFooter = (TextView) rootView;

    return new ItemLiveLinkFooterBinding((TextView) rootView, tvLinkFooter);
  }
}
