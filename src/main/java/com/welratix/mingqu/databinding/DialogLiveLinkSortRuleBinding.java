/*
 * Gives typed access to the single confirm text view of the dialog_live_link_sort_rule layout,
 * held under a LinearLayout root. Both inflate overloads inflate the layout and pass the root to
 * bind. bind throws with the resource name if that view is missing.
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

public final class DialogLiveLinkSortRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLinkSortRuleConfirm;

  private DialogLiveLinkSortRuleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLinkSortRuleConfirm) {
    this.rootView = rootView;
    this.tvLinkSortRuleConfirm = tvLinkSortRuleConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkSortRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkSortRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching goes through addView rather than the inflater, so the returned view is always the
    // layout's own root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_live_link_sort_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkSortRuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_link_sort_rule_confirm;
      TextView tvLinkSortRuleConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkSortRuleConfirm == null) {
        break missingId;
      }

      // Reached only when the confirm view was found. The cast fails with ClassCastException if
      // the layout root is not a LinearLayout.
      return new DialogLiveLinkSortRuleBinding((LinearLayout) rootView, tvLinkSortRuleConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
