/*
 * Binds the fragment_home_follow layout, whose whole tree is a single RecyclerView. bind does no
 * id lookup: it checks the view for null and uses it both as the root and as recycleLiveList.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class FragmentHomeFollowBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, so an adapter or layout manager set here also applies to getRoot().
   */
  @NonNull
  public final RecyclerView recycleLiveList;

  private FragmentHomeFollowBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycleLiveList) {
    this.rootView = rootView;
    this.recycleLiveList = recycleLiveList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeFollowBinding bind(@NonNull View rootView) {
    // With no children to find, a null root is the only failure; it throws a NullPointerException
    // with the message rootView instead of a missing-id message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting throws ClassCastException if the layout root is not a RecyclerView.
    RecyclerView recycleLiveList = (RecyclerView) rootView;

    return new FragmentHomeFollowBinding((RecyclerView) rootView, recycleLiveList);
  }
}
