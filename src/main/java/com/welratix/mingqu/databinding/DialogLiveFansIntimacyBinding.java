/*
 * Binds the dialog_live_fans_intimacy layout, whose root is a LinearLayout, to typed references
 * for two images, an inner LinearLayout, a FadeRecyclerView and a text view. Both inflate
 * overloads funnel into bind. bind looks up the five child ids in order and either constructs the
 * binding or throws for the first missing one. layoutParent is the root itself rather than a
 * looked-up child.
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
import com.welratix.mingqu.view.refresh.FadeRecyclerView;

public final class DialogLiveFansIntimacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAudienceBg;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutNot;

  /**
   * Set from the root cast in bind, so it is the same view that getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final FadeRecyclerView recycleAudience;

  @NonNull
  public final TextView tvHint;

  private DialogLiveFansIntimacyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAudienceBg, @NonNull ImageView ivBack, @NonNull LinearLayout layoutNot,
      @NonNull LinearLayout layoutParent, @NonNull FadeRecyclerView recycleAudience,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.ivAudienceBg = ivAudienceBg;
    this.ivBack = ivBack;
    this.layoutNot = layoutNot;
    this.layoutParent = layoutParent;
    this.recycleAudience = recycleAudience;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveFansIntimacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveFansIntimacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately, so bind always receives the inflated root instead of the
    // parent.
    View root = inflater.inflate(R.layout.dialog_live_fans_intimacy, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveFansIntimacyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which the exception below reports.
    int id;
    // If layout_not and tv_hint are both absent, only layout_not is reported, since the search
    // stops at the first failure.
    missingId: {
      id = R.id.iv_audience_bg;
      ImageView ivAudienceBg = ViewBindings.findChildViewById(rootView, id);
      if (ivAudienceBg == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_not;
      LinearLayout layoutNot = ViewBindings.findChildViewById(rootView, id);
      if (layoutNot == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after the first three ids have
      // already been found.
      LinearLayout layoutParent = (LinearLayout) rootView;

      id = R.id.recycle_audience;
      FadeRecyclerView recycleAudience = ViewBindings.findChildViewById(rootView, id);
      if (recycleAudience == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      return new DialogLiveFansIntimacyBinding((LinearLayout) rootView, ivAudienceBg, ivBack,
          layoutNot, layoutParent, recycleAudience, tvHint);
    }
    // id still holds the failed lookup, resolved here to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
