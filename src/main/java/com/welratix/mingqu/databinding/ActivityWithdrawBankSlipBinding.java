/*
 * Binds the activity_withdraw_bank_slip layout, whose root is a LinearLayout containing an
 * included title bar, a content frame, a page list and a save label. Inflating or binding an
 * existing root both go through bind, which looks up each required child in order. Any missing
 * child makes it throw a NullPointerException naming that ID.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityWithdrawBankSlipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding built from the included layout's root, not a raw view.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final FrameLayout layoutSlipContent;

  @NonNull
  public final RecyclerView rvSlipPages;

  @NonNull
  public final TextView tvSaveSlip;

  private ActivityWithdrawBankSlipBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull FrameLayout layoutSlipContent,
      @NonNull RecyclerView rvSlipPages, @NonNull TextView tvSaveSlip) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.layoutSlipContent = layoutSlipContent;
    this.rvSlipPages = rvSlipPages;
    this.tvSaveSlip = tvSaveSlip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawBankSlipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawBankSlipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then calls addView itself, so attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_withdraw_bank_slip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawBankSlipBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this labelled block, so the code after it runs only for
    // a missing view.
    missingId: {
      id = R.id.include_title;
      // The included root is fetched as a plain View because it is handed straight to
      // IncludeTopTitleBinding.bind to build the nested binding.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.layout_slip_content;
      FrameLayout layoutSlipContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlipContent == null) {
        break missingId;
      }

      id = R.id.rv_slip_pages;
      RecyclerView rvSlipPages = ViewBindings.findChildViewById(rootView, id);
      if (rvSlipPages == null) {
        break missingId;
      }

      id = R.id.tv_save_slip;
      TextView tvSaveSlip = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveSlip == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails with
      // ClassCastException.
      return new ActivityWithdrawBankSlipBinding((LinearLayout) rootView, binding_includeTitle,
          layoutSlipContent, rvSlipPages, tvSaveSlip);
    }
    // The id variable still holds the ID that failed, so the message names the first view missing
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
