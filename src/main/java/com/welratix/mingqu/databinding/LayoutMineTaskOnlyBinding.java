/*
 * Wraps the layout_mine_task_only layout: inflate builds the tree and passes it to bind, which
 * requires two TextView children and stores them with the LinearLayout root. If either ID is not
 * found, no instance is built and a NullPointerException names the missing ID.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 僅任務卡片佈局
 */
public final class LayoutMineTaskOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTaskOnlySub;

  @NonNull
  public final TextView tvTaskOnlyTitle;

  private LayoutMineTaskOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTaskOnlySub, @NonNull TextView tvTaskOnlyTitle) {
    this.rootView = rootView;
    this.tvTaskOnlySub = tvTaskOnlySub;
    this.tvTaskOnlyTitle = tvTaskOnlyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMineTaskOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMineTaskOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply only layout params; addView then
    // attaches, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_mine_task_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineTaskOnlyBinding bind(@NonNull View rootView) {
    // Lookups run tv_task_only_sub first, then tv_task_only_title, and id keeps the one being
    // tried: if tv_task_only_sub is absent, the break fires with id still at it and the title is
    // never searched.
    int id;
    missingId: {
      id = R.id.tv_task_only_sub;
      TextView tvTaskOnlySub = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskOnlySub == null) {
        break missingId;
      }

      id = R.id.tv_task_only_title;
      TextView tvTaskOnlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskOnlyTitle == null) {
        break missingId;
      }

      return new LayoutMineTaskOnlyBinding((LinearLayout) rootView, tvTaskOnlySub, tvTaskOnlyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
