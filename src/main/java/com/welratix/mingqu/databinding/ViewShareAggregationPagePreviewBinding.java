/*
 * Binds the view_share_aggregation_page_preview layout. inflate creates the view tree and hands
 * its root to bind, which finds the cover image, description text and title text by ID. bind then
 * wraps them, with the LinearLayout root, in a binding whose fields cannot be reassigned. If any
 * child is missing, bind throws an exception naming the absent ID instead of returning a partial
 * binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ViewShareAggregationPagePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAggregationCover;

  @NonNull
  public final TextView tvAggregationDescription;

  @NonNull
  public final TextView tvAggregationTitle;

  private ViewShareAggregationPagePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAggregationCover, @NonNull TextView tvAggregationDescription,
      @NonNull TextView tvAggregationTitle) {
    this.rootView = rootView;
    this.ivAggregationCover = ivAggregationCover;
    this.tvAggregationDescription = tvAggregationDescription;
    this.tvAggregationTitle = tvAggregationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareAggregationPagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareAggregationPagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards keeps the inflated layout root as the view to
    // bind; a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.view_share_aggregation_page_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareAggregationPagePreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before the null check, so breaking out of the block leaves
    // id holding the first missing view. For example, if the description is absent, the title is
    // never searched and the error names tv_aggregation_description.
    missingId: {
      id = R.id.iv_aggregation_cover;
      ImageView ivAggregationCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAggregationCover == null) {
        break missingId;
      }

      id = R.id.tv_aggregation_description;
      TextView tvAggregationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregationDescription == null) {
        break missingId;
      }

      id = R.id.tv_aggregation_title;
      TextView tvAggregationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAggregationTitle == null) {
        break missingId;
      }

      // This line runs only when all three children were found; the cast fails if the root is not
      // a LinearLayout.
      return new ViewShareAggregationPagePreviewBinding((LinearLayout) rootView, ivAggregationCover,
          tvAggregationDescription, tvAggregationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
