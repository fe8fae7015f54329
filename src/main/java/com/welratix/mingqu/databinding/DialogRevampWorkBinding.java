/*
 * Binds the revamp-work dialog layout to a visible-range tab strip from an external tab library
 * and three texts for publish time, timed release and visible range. inflate builds the layout and
 * passes the root to bind, which resolves the four children in order and throws on the first
 * absent one. A binding therefore exists only with all four fields set, and they keep pointing at
 * the one tree it was built from.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class DialogRevampWorkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CommonTabLayout tabVisibleRange;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvTimingRelease;

  @NonNull
  public final TextView tvVisibleRange;

  private DialogRevampWorkBinding(@NonNull RelativeLayout rootView,
      @NonNull CommonTabLayout tabVisibleRange, @NonNull TextView tvPublishTime,
      @NonNull TextView tvTimingRelease, @NonNull TextView tvVisibleRange) {
    this.rootView = rootView;
    this.tabVisibleRange = tabVisibleRange;
    this.tvPublishTime = tvPublishTime;
    this.tvTimingRelease = tvTimingRelease;
    this.tvVisibleRange = tvVisibleRange;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRevampWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the returned root has no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRevampWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout parameters; addView below needs it to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_revamp_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRevampWorkBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The tab strip is checked first, so a layout missing both it and any text reports
    // tab_visible_range.
    missingId: {
      id = R.id.tab_visible_range;
      // The CommonTabLayout type comes from the assignment; a view of another type under this ID
      // fails with a cast error rather than the missing-view message.
      CommonTabLayout tabVisibleRange = ViewBindings.findChildViewById(rootView, id);
      if (tabVisibleRange == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tv_timing_release;
      TextView tvTimingRelease = ViewBindings.findChildViewById(rootView, id);
      if (tvTimingRelease == null) {
        break missingId;
      }

      id = R.id.tv_visible_range;
      TextView tvVisibleRange = ViewBindings.findChildViewById(rootView, id);
      if (tvVisibleRange == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to hold; the arguments follow the field
      // order.
      return new DialogRevampWorkBinding((RelativeLayout) rootView, tabVisibleRange, tvPublishTime,
          tvTimingRelease, tvVisibleRange);
    }
    // id keeps the value set just before the failed lookup, so the message names that view, for
    // example tv_timing_release when the first two lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
