/*
 * Binds the work-detail screen's layout, a RelativeLayout root holding a back ImageView and a
 * RomScrollInterceptRecyclerView, to typed fields. The inflate overloads inflate it and pass the
 * root to bind, which finds the two children by id and casts the root for rlWorkDetail. It throws
 * a NullPointerException naming the first id not found.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.RomScrollInterceptRecyclerView;

public final class TuiActivityWorkDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RomScrollInterceptRecyclerView recycleWorkDetail;

  /**
   * The root itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlWorkDetail;

  private TuiActivityWorkDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RomScrollInterceptRecyclerView recycleWorkDetail,
      @NonNull RelativeLayout rlWorkDetail) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycleWorkDetail = recycleWorkDetail;
    this.rlWorkDetail = rlWorkDetail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiActivityWorkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiActivityWorkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so the inflated root comes back; addView attaches when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tui_activity_work_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiActivityWorkDetailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recycle_work_detail;
      // The typed assignment throws ClassCastException if the layout holds another view class
      // under this id.
      RomScrollInterceptRecyclerView recycleWorkDetail = ViewBindings.findChildViewById(rootView, id);
      if (recycleWorkDetail == null) {
        break missingId;
      }

      // Cast instead of looked up, since findChildViewById does not match the root; a
      // non-RelativeLayout root throws ClassCastException here.
      RelativeLayout rlWorkDetail = (RelativeLayout) rootView;

      return new TuiActivityWorkDetailBinding((RelativeLayout) rootView, ivBack, recycleWorkDetail,
          rlWorkDetail);
    }
    // Reports only the first missing id: with iv_back missing, the message ends in id/iv_back even
    // if recycle_work_detail is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
