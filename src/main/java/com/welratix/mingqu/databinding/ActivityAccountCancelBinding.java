/*
 * Typed view binding for the activity_account_cancel layout, rooted at a RelativeLayout. inflate
 * inflates the layout, attaches it to a parent if requested, and passes the root to bind. bind
 * finds each required child by id in a fixed order. For the included write-off section it builds a
 * nested IncludeWriteOffBinding instead of keeping a plain view. If any lookup returns null, the
 * rest are skipped and an exception naming that id is thrown; otherwise a fully populated,
 * immutable binding is returned.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityAccountCancelBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the layout root to RelativeLayout, so the layout must keep
   * that root type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a View: callers reach the included section's children through it.
   */
  @NonNull
  public final IncludeWriteOffBinding includeWriteOff;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRedWarn;

  @NonNull
  public final LinearLayout layoutAgreement;

  @NonNull
  public final CheckBox radAgreement;

  @NonNull
  public final RelativeLayout rlWarn;

  @NonNull
  public final TextView tvAgreementCancel;

  @NonNull
  public final TextView tvCancelHit;

  @NonNull
  public final TextView tvCondition;

  @NonNull
  public final TextView tvHitTxt;

  @NonNull
  public final TextView tvWarn;

  @NonNull
  public final TextView tvWriteOff;

  private ActivityAccountCancelBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeWriteOffBinding includeWriteOff, @NonNull ImageView ivBack,
      @NonNull ImageView ivRedWarn, @NonNull LinearLayout layoutAgreement,
      @NonNull CheckBox radAgreement, @NonNull RelativeLayout rlWarn,
      @NonNull TextView tvAgreementCancel, @NonNull TextView tvCancelHit,
      @NonNull TextView tvCondition, @NonNull TextView tvHitTxt, @NonNull TextView tvWarn,
      @NonNull TextView tvWriteOff) {
    this.rootView = rootView;
    this.includeWriteOff = includeWriteOff;
    this.ivBack = ivBack;
    this.ivRedWarn = ivRedWarn;
    this.layoutAgreement = layoutAgreement;
    this.radAgreement = radAgreement;
    this.rlWarn = rlWarn;
    this.tvAgreementCancel = tvAgreementCancel;
    this.tvCancelHit = tvCancelHit;
    this.tvCondition = tvCondition;
    this.tvHitTxt = tvHitTxt;
    this.tvWarn = tvWarn;
    this.tvWriteOff = tvWriteOff;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root itself; attaching, when
    // requested, is done by hand below.
    View root = inflater.inflate(R.layout.activity_account_cancel, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountCancelBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Each null lookup breaks out of this block, skipping the constructor; id keeps the last id
    // searched, which is the missing one.
    missingId: {
      id = R.id.include_write_off;
      // Looked up as a plain View because the nested binding's bind method does the typed lookups
      // inside it.
      View includeWriteOff = ViewBindings.findChildViewById(rootView, id);
      if (includeWriteOff == null) {
        break missingId;
      }
      // The nested bind runs here, before the remaining lookups, so anything it throws surfaces
      // ahead of a view that is missing later in this list.
      IncludeWriteOffBinding binding_includeWriteOff = IncludeWriteOffBinding.bind(includeWriteOff);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_red_warn;
      ImageView ivRedWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivRedWarn == null) {
        break missingId;
      }

      id = R.id.layout_agreement;
      LinearLayout layoutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      // The field keeps its name but is typed as CheckBox, so the layout must declare a CheckBox
      // at this id.
      id = R.id.rad_agreement;
      CheckBox radAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radAgreement == null) {
        break missingId;
      }

      id = R.id.rl_warn;
      RelativeLayout rlWarn = ViewBindings.findChildViewById(rootView, id);
      if (rlWarn == null) {
        break missingId;
      }

      id = R.id.tv_agreement_cancel;
      TextView tvAgreementCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementCancel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_hit;
      TextView tvCancelHit = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelHit == null) {
        break missingId;
      }

      id = R.id.tv_condition;
      TextView tvCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvCondition == null) {
        break missingId;
      }

      id = R.id.tv_hit_txt;
      TextView tvHitTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvHitTxt == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      id = R.id.tv_write_off;
      TextView tvWriteOff = ViewBindings.findChildViewById(rootView, id);
      if (tvWriteOff == null) {
        break missingId;
      }

      // All twelve child lookups succeeded at this point; the cast fails with ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ActivityAccountCancelBinding((RelativeLayout) rootView, binding_includeWriteOff,
          ivBack, ivRedWarn, layoutAgreement, radAgreement, rlWarn, tvAgreementCancel, tvCancelHit,
          tvCondition, tvHitTxt, tvWarn, tvWriteOff);
    }
    // Reached only through a break, with id set to the view that was not found, for example
    // R.id.tv_warn if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException whose message carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
