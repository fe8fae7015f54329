/*
 * Binds an option row under a LinearLayout root, with a check image, a name label and a divider
 * view. inflate passes the inflated tree to bind. bind resolves the three children by id and, if
 * any of them cannot be found, throws with the missing one's name.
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

public final class ItemLuckyBagOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOptionCheck;

  @NonNull
  public final TextView tvOptionName;

  @NonNull
  public final View viewOptionDivider;

  /**
   * Private, so a binding can only come from bind, which passes only views it has already found
   * non-null.
   */
  private ItemLuckyBagOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOptionCheck, @NonNull TextView tvOptionName,
      @NonNull View viewOptionDivider) {
    this.rootView = rootView;
    this.ivOptionCheck = ivOptionCheck;
    this.tvOptionName = tvOptionName;
    this.viewOptionDivider = viewOptionDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLuckyBagOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLuckyBagOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds the row with the parent's layout params but detached, then attaches only when asked.
    // In that case addView needs a non-null parent.
    View root = inflater.inflate(R.layout.item_lucky_bag_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLuckyBagOptionBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // Lookups run in field order: iv_option_check, tv_option_name, view_option_divider. If, say,
    // the check image is present but the name label is absent, id is R.id.tv_option_name and the
    // divider is never looked for.
    missingId: {
      id = R.id.iv_option_check;
      ImageView ivOptionCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionCheck == null) {
        break missingId;
      }

      id = R.id.tv_option_name;
      TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionName == null) {
        break missingId;
      }

      id = R.id.view_option_divider;
      View viewOptionDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewOptionDivider == null) {
        break missingId;
      }

      return new ItemLuckyBagOptionBinding((LinearLayout) rootView, ivOptionCheck, tvOptionName,
          viewOptionDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
