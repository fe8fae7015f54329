/*
 * Binds the include_live_stat layout, whose root is a LinearLayout holding eleven TextViews that
 * are looked up by id. Both inflate methods create the tree and pass the root to bind. Bind
 * resolves every TextView in a fixed order and builds the binding only once all of them are found.
 * Unlike the other bindings here, no field stands for the root itself, so each public field is a
 * looked-up child.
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
 * Fields are final and non-null once built; because only bind reaches the private constructor, no
 * instance exists with a missing view.
 */
public final class IncludeLiveStatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAudienceNum;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvDurationAvg;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvIncomeDetail;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvMaxNum;

  @NonNull
  public final TextView tvNewFans;

  @NonNull
  public final TextView tvPayAvg;

  @NonNull
  public final TextView tvPayNum;

  @NonNull
  public final TextView tvWatchFans;

  /**
   * Eleven TextView parameters of one type follow the root; a reorder here or in bind would still
   * compile but point fields at the wrong views.
   */
  private IncludeLiveStatBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAudienceNum,
      @NonNull TextView tvCommentNum, @NonNull TextView tvDurationAvg, @NonNull TextView tvIncome,
      @NonNull TextView tvIncomeDetail, @NonNull TextView tvLikeNum, @NonNull TextView tvMaxNum,
      @NonNull TextView tvNewFans, @NonNull TextView tvPayAvg, @NonNull TextView tvPayNum,
      @NonNull TextView tvWatchFans) {
    this.rootView = rootView;
    this.tvAudienceNum = tvAudienceNum;
    this.tvCommentNum = tvCommentNum;
    this.tvDurationAvg = tvDurationAvg;
    this.tvIncome = tvIncome;
    this.tvIncomeDetail = tvIncomeDetail;
    this.tvLikeNum = tvLikeNum;
    this.tvMaxNum = tvMaxNum;
    this.tvNewFans = tvNewFans;
    this.tvPayAvg = tvPayAvg;
    this.tvPayNum = tvPayNum;
    this.tvWatchFans = tvWatchFans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching.
   */
  @NonNull
  public static IncludeLiveStatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the new LinearLayout root itself, which bind then
    // casts; parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.include_live_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveStatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Every lookup either yields a view or breaks with id naming it, so reaching the return proves
    // all eleven were found.
    missingId: {
      id = R.id.tv_audience_num;
      TextView tvAudienceNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceNum == null) {
        break missingId;
      }

      id = R.id.tv_comment_num;
      TextView tvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tv_duration_avg;
      TextView tvDurationAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationAvg == null) {
        break missingId;
      }

      id = R.id.tv_income;
      TextView tvIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tv_income_detail;
      TextView tvIncomeDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomeDetail == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_max_num;
      TextView tvMaxNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxNum == null) {
        break missingId;
      }

      id = R.id.tv_new_fans;
      TextView tvNewFans = ViewBindings.findChildViewById(rootView, id);
      if (tvNewFans == null) {
        break missingId;
      }

      id = R.id.tv_pay_avg;
      TextView tvPayAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAvg == null) {
        break missingId;
      }

      id = R.id.tv_pay_num;
      TextView tvPayNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPayNum == null) {
        break missingId;
      }

      id = R.id.tv_watch_fans;
      TextView tvWatchFans = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchFans == null) {
        break missingId;
      }

      // The cast comes last here; if rootView is not a LinearLayout, it throws ClassCastException
      // only after all lookups succeed.
      return new IncludeLiveStatBinding((LinearLayout) rootView, tvAudienceNum, tvCommentNum,
          tvDurationAvg, tvIncome, tvIncomeDetail, tvLikeNum, tvMaxNum, tvNewFans, tvPayAvg,
          tvPayNum, tvWatchFans);
    }
    // Maps id to a readable name; for a missing tv_pay_avg, the message ends in a name like
    // package:id/tv_pay_avg.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the view name, so the failing layout entry can be found
    // from the message alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
