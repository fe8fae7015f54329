/*
 * Gives typed, non-null references to the views of the group red packet detail layout, whose root
 * is a LinearLayout. Both inflate overloads build the tree from
 * R.layout.activity_group_red_packet_detail and hand its root to bind. bind checks sixteen child
 * IDs in a fixed order before calling the private constructor. rootDetail is not looked up; it is
 * the root itself, taken by cast, so rootView and rootDetail always point at the same object. Any
 * absent child makes bind throw, so no instance holds a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityGroupRedPacketDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivRibbon;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout layoutAmount;

  @NonNull
  public final RecyclerView recyclerClaims;

  /**
   * Same instance as rootView, stored under its own name. bind obtains it by cast rather than by
   * ID search.
   */
  @NonNull
  public final LinearLayout rootDetail;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBlessing;

  @NonNull
  public final TextView tvCredited;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvRefund;

  @NonNull
  public final TextView tvSender;

  private ActivityGroupRedPacketDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout header, @NonNull CircleImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ImageView ivMore, @NonNull ImageView ivRibbon,
      @NonNull ImageView ivTop, @NonNull LinearLayout layoutAmount,
      @NonNull RecyclerView recyclerClaims, @NonNull LinearLayout rootDetail,
      @NonNull TextView tvAmount, @NonNull TextView tvBlessing, @NonNull TextView tvCredited,
      @NonNull TextView tvEmpty, @NonNull TextView tvMore, @NonNull TextView tvProgress,
      @NonNull TextView tvRefund, @NonNull TextView tvSender) {
    this.rootView = rootView;
    this.header = header;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.ivRibbon = ivRibbon;
    this.ivTop = ivTop;
    this.layoutAmount = layoutAmount;
    this.recyclerClaims = recyclerClaims;
    this.rootDetail = rootDetail;
    this.tvAmount = tvAmount;
    this.tvBlessing = tvBlessing;
    this.tvCredited = tvCredited;
    this.tvEmpty = tvEmpty;
    this.tvMore = tvMore;
    this.tvProgress = tvProgress;
    this.tvRefund = tvRefund;
    this.tvSender = tvSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupRedPacketDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent-specific
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupRedPacketDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true the root is added
    // with addView afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_group_red_packet_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupRedPacketDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Each block sets id before searching, so after a break id names the view that was not found.
    // For example, if tv_blessing is the first absent view, the throw reports R.id.tv_blessing
    // even when tv_sender is also missing.
    missingId: {
      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // CircleImageView comes from a library. The generic lookup result is cast to it on
      // assignment, so a plain ImageView under this ID throws ClassCastException instead of the
      // missing-view exception.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_ribbon;
      ImageView ivRibbon = ViewBindings.findChildViewById(rootView, id);
      if (ivRibbon == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.layout_amount;
      LinearLayout layoutAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmount == null) {
        break missingId;
      }

      id = R.id.recycler_claims;
      RecyclerView recyclerClaims = ViewBindings.findChildViewById(rootView, id);
      if (recyclerClaims == null) {
        break missingId;
      }

      // The root is not searched for by ID because findChildViewById looks only below the given
      // view. This step leaves id unchanged, and a root of another type throws ClassCastException
      // here, after eight lookups have passed.
      LinearLayout rootDetail = (LinearLayout) rootView;

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_blessing;
      TextView tvBlessing = ViewBindings.findChildViewById(rootView, id);
      if (tvBlessing == null) {
        break missingId;
      }

      id = R.id.tv_credited;
      TextView tvCredited = ViewBindings.findChildViewById(rootView, id);
      if (tvCredited == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_refund;
      TextView tvRefund = ViewBindings.findChildViewById(rootView, id);
      if (tvRefund == null) {
        break missingId;
      }

      id = R.id.tv_sender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      // rootView and rootDetail are passed as two arguments but refer to one view.
      return new ActivityGroupRedPacketDetailBinding((LinearLayout) rootView, header, ivAvatar,
          ivBack, ivMore, ivRibbon, ivTop, layoutAmount, recyclerClaims, rootDetail, tvAmount,
          tvBlessing, tvCredited, tvEmpty, tvMore, tvProgress, tvRefund, tvSender);
    }
    // The String named missingId is separate from the block label of the same name.
    // getResourceName turns the integer ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means the inflated tree lacks an ID this class requires, and the mismatch
    // surfaces at bind time rather than at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
