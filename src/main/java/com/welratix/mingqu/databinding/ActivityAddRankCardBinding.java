/*
 * Wraps the activity_add_rank_card layout: a LinearLayout root with nineteen required child views,
 * including TextViews, two ImageViews, an EditText, a RelativeLayout and a ConstraintLayout. An
 * instance comes from either inflate overload, which inflates the layout and delegates to bind, or
 * from bind called directly on an already inflated root. bind resolves the ids one after another
 * in the same order as the field declarations. The private constructor only stores the results, so
 * all nineteen public fields are non-null for the life of the instance. The first id not found
 * stops the process with a NullPointerException.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityAddRankCardBinding implements ViewBinding {
  /**
   * The root view bind received, kept private and exposed as a LinearLayout through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  /**
   * Typed as the androidx ConstraintLayout, so the layout's view with this id must be that class
   * or a subclass for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout layoutBankCardInfo;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvBankCardNum;

  @NonNull
  public final TextView tvBankCardNumLabel;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBankNameLabel;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvCardTypeLabel;

  @NonNull
  public final TextView tvErrorHint;

  @NonNull
  public final TextView tvIdCard;

  @NonNull
  public final TextView tvIdCardLabel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only assigns fields; no lookup or null check happens here, so it relies on bind having already
   * found every view it passes.
   */
  private ActivityAddRankCardBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm,
      @NonNull EditText editSearch, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull ConstraintLayout layoutBankCardInfo, @NonNull RelativeLayout rlSearch,
      @NonNull TextView tvAgreement, @NonNull TextView tvBankCardNum,
      @NonNull TextView tvBankCardNumLabel, @NonNull TextView tvBankName,
      @NonNull TextView tvBankNameLabel, @NonNull TextView tvCardType,
      @NonNull TextView tvCardTypeLabel, @NonNull TextView tvErrorHint, @NonNull TextView tvIdCard,
      @NonNull TextView tvIdCardLabel, @NonNull TextView tvName, @NonNull TextView tvNameLabel,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.editSearch = editSearch;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.layoutBankCardInfo = layoutBankCardInfo;
    this.rlSearch = rlSearch;
    this.tvAgreement = tvAgreement;
    this.tvBankCardNum = tvBankCardNum;
    this.tvBankCardNumLabel = tvBankCardNumLabel;
    this.tvBankName = tvBankName;
    this.tvBankNameLabel = tvBankNameLabel;
    this.tvCardType = tvCardType;
    this.tvCardTypeLabel = tvCardTypeLabel;
    this.tvErrorHint = tvErrorHint;
    this.tvIdCard = tvIdCard;
    this.tvIdCardLabel = tvIdCardLabel;
    this.tvName = tvName;
    this.tvNameLabel = tvNameLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddRankCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root unattached; the caller attaches it, for example by handing getRoot to
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddRankCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root, which bind needs; true would
    // return parent instead, and the LinearLayout cast in bind would no longer apply to the layout
    // root.
    View root = inflater.inflate(R.layout.activity_add_rank_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddRankCardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned just before each lookup so that at the break it names the missing view.
    // With nineteen checks in sequence, only the first absence is ever reported, even if several
    // ids are missing.
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.edit_search;
      // The generic lookup result is cast to EditText at this assignment, so the view with
      // edit_search must be an EditText or a subclass.
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.layout_bank_card_info;
      // A view with this id that is not a ConstraintLayout throws ClassCastException here, before
      // the null check is reached.
      ConstraintLayout layoutBankCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutBankCardInfo == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_bank_card_num;
      TextView tvBankCardNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCardNum == null) {
        break missingId;
      }

      id = R.id.tv_bank_card_num_label;
      TextView tvBankCardNumLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCardNumLabel == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_bank_name_label;
      TextView tvBankNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBankNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_card_type;
      TextView tvCardType = ViewBindings.findChildViewById(rootView, id);
      if (tvCardType == null) {
        break missingId;
      }

      id = R.id.tv_card_type_label;
      TextView tvCardTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTypeLabel == null) {
        break missingId;
      }

      id = R.id.tv_error_hint;
      // A view is found by id whatever its visibility, so tv_error_hint only has to exist in the
      // layout, not be shown.
      TextView tvErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorHint == null) {
        break missingId;
      }

      id = R.id.tv_id_card;
      TextView tvIdCard = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCard == null) {
        break missingId;
      }

      id = R.id.tv_id_card_label;
      TextView tvIdCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardLabel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_label;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters exactly. Most of them share the
      // TextView type, so a swap would still compile but would bind the wrong views.
      return new ActivityAddRankCardBinding((LinearLayout) rootView, btnConfirm, editSearch, ivBack,
          ivClear, layoutBankCardInfo, rlSearch, tvAgreement, tvBankCardNum, tvBankCardNumLabel,
          tvBankName, tvBankNameLabel, tvCardType, tvCardTypeLabel, tvErrorHint, tvIdCard,
          tvIdCardLabel, tvName, tvNameLabel, tvTitle);
    }
    // getResourceName turns the stored int id back into a readable name such as
    // package:id/tv_title. The NullPointerException is unchecked, so callers are not forced to
    // handle it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
