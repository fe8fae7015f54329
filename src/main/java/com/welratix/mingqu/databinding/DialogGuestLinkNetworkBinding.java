/*
 * Binds the guest link-network warning dialog, a LinearLayout with a cancel text view plus warning
 * tab and title text views. inflate produces the root and hands it to bind. bind resolves
 * tv_cancel, tv_warn_tab and tv_warn_title in order and builds the binding once all three are
 * found.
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

/** ViewBinding for {@code R.layout.dialog_guest_link_network}. */
public final class DialogGuestLinkNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvWarnTab;

  @NonNull
  public final TextView tvWarnTitle;

  private DialogGuestLinkNetworkBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvWarnTab, @NonNull TextView tvWarnTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvWarnTab = tvWarnTab;
    this.tvWarnTitle = tvWarnTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuestLinkNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuestLinkNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, while attachment is left to the check
    // below.
    View root = inflater.inflate(R.layout.dialog_guest_link_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuestLinkNetworkBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this block either by returning the binding or by a break, never by running
    // past its end.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_warn_tab;
      TextView tvWarnTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnTab == null) {
        break missingId;
      }

      id = R.id.tv_warn_title;
      TextView tvWarnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnTitle == null) {
        break missingId;
      }

      return new DialogGuestLinkNetworkBinding((LinearLayout) rootView, tvCancel, tvWarnTab,
          tvWarnTitle);
    }
    // The id that triggered the break, for example tv_warn_tab when only tv_cancel was found, is
    // converted to its resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
