/*
 * Inflates or wraps the recommend-header layout, exposing the root LinearLayout and its "more"
 * text view. bind needs only one lookup, so it checks that single child directly and throws naming
 * its id when absent.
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

public final class IncludeShopWindowRecommendHeaderBinding implements ViewBinding {
  /**
   * This holds the same object as layoutRecommendHeader, because the header layout is the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRecommendHeader;

  @NonNull
  public final TextView tvRecommendMore;

  private IncludeShopWindowRecommendHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRecommendHeader, @NonNull TextView tvRecommendMore) {
    this.rootView = rootView;
    this.layoutRecommendHeader = layoutRecommendHeader;
    this.tvRecommendMore = tvRecommendMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeShopWindowRecommendHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeShopWindowRecommendHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the header root rather than the parent; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.include_shop_window_recommend_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeShopWindowRecommendHeaderBinding bind(@NonNull View rootView) {
    // The cast runs before the child lookup, so a root of the wrong type fails with
    // ClassCastException before the missing-child check is reached.
    LinearLayout layoutRecommendHeader = (LinearLayout) rootView;

    int id = R.id.tv_recommend_more;
    // A null here means no view with this id exists below the root.
    TextView tvRecommendMore = ViewBindings.findChildViewById(rootView, id);
    if (tvRecommendMore == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new IncludeShopWindowRecommendHeaderBinding((LinearLayout) rootView,
        layoutRecommendHeader, tvRecommendMore);
  }
}
