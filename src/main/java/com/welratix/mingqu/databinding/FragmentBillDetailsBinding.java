/*
 * Binds the fragment_bill_details layout, a SmartRefreshLayout root wrapping a RecyclerView, to
 * two final fields. bind requires only recycle_bill_details to be found. The refresh container is
 * the root itself, so swipeLoadRefresh and getRoot() return the same object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentBillDetailsBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recycleBillDetails;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  private FragmentBillDetailsBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView recycleBillDetails, @NonNull SmartRefreshLayout swipeLoadRefresh) {
    this.rootView = rootView;
    this.recycleBillDetails = recycleBillDetails;
    this.swipeLoadRefresh = swipeLoadRefresh;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBillDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBillDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bill_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBillDetailsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds that view's resource id.
    int id;
    // Only one child is looked up, so the only id this block can exit with is
    // R.id.recycle_bill_details.
    missingId: {
      id = R.id.recycle_bill_details;
      RecyclerView recycleBillDetails = ViewBindings.findChildViewById(rootView, id);
      if (recycleBillDetails == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only at
      // descendants; a root of another type throws ClassCastException here.
      SmartRefreshLayout swipeLoadRefresh = (SmartRefreshLayout) rootView;

      return new FragmentBillDetailsBinding((SmartRefreshLayout) rootView, recycleBillDetails,
          swipeLoadRefresh);
    }
    // Reached only when the RecyclerView is absent; the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
