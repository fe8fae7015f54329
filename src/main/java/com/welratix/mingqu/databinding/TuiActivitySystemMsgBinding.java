/*
 * Binds the system-message list screen's layout to typed fields. An inflate overload inflates the
 * layout and passes its root to bind, which finds each required child, wraps the included title
 * view in its own IncludeTopTitleBinding, and builds the instance. A child not found ends the
 * lookups with a NullPointerException naming its id.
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

public final class TuiActivitySystemMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built in bind from the included title view, not the raw view.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final LinearLayout layoutNot;

  /**
   * The root cast to ConstraintLayout, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView recyclerMsg;

  @NonNull
  public final SmartRefreshLayout swipeLoad;

  private TuiActivitySystemMsgBinding(@NonNull ConstraintLayout rootView,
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
  public static TuiActivitySystemMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivitySystemMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so the inflater returns the inflated root itself; parent only lends layout
    // params, and addView below attaches when asked.
    View root = inflater.inflate(R.layout.tui_activity_system_msg, parent, false);
    // A null parent with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivitySystemMsgBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Any exception from IncludeTopTitleBinding.bind propagates from here, before layout_not and
      // the later ids are looked up.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_not;
      LinearLayout layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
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

      return new TuiActivitySystemMsgBinding((ConstraintLayout) rootView, binding_includeTitle,
          layoutNot, main, recyclerMsg, swipeLoad);
    }
    // Names the first id not found: a missing recycler_msg with include_title and layout_not
    // present gives a message ending in id/recycler_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
