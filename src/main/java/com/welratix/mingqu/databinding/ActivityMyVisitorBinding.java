/*
 * Binds the activity_my_visitor layout: a back image, a RecyclerView and two text views, plus the
 * root, which is exposed both through getRoot and as rlMagnifyPicture. inflate delegates to bind,
 * which looks up the four descendants in order and throws naming the first absent id. A returned
 * binding therefore has every field set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityMyVisitorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Only the reference is held; nothing in this binding sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recycleMyVisitor;

  @NonNull
  public final RelativeLayout rlMagnifyPicture;

  @NonNull
  public final TextView tvHit;

  @NonNull
  public final TextView tvNoMore;

  private ActivityMyVisitorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView recycleMyVisitor, @NonNull RelativeLayout rlMagnifyPicture,
      @NonNull TextView tvHit, @NonNull TextView tvNoMore) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycleMyVisitor = recycleMyVisitor;
    this.rlMagnifyPicture = rlMagnifyPicture;
    this.tvHit = tvHit;
    this.tvNoMore = tvNoMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyVisitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, and the root is added by hand below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_visitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyVisitorBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recycle_my_visitor;
      RecyclerView recycleMyVisitor = ViewBindings.findChildViewById(rootView, id);
      if (recycleMyVisitor == null) {
        break missingId;
      }

      // The root itself, not a descendant: it needs no id and cannot be missing, so it sits
      // between lookups without touching id.
      RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

      id = R.id.tv_hit;
      TextView tvHit = ViewBindings.findChildViewById(rootView, id);
      if (tvHit == null) {
        break missingId;
      }

      id = R.id.tv_no_more;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; both casts refer to one object, so rootView
      // and rlMagnifyPicture are identical in every binding.
      return new ActivityMyVisitorBinding((RelativeLayout) rootView, ivBack, recycleMyVisitor,
          rlMagnifyPicture, tvHit, tvNoMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
