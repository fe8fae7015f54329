/*
 * Binds the fragment_live_list layout: a RelativeLayout root holding one RecyclerView. inflate
 * builds the view tree and passes the root to bind, which finds recycle_live_list among the root's
 * descendants and either returns the binding or throws a NullPointerException naming that id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentLiveListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found below the root, unlike FragmentHomeFollowBinding, where the list is the root itself.
   */
  @NonNull
  public final RecyclerView recycleLiveList;

  private FragmentLiveListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recycleLiveList) {
    this.rootView = rootView;
    this.recycleLiveList = recycleLiveList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveListBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the exception can only ever name recycle_live_list.
    missingId: {
      id = R.id.recycle_live_list;
      RecyclerView recycleLiveList = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveList == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentLiveListBinding((RelativeLayout) rootView, recycleLiveList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
