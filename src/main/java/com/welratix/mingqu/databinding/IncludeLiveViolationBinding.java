/*
 * Wraps the include_live_violation layout so callers reach its views through typed final fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands it to bind,
 * and bind can also be called directly on a tree that already exists. bind casts the root, finds
 * each required child by id, and calls the private constructor. If a child is absent, bind throws
 * a NullPointerException naming it rather than returning a partly filled binding.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLiveViolationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than
   * searching for it, so the two names are interchangeable.
   */
  @NonNull
  public final LinearLayout layoutLiveViolation;

  @NonNull
  public final RelativeLayout rlViolationTime;

  @NonNull
  public final TextView tvBanDuration;

  @NonNull
  public final TextView tvBanTime;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvSuggestion;

  @NonNull
  public final TextView tvViolationHint;

  @NonNull
  public final TextView tvViolationNum;

  @NonNull
  public final TextView tvViolationResult;

  @NonNull
  public final TextView tvViolationTime;

  @NonNull
  public final TextView tvViolationTitle;

  private IncludeLiveViolationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutLiveViolation, @NonNull RelativeLayout rlViolationTime,
      @NonNull TextView tvBanDuration, @NonNull TextView tvBanTime, @NonNull TextView tvEndTime,
      @NonNull TextView tvSuggestion, @NonNull TextView tvViolationHint,
      @NonNull TextView tvViolationNum, @NonNull TextView tvViolationResult,
      @NonNull TextView tvViolationTime, @NonNull TextView tvViolationTitle) {
    this.rootView = rootView;
    this.layoutLiveViolation = layoutLiveViolation;
    this.rlViolationTime = rlViolationTime;
    this.tvBanDuration = tvBanDuration;
    this.tvBanTime = tvBanTime;
    this.tvEndTime = tvEndTime;
    this.tvSuggestion = tvSuggestion;
    this.tvViolationHint = tvViolationHint;
    this.tvViolationNum = tvViolationNum;
    this.tvViolationResult = tvViolationResult;
    this.tvViolationTime = tvViolationTime;
    this.tvViolationTitle = tvViolationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false), so the tree is built with no parent and left
   * unattached for the caller to place.
   */
  @NonNull
  public static IncludeLiveViolationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or addView throws a NullPointerException
   * after the tree was already inflated.
   */
  @NonNull
  public static IncludeLiveViolationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs because it casts its argument to LinearLayout. When a parent is given, it then only
    // supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.include_live_violation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView and not rootView itself, so each id must sit on a
   * descendant.
   */
  @NonNull
  public static IncludeLiveViolationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type throws ClassCastException even
      // when children are also missing.
      LinearLayout layoutLiveViolation = (LinearLayout) rootView;

      // id is set before each lookup so a break leaves it on the failing view. With tv_ban_time
      // and tv_end_time both absent, the block is left at tv_ban_time and only that view is named.
      id = R.id.rl_violation_time;
      RelativeLayout rlViolationTime = ViewBindings.findChildViewById(rootView, id);
      if (rlViolationTime == null) {
        break missingId;
      }

      id = R.id.tv_ban_duration;
      TextView tvBanDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvBanDuration == null) {
        break missingId;
      }

      id = R.id.tv_ban_time;
      TextView tvBanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBanTime == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_suggestion;
      TextView tvSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestion == null) {
        break missingId;
      }

      id = R.id.tv_violation_hint;
      TextView tvViolationHint = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationHint == null) {
        break missingId;
      }

      id = R.id.tv_violation_num;
      TextView tvViolationNum = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationNum == null) {
        break missingId;
      }

      id = R.id.tv_violation_result;
      TextView tvViolationResult = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationResult == null) {
        break missingId;
      }

      id = R.id.tv_violation_time;
      TextView tvViolationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationTime == null) {
        break missingId;
      }

      id = R.id.tv_violation_title;
      TextView tvViolationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. A break from any of them skips this return
      // and falls through to the throw.
      return new IncludeLiveViolationBinding((LinearLayout) rootView, layoutLiveViolation,
          rlViolationTime, tvBanDuration, tvBanTime, tvEndTime, tvSuggestion, tvViolationHint,
          tvViolationNum, tvViolationResult, tvViolationTime, tvViolationTitle);
    }
    // Turns the int id into its resource name, such as com.welratix.mingqu:id/tv_ban_time, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
