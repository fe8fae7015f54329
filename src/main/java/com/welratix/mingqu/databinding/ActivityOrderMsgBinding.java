/*
 * Binds the views of the order message screen's layout to typed fields, so callers reach the title
 * bar, the empty-state layout, the message list and the refresh container without their own
 * lookups. Each inflate builds the view tree detached, optionally adds it to the parent, then
 * passes it to bind. bind finds each child by id and builds the binding only when all of them
 * exist. The root must be a ConstraintLayout, since bind casts it to that type and also exposes it
 * as main.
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

public final class ActivityOrderMsgBinding implements ViewBinding {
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

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private ActivityOrderMsgBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityOrderMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the root is added at most once, by addView below;
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_order_msg, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderMsgBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id below.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included title gets its own binding, which checks its own children and can throw as
      // well.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_not;
      LinearLayout layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      // main needs no lookup: it is the root itself, so one object fills both rootView and main.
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

      return new ActivityOrderMsgBinding((ConstraintLayout) rootView, binding_includeTitle, layoutNot,
          main, recyclerMsg, swipeLoad);
    }
    // id holds the last id set before the break, for example R.id.recycler_msg when the list is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
