/*
 * Binds the cancel layout R.layout.activity_account_lianlian_cancel: inflate builds the view tree
 * and bind resolves nine children by ID into public final fields. The nine are an included title
 * binding plus an image, a checkbox, text views and containers. Lookups run in a fixed order, and
 * the first missing ID stops the search. That stop becomes a NullPointerException naming that
 * resource, so a binding object exists only when every view was found. Callers reach the views
 * through these fields and the root through getRoot.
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

public final class ActivityAccountLianlianCancelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivWarnTitle;

  @NonNull
  public final LinearLayout layoutAgreement;

  /**
   * The agreement control is a CheckBox, so callers read and set its checked state rather than its
   * text.
   */
  @NonNull
  public final CheckBox radAgreement;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvAgreementCancel;

  /**
   * Despite its prefix, this field is typed as a LinearLayout container, so callers must treat it
   * as a group of views and not call TextView methods on it.
   */
  @NonNull
  public final LinearLayout tvCondition;

  @NonNull
  public final TextView tvHitTxt;

  @NonNull
  public final TextView tvWriteOff;

  /**
   * Private; only bind calls it, after each of the nine lookups has succeeded, so every field
   * holds a live view.
   */
  private ActivityAccountLianlianCancelBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivWarnTitle,
      @NonNull LinearLayout layoutAgreement, @NonNull CheckBox radAgreement,
      @NonNull RelativeLayout rlContent, @NonNull TextView tvAgreementCancel,
      @NonNull LinearLayout tvCondition, @NonNull TextView tvHitTxt,
      @NonNull TextView tvWriteOff) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivWarnTitle = ivWarnTitle;
    this.layoutAgreement = layoutAgreement;
    this.radAgreement = radAgreement;
    this.rlContent = rlContent;
    this.tvAgreementCancel = tvAgreementCancel;
    this.tvCondition = tvCondition;
    this.tvHitTxt = tvHitTxt;
    this.tvWriteOff = tvWriteOff;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountLianlianCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which suits a view later passed to
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountLianlianCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view manually keeps root as the inflated
    // view itself. inflate(..., true) would return the parent instead.
    View root = inflater.inflate(R.layout.activity_account_lianlian_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountLianlianCancelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any null lookup jump straight to the error path with id set to the
    // missing view's ID. For example, if rl_content is absent, the lookups of tv_agreement_cancel
    // and later views never run.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_warn_title;
      // findChildViewById returns a generic type inferred from the assignment. If the layout holds
      // a different view class under this ID, the mismatch surfaces as a ClassCastException rather
      // than a null.
      ImageView ivWarnTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivWarnTitle == null) {
        break missingId;
      }

      id = R.id.layout_agreement;
      LinearLayout layoutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      id = R.id.rad_agreement;
      CheckBox radAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radAgreement == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.tv_agreement_cancel;
      TextView tvAgreementCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementCancel == null) {
        break missingId;
      }

      id = R.id.tv_condition;
      LinearLayout tvCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvCondition == null) {
        break missingId;
      }

      id = R.id.tv_hit_txt;
      TextView tvHitTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvHitTxt == null) {
        break missingId;
      }

      id = R.id.tv_write_off;
      TextView tvWriteOff = ViewBindings.findChildViewById(rootView, id);
      if (tvWriteOff == null) {
        break missingId;
      }

      // Views found earlier are passed in the same order as the constructor parameters; the root
      // cast requires a RelativeLayout root element.
      return new ActivityAccountLianlianCancelBinding((RelativeLayout) rootView,
          binding_includeTitle, ivWarnTitle, layoutAgreement, radAgreement, rlContent,
          tvAgreementCancel, tvCondition, tvHitTxt, tvWriteOff);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message identifies
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
