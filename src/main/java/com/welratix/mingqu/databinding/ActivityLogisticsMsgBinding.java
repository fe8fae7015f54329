/*
 * Binds the logistics message layout's views to typed fields. inflate builds the tree from
 * R.layout.activity_logistics_msg, and bind checks four required children in order, wrapping the
 * included title in its own binding before passing everything to the private constructor. A
 * missing id stops bind with a NullPointerException that names that id.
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

public final class ActivityLogisticsMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding, not a raw view, so the title's children are reached as fields of
   * includeTitle.
   */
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

  private ActivityLogisticsMsgBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityLogisticsMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogisticsMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same attach pattern as above: the parent only shapes layout params, and attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_logistics_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogisticsMsgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Wraps the include's root right after its null check, so the nested binding is built before
      // the remaining lookups run; if a later id is missing, that binding is discarded with the
      // rest.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_not;
      LinearLayout layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      // The root is taken as main by cast, so rootView must be a ConstraintLayout or this line
      // throws ClassCastException.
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

      return new ActivityLogisticsMsgBinding((ConstraintLayout) rootView, binding_includeTitle,
          layoutNot, main, recyclerMsg, swipeLoad);
    }
    // id still holds the last value assigned, so the message names exactly the view whose lookup
    // failed; for example, if only layout_not is absent, the message ends with id/layout_not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
