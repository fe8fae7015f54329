/*
 * Binds the views of the activity_new_fans layout into typed fields, so an activity can reach them
 * without repeated lookups. Callers either inflate the layout through one of the inflate
 * overloads, which end in bind, or pass an already inflated root straight to bind. bind resolves
 * the title include, the list and the refresh layout by ID, and throws if any is absent, naming
 * the missing resource.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityNewFansBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final RecyclerView recycleNewFans;

  /**
   * Refers to the same RelativeLayout object as rootView, not to a separate child view.
   */
  @NonNull
  public final RelativeLayout rlMagnifyPicture;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  private ActivityNewFansBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull RecyclerView recycleNewFans,
      @NonNull RelativeLayout rlMagnifyPicture, @NonNull SmartRefreshLayout swipeLoadRefresh) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.recycleNewFans = recycleNewFans;
    this.rlMagnifyPicture = rlMagnifyPicture;
    this.swipeLoadRefresh = swipeLoadRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewFansBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false yields a detached tree, ready to hand to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewFansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a given parent only supplies layout params; the view is added
    // to it below only when asked.
    View root = inflater.inflate(R.layout.activity_new_fans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewFansBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Wraps the included title bar view in its own generated binding class.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.recycle_new_fans;
      RecyclerView recycleNewFans = ViewBindings.findChildViewById(rootView, id);
      if (recycleNewFans == null) {
        break missingId;
      }

      RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

      id = R.id.swipe_load_refresh;
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      return new ActivityNewFansBinding((RelativeLayout) rootView, binding_includeTitle,
          recycleNewFans, rlMagnifyPicture, swipeLoadRefresh);
    }
    // id still holds the ID of the failed lookup, because each check assigns it before searching;
    // a missing swipe_load_refresh, for example, reports that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
