/*
 * Wraps the layout_mine_cards_both layout in typed view references: inflate builds the tree and
 * hands it to bind, which looks up four required children by ID and stores them with the root.
 * Callers get either all five views or a NullPointerException naming the first ID not found.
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
 * VIP + 任務卡片都出現的佈局
 */
public final class LayoutMineCardsBothBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPremiumBoth;

  @NonNull
  public final LinearLayout layoutTaskBoth;

  @NonNull
  public final TextView tvTaskBothSub;

  @NonNull
  public final TextView tvTaskBothTitle;

  private LayoutMineCardsBothBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPremiumBoth, @NonNull LinearLayout layoutTaskBoth,
      @NonNull TextView tvTaskBothSub, @NonNull TextView tvTaskBothTitle) {
    this.rootView = rootView;
    this.layoutPremiumBoth = layoutPremiumBoth;
    this.layoutTaskBoth = layoutTaskBoth;
    this.tvTaskBothSub = tvTaskBothSub;
    this.tvTaskBothTitle = tvTaskBothTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMineCardsBothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMineCardsBothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_mine_cards_both, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineCardsBothBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so a break leaves it naming the first missing view: if
    // layout_premium_both exists but layout_task_both is absent, id stays at layout_task_both and
    // the two TextView lookups never run.
    int id;
    missingId: {
      id = R.id.layout_premium_both;
      LinearLayout layoutPremiumBoth = ViewBindings.findChildViewById(rootView, id);
      if (layoutPremiumBoth == null) {
        break missingId;
      }

      id = R.id.layout_task_both;
      LinearLayout layoutTaskBoth = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaskBoth == null) {
        break missingId;
      }

      id = R.id.tv_task_both_sub;
      TextView tvTaskBothSub = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskBothSub == null) {
        break missingId;
      }

      id = R.id.tv_task_both_title;
      TextView tvTaskBothTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskBothTitle == null) {
        break missingId;
      }

      return new LayoutMineCardsBothBinding((LinearLayout) rootView, layoutPremiumBoth,
          layoutTaskBoth, tvTaskBothSub, tvTaskBothTitle);
    }
    // Converts the saved integer ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
