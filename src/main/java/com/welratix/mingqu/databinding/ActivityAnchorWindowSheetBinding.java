/*
 * Binds the anchor window sheet layout to typed fields. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind finds the flutter container, the included shop
 * live window and the video container by id, so a returned binding always holds all three. The
 * included layout gets its own nested binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;

public final class ActivityAnchorWindowSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flutterContainer;

  @NonNull
  public final IncludeShopLiveWindowBinding includeShopLiveWindow;

  @NonNull
  public final TxCloudVideoContainer txLive;

  private ActivityAnchorWindowSheetBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flutterContainer,
      @NonNull IncludeShopLiveWindowBinding includeShopLiveWindow,
      @NonNull TxCloudVideoContainer txLive) {
    this.rootView = rootView;
    this.flutterContainer = flutterContainer;
    this.includeShopLiveWindow = includeShopLiveWindow;
    this.txLive = txLive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnchorWindowSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's params are not resolved against a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnchorWindowSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the layout root, not the parent, is what gets bound. When
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_anchor_window_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnchorWindowSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.flutter_container;
      FrameLayout flutterContainer = ViewBindings.findChildViewById(rootView, id);
      if (flutterContainer == null) {
        break missingId;
      }

      id = R.id.include_shop_live_window;
      View includeShopLiveWindow = ViewBindings.findChildViewById(rootView, id);
      if (includeShopLiveWindow == null) {
        break missingId;
      }
      // The include's root is bound by its own binding class, which can throw for its own missing
      // children before tx_live is checked.
      IncludeShopLiveWindowBinding binding_includeShopLiveWindow = IncludeShopLiveWindowBinding.bind(includeShopLiveWindow);

      id = R.id.tx_live;
      TxCloudVideoContainer txLive = ViewBindings.findChildViewById(rootView, id);
      if (txLive == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityAnchorWindowSheetBinding((FrameLayout) rootView, flutterContainer,
          binding_includeShopLiveWindow, txLive);
    }
    // getResourceName turns the first missing view's id into its full resource name, so the
    // exception message names the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
