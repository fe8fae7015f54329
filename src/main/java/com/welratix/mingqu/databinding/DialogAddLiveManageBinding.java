/*
 * Gives typed access to the views of the dialog_add_live_manage layout under a LinearLayout root:
 * a back image, a RecyclerView, a SmartRefreshLayout and a search text. The inflate overloads
 * inflate the layout and pass its root to bind. bind resolves the four children in a fixed order
 * and throws on the first that is absent; otherwise it constructs the instance. Code that shows
 * the dialog attaches getRoot itself.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogAddLiveManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recycleFans;

  /**
   * Typed as the SmartRefreshLayout widget from the refresh library; the lookup in bind must find
   * a view of this class.
   */
  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  @NonNull
  public final TextView tvFansSearch;

  /**
   * Reached only from bind, once all four views have been found.
   */
  private DialogAddLiveManageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView recycleFans, @NonNull SmartRefreshLayout swipeLoadRefresh,
      @NonNull TextView tvFansSearch) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycleFans = recycleFans;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvFansSearch = tvFansSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddLiveManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddLiveManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's root for bind.
    View root = inflater.inflate(R.layout.dialog_add_live_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddLiveManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if recycle_fans is absent, iv_back resolves, id becomes R.id.recycle_fans, the
    // lookup returns null, and control breaks to the error with that id.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recycle_fans;
      RecyclerView recycleFans = ViewBindings.findChildViewById(rootView, id);
      if (recycleFans == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      // The type comes from the assignment target; if the view with this id is of another class,
      // the implicit cast throws ClassCastException at this line.
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_fans_search;
      TextView tvFansSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvFansSearch == null) {
        break missingId;
      }

      // The root element must be a LinearLayout for this cast.
      return new DialogAddLiveManageBinding((LinearLayout) rootView, ivBack, recycleFans,
          swipeLoadRefresh, tvFansSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null return, so callers never get an instance with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
