/*
 * Wraps include_lucky_bag_stat_cell, a LinearLayout root holding two TextViews for a label and a
 * value. inflate creates the tree and passes it to bind, which finds tv_stat_label and then
 * tv_stat_value. bind either returns the binding or throws a NullPointerException naming the first
 * id it could not find.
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

public final class IncludeLuckyBagStatCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvStatLabel;

  @NonNull
  public final TextView tvStatValue;

  private IncludeLuckyBagStatCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvStatLabel, @NonNull TextView tvStatValue) {
    this.rootView = rootView;
    this.tvStatLabel = tvStatLabel;
    this.tvStatValue = tvStatValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLuckyBagStatCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLuckyBagStatCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the cell's own root; attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.include_lucky_bag_stat_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLuckyBagStatCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported by name.
    int id;
    missingId: {
      id = R.id.tv_stat_label;
      TextView tvStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatLabel == null) {
        break missingId;
      }

      id = R.id.tv_stat_value;
      TextView tvStatValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatValue == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; a root of another type ends in
      // ClassCastException rather than the missing-view error.
      return new IncludeLuckyBagStatCellBinding((LinearLayout) rootView, tvStatLabel, tvStatValue);
    }
    // Names whichever of the two ids was set last before the break, so a cell lacking both views
    // reports only tv_stat_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
