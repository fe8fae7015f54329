/*
 * Binds the premium plan layout's views into typed fields. inflate loads the layout without
 * attaching it, optionally adds it to the parent, and then calls bind. bind looks up each required
 * child by id, wraps the included title in its own binding, and uses the root itself for both
 * rootView and main. If any lookup fails, bind throws instead of returning a partly filled
 * binding.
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

/**
 * 高级套餐界面（ViewBinding）
 *
 * <p>展示套餐列表、支持刷新，以及空态提示。
 */
public final class ActivityPremiumPlanBinding implements ViewBinding {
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

  private ActivityPremiumPlanBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityPremiumPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root is inflated without a container, so its own layout
    // parameters are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding by hand still lets the parent shape the layout
    // parameters, while bind gets the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_premium_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumPlanBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included title is wrapped in its own binding, so its children are reached through
      // includeTitle rather than looked up here.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_not;
      LinearLayout layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      // main is the same object as rootView, so getRoot() and main return one ConstraintLayout;
      // the cast relies on the layout's root being that type.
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

      return new ActivityPremiumPlanBinding((ConstraintLayout) rootView, binding_includeTitle,
          layoutNot, main, recyclerMsg, swipeLoad);
    }
    // id still holds the last id tried, so if recycler_msg is absent the message carries the
    // resource name for R.id.recycler_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
