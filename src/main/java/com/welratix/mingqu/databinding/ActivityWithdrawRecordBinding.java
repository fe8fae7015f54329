/*
 * Wraps the inflated withdraw-record screen layout and holds typed references to its title bar,
 * record list and month label. Callers normally go through inflate, which inflates the layout,
 * optionally adds it to a parent and then hands the root to bind. bind looks up each required
 * child by id in a fixed order. It either builds the holder or throws with the name of the first
 * id it could not find. The root is cast to LinearLayout, so the layout must use one as its top
 * element.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityWithdrawRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding, not a raw View, so callers reach the title bar's own children through
   * it.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final RecyclerView recycleWithdrawRecord;

  @NonNull
  public final TextView tvWithdrawMonth;

  private ActivityWithdrawRecordBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull RecyclerView recycleWithdrawRecord, @NonNull TextView tvWithdrawMonth) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.recycleWithdrawRecord = recycleWithdrawRecord;
    this.tvWithdrawMonth = tvWithdrawMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to be resolved against until
    // someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent. The manual
    // addView keeps that root as the result. Passing attachToParent true with a null parent fails
    // on addView.
    View root = inflater.inflate(R.layout.activity_withdraw_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawRecordBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so breaking out reports the missing view.
    int id;
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included view is wrapped straight away so the field exposes its typed children.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.recycle_withdraw_record;
      RecyclerView recycleWithdrawRecord = ViewBindings.findChildViewById(rootView, id);
      if (recycleWithdrawRecord == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_month;
      TextView tvWithdrawMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdrawMonth == null) {
        break missingId;
      }

      // A layout whose top element is not a LinearLayout fails here with ClassCastException.
      return new ActivityWithdrawRecordBinding((LinearLayout) rootView, binding_includeTitle,
          recycleWithdrawRecord, tvWithdrawMonth);
    }
    // id still holds the failed lookup. For example, a missing tv_withdraw_month is reported by
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
