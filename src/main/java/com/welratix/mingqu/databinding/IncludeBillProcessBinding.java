/*
 * Binds the include_bill_process layout, a ConstraintLayout tree, to one ImageView and seven
 * TextViews. Every binding is built in bind, called either directly on an existing tree or through
 * inflate. bind looks up each child by id in a fixed order. It either builds the binding from all
 * eight views or throws a NullPointerException naming the first missing id. The fields are final,
 * so a binding cannot be pointed at another tree after construction.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeBillProcessBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout so getRoot can return that type without a cast at the call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTimeLine;

  @NonNull
  public final TextView tvErrorReason;

  @NonNull
  public final TextView tvStepOne;

  @NonNull
  public final TextView tvStepOneTime;

  @NonNull
  public final TextView tvStepThree;

  @NonNull
  public final TextView tvStepThreeTime;

  @NonNull
  public final TextView tvStepTwo;

  @NonNull
  public final TextView tvStepTwoTime;

  /**
   * Seven parameters are TextViews in a row, with three placed before two to match bind's lookup
   * order. A swap, say between tvStepTwo and tvStepThree, would still compile and quietly bind the
   * wrong labels.
   */
  private IncludeBillProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTimeLine, @NonNull TextView tvErrorReason,
      @NonNull TextView tvStepOne, @NonNull TextView tvStepOneTime,
      @NonNull TextView tvStepThree, @NonNull TextView tvStepThreeTime,
      @NonNull TextView tvStepTwo, @NonNull TextView tvStepTwoTime) {
    this.rootView = rootView;
    this.ivTimeLine = ivTimeLine;
    this.tvErrorReason = tvErrorReason;
    this.tvStepOne = tvStepOne;
    this.tvStepOneTime = tvStepOneTime;
    this.tvStepThree = tvStepThree;
    this.tvStepThreeTime = tvStepThreeTime;
    this.tvStepTwo = tvStepTwo;
    this.tvStepTwoTime = tvStepTwoTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBillProcessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBillProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, not parent. Parent serves only
    // for layout params.
    View root = inflater.inflate(R.layout.include_bill_process, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBillProcessBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with id set to the first missing view.
    int id;
    missingId: {
      // Ids are checked alphabetically by name, so tv_step_three comes before tv_step_two. If both
      // are missing, the message names tv_step_three.
      id = R.id.iv_time_line;
      ImageView ivTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeLine == null) {
        break missingId;
      }

      id = R.id.tv_error_reason;
      TextView tvErrorReason = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorReason == null) {
        break missingId;
      }

      id = R.id.tv_step_one;
      TextView tvStepOne = ViewBindings.findChildViewById(rootView, id);
      if (tvStepOne == null) {
        break missingId;
      }

      id = R.id.tv_step_one_time;
      TextView tvStepOneTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStepOneTime == null) {
        break missingId;
      }

      id = R.id.tv_step_three;
      TextView tvStepThree = ViewBindings.findChildViewById(rootView, id);
      if (tvStepThree == null) {
        break missingId;
      }

      id = R.id.tv_step_three_time;
      TextView tvStepThreeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStepThreeTime == null) {
        break missingId;
      }

      id = R.id.tv_step_two;
      TextView tvStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTwo == null) {
        break missingId;
      }

      id = R.id.tv_step_two_time;
      TextView tvStepTwoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTwoTime == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all eight lookups succeed.
      return new IncludeBillProcessBinding((ConstraintLayout) rootView, ivTimeLine, tvErrorReason,
          tvStepOne, tvStepOneTime, tvStepThree, tvStepThreeTime, tvStepTwo, tvStepTwoTime);
    }
    // Converts the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
