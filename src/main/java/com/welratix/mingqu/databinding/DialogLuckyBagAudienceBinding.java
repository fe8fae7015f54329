/*
 * Holds typed references to the views of the dialog_lucky_bag_audience layout, whose root may be
 * any View type. Both inflate overloads inflate the layout and pass its root to bind. bind
 * requires most children to exist and throws on the first absent one, but accepts the two children
 * iv_audience_close and lucky_bag_audience_surface as null. Callers must null-check those two
 * fields before use; every other field is non-null once a binding exists.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * The root is kept as a plain View rather than a specific layout class, so bind accepts a root of
 * any type without a cast.
 */
public final class DialogLuckyBagAudienceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Nullable because bind does not reject a missing iv_audience_close, so code that uses this
   * view, for example to set a listener, must check for null first.
   */
  @Nullable
  public final ImageView ivAudienceClose;

  @NonNull
  public final RelativeLayout layoutAudienceFans;

  @NonNull
  public final LinearLayout layoutLaunchBar;

  /**
   * Not found by ID: bind stores the root view itself here, so this field and getRoot() return the
   * same object.
   */
  @NonNull
  public final View layoutLuckyBagAudience;

  /**
   * Nullable for the same reason as ivAudienceClose, because its lookup never stops bind.
   */
  @Nullable
  public final LinearLayout luckyBagAudienceSurface;

  /**
   * Declared as a LinearLayout, so the view with ID tv_audience_action must be of that type, or
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout tvAudienceAction;

  @NonNull
  public final TextView tvAudienceActionCost;

  @NonNull
  public final TextView tvAudienceActionText;

  @NonNull
  public final TextView tvAudienceBagCount;

  @NonNull
  public final TextView tvAudienceCondition;

  @NonNull
  public final TextView tvAudienceConditionStatus;

  @NonNull
  public final TextView tvAudienceCountdown;

  @NonNull
  public final TextView tvAudienceFansLabel;

  @NonNull
  public final TextView tvAudienceFansStatus;

  @NonNull
  public final TextView tvAudienceJoined;

  @NonNull
  public final TextView tvAudienceTotal;

  @NonNull
  public final TextView tvLaunchLimit;

  /**
   * Private so that only bind creates instances, after it has checked the required views.
   */
  private DialogLuckyBagAudienceBinding(@NonNull View rootView, @Nullable ImageView ivAudienceClose,
      @NonNull RelativeLayout layoutAudienceFans, @NonNull LinearLayout layoutLaunchBar,
      @NonNull View layoutLuckyBagAudience,
      @Nullable LinearLayout luckyBagAudienceSurface, @NonNull LinearLayout tvAudienceAction,
      @NonNull TextView tvAudienceActionCost, @NonNull TextView tvAudienceActionText,
      @NonNull TextView tvAudienceBagCount, @NonNull TextView tvAudienceCondition,
      @NonNull TextView tvAudienceConditionStatus, @NonNull TextView tvAudienceCountdown,
      @NonNull TextView tvAudienceFansLabel, @NonNull TextView tvAudienceFansStatus,
      @NonNull TextView tvAudienceJoined, @NonNull TextView tvAudienceTotal,
      @NonNull TextView tvLaunchLimit) {
    this.rootView = rootView;
    this.ivAudienceClose = ivAudienceClose;
    this.layoutAudienceFans = layoutAudienceFans;
    this.layoutLaunchBar = layoutLaunchBar;
    this.layoutLuckyBagAudience = layoutLuckyBagAudience;
    this.luckyBagAudienceSurface = luckyBagAudienceSurface;
    this.tvAudienceAction = tvAudienceAction;
    this.tvAudienceActionCost = tvAudienceActionCost;
    this.tvAudienceActionText = tvAudienceActionText;
    this.tvAudienceBagCount = tvAudienceBagCount;
    this.tvAudienceCondition = tvAudienceCondition;
    this.tvAudienceConditionStatus = tvAudienceConditionStatus;
    this.tvAudienceCountdown = tvAudienceCountdown;
    this.tvAudienceFansLabel = tvAudienceFansLabel;
    this.tvAudienceFansStatus = tvAudienceFansStatus;
    this.tvAudienceJoined = tvAudienceJoined;
    this.tvAudienceTotal = tvAudienceTotal;
    this.tvLaunchLimit = tvLaunchLimit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagAudienceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached anywhere and has no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can generate matching layout params. Attaching is
    // done below with addView, so the view handed to bind is always the layout's own root, which
    // bind expects.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_audience, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagAudienceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Required lookups set id before searching, while the optional lookups pass their IDs directly
    // and leave id untouched, so a failure message always names a required view.
    missingId: {
      // Optional view: may be absent in some layout variants.
      ImageView ivAudienceClose = ViewBindings.findChildViewById(rootView, R.id.iv_audience_close);

      // If layout_audience_fans is missing, the method throws even though ivAudienceClose was
      // already looked up, and nothing found so far is kept.
      id = R.id.layout_audience_fans;
      RelativeLayout layoutAudienceFans = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudienceFans == null) {
        break missingId;
      }

      id = R.id.layout_launch_bar;
      LinearLayout layoutLaunchBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutLaunchBar == null) {
        break missingId;
      }

      // Needs no lookup or null check because the root itself is the value, and no cast is needed
      // since the field is a View.
      View layoutLuckyBagAudience = rootView;

      // Optional view: may be absent in some layout variants.
      LinearLayout luckyBagAudienceSurface = ViewBindings.findChildViewById(rootView,
          R.id.lucky_bag_audience_surface);

      id = R.id.tv_audience_action;
      LinearLayout tvAudienceAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceAction == null) {
        break missingId;
      }

      id = R.id.tv_audience_action_cost;
      TextView tvAudienceActionCost = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceActionCost == null) {
        break missingId;
      }

      id = R.id.tv_audience_action_text;
      TextView tvAudienceActionText = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceActionText == null) {
        break missingId;
      }

      id = R.id.tv_audience_bag_count;
      TextView tvAudienceBagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceBagCount == null) {
        break missingId;
      }

      id = R.id.tv_audience_condition;
      TextView tvAudienceCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceCondition == null) {
        break missingId;
      }

      id = R.id.tv_audience_condition_status;
      TextView tvAudienceConditionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceConditionStatus == null) {
        break missingId;
      }

      id = R.id.tv_audience_countdown;
      TextView tvAudienceCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceCountdown == null) {
        break missingId;
      }

      id = R.id.tv_audience_fans_label;
      TextView tvAudienceFansLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceFansLabel == null) {
        break missingId;
      }

      id = R.id.tv_audience_fans_status;
      TextView tvAudienceFansStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceFansStatus == null) {
        break missingId;
      }

      id = R.id.tv_audience_joined;
      TextView tvAudienceJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceJoined == null) {
        break missingId;
      }

      id = R.id.tv_audience_total;
      TextView tvAudienceTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceTotal == null) {
        break missingId;
      }

      id = R.id.tv_launch_limit;
      TextView tvLaunchLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchLimit == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded, though the two optional arguments may
      // still be null.
      return new DialogLuckyBagAudienceBinding(rootView, ivAudienceClose, layoutAudienceFans,
          layoutLaunchBar, layoutLuckyBagAudience, luckyBagAudienceSurface, tvAudienceAction,
          tvAudienceActionCost, tvAudienceActionText, tvAudienceBagCount, tvAudienceCondition,
          tvAudienceConditionStatus, tvAudienceCountdown, tvAudienceFansLabel,
          tvAudienceFansStatus, tvAudienceJoined, tvAudienceTotal, tvLaunchLimit);
    }
    // Example: with tv_launch_limit absent, id is R.id.tv_launch_limit, the resource name has the
    // form package:id/tv_launch_limit, and the thrown NullPointerException carries that name after
    // the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
