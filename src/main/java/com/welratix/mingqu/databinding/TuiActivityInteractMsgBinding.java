/*
 * Gives typed access to the views of the tui_activity_interact_msg layout. Both inflate overloads
 * build that layout and pass its root to bind. bind casts the root to ConstraintLayout, finds each
 * required child by ID, wraps the include_title view in IncludeTopTitleBinding, and hands
 * everything to the private constructor. If any child is absent, bind throws instead of returning
 * a partly filled binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class TuiActivityInteractMsgBinding implements ViewBinding {
  /**
   * Returned by getRoot; the public main field holds the same object, because bind passes the root
   * for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final LinearLayout layoutNot;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView recyclerMsg;

  @NonNull
  public final SmartRefreshLayout swipeLoad;

  private TuiActivityInteractMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull LinearLayout layoutNot,
      @NonNull ConstraintLayout main, @NonNull RecyclerView recyclerMsg,
      @NonNull SmartRefreshLayout swipeLoad) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.layoutNot = layoutNot;
    this.main = main;
    this.recyclerMsg = recyclerMsg;
    this.swipeLoad = swipeLoad;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiActivityInteractMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivityInteractMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is what
    // bind needs. A non-null parent still supplies layout params. A true attachToParent requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.tui_activity_interact_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivityInteractMsgBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the first view ID that was not found.
    int id;
    missingId: {
      id = R.id.include_title;
      // Lookups run in a fixed order and stop at the first null. If both layout_not and
      // recycler_msg were absent, only layout_not would be reported.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_not;
      LinearLayout layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.recycler_msg;
      RecyclerView recyclerMsg = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMsg == null) {
        break missingId;
      }

      id = R.id.swipe_load;
      SmartRefreshLayout swipeLoad = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoad == null) {
        break missingId;
      }

      return new TuiActivityInteractMsgBinding((ConstraintLayout) rootView,
          binding_includeTitle, layoutNot, main, recyclerMsg, swipeLoad);
    }
    // A missing swipe_load, for example, yields a message ending in a name of the form
    // package:id/swipe_load, which is the form getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
