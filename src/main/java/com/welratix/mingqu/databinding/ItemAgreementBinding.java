/*
 * Binds an inflated item_agreement layout and exposes its LinearLayout root, a title text view and
 * a divider view. The inflate overloads build the view tree and hand it to bind, which requires
 * both children and throws an exception naming the first one it cannot find.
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
 * Inflated layout wrapper for {@code R.layout.item_agreement}.
 */
public final class ItemAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAgreementTitle;

  @NonNull
  public final View viewDivider;

  private ItemAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAgreementTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.tvAgreementTitle = tvAgreementTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root, but attaching waits until after
    // inflation so that the returned view is the item itself and not the parent.
    View root = inflater.inflate(R.layout.item_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgreementBinding bind(@NonNull View rootView) {
    int id;
    // The title is looked up before the divider, so if both are missing the error names
    // tv_agreement_title.
    missingId: {
      id = R.id.tv_agreement_title;
      TextView tvAgreementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTitle == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast requires item_agreement to have a LinearLayout as its top element.
      return new ItemAgreementBinding((LinearLayout) rootView, tvAgreementTitle, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
