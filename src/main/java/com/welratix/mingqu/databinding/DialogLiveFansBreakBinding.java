/*
 * Binds the views of the dialog_live_fans_break layout to typed, non-null fields so callers can
 * reach them without repeated id lookups. A caller either inflates the layout through one of the
 * two inflate methods, both of which end in bind, or hands an already inflated root straight to
 * bind. bind resolves every required id in a fixed order and only then calls the private
 * constructor. An instance therefore exists only when all 24 looked-up child views were found with
 * the expected classes; otherwise bind throws, naming the first absent id. getRoot hands back the
 * same ConstraintLayout that bind received.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DialogLiveFansBreakBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; it is the same object as layoutParent, because
   * bind casts the one rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar intimacySeekbar;

  @NonNull
  public final RoundedImageView ivBgdTop;

  @NonNull
  public final ImageView ivBgdView;

  @NonNull
  public final ImageView ivFansIcon;

  @NonNull
  public final ImageView ivFansLevel;

  @NonNull
  public final ImageView ivFansRule;

  @NonNull
  public final LinearLayout layoutBenefit;

  @NonNull
  public final LinearLayout layoutFansClub;

  @NonNull
  public final LinearLayoutCompat layoutFansJoin;

  @NonNull
  public final LinearLayout layoutHintGap;

  @NonNull
  public final LinearLayout layoutLighten;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it always equals getRoot()
   * and has no null check of its own.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final ConstraintLayout layoutPrivileges;

  @NonNull
  public final LinearLayout layoutPrivilegesContent;

  @NonNull
  public final LinearLayout layoutSmv;

  @NonNull
  public final LinearLayout layoutUpgrade;

  @NonNull
  public final SeekBar levelSeekbar;

  @NonNull
  public final TextView tvFansJoin;

  @NonNull
  public final TextView tvFansLighten;

  @NonNull
  public final TextView tvFansName;

  @NonNull
  public final TextView tvGapLevel;

  @NonNull
  public final TextView tvGapMoney;

  @NonNull
  public final TextView tvGapUnit;

  @NonNull
  public final TextView tvHintHf;

  @NonNull
  public final TextView tvUpgradeHint;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument;
   * the constructor only stores references and validates nothing itself.
   */
  private DialogLiveFansBreakBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar intimacySeekbar, @NonNull RoundedImageView ivBgdTop,
      @NonNull ImageView ivBgdView, @NonNull ImageView ivFansIcon, @NonNull ImageView ivFansLevel,
      @NonNull ImageView ivFansRule, @NonNull LinearLayout layoutBenefit,
      @NonNull LinearLayout layoutFansClub, @NonNull LinearLayoutCompat layoutFansJoin,
      @NonNull LinearLayout layoutHintGap, @NonNull LinearLayout layoutLighten,
      @NonNull ConstraintLayout layoutParent, @NonNull ConstraintLayout layoutPrivileges,
      @NonNull LinearLayout layoutPrivilegesContent, @NonNull LinearLayout layoutSmv,
      @NonNull LinearLayout layoutUpgrade, @NonNull SeekBar levelSeekbar,
      @NonNull TextView tvFansJoin, @NonNull TextView tvFansLighten, @NonNull TextView tvFansName,
      @NonNull TextView tvGapLevel, @NonNull TextView tvGapMoney, @NonNull TextView tvGapUnit,
      @NonNull TextView tvHintHf, @NonNull TextView tvUpgradeHint) {
    this.rootView = rootView;
    this.intimacySeekbar = intimacySeekbar;
    this.ivBgdTop = ivBgdTop;
    this.ivBgdView = ivBgdView;
    this.ivFansIcon = ivFansIcon;
    this.ivFansLevel = ivFansLevel;
    this.ivFansRule = ivFansRule;
    this.layoutBenefit = layoutBenefit;
    this.layoutFansClub = layoutFansClub;
    this.layoutFansJoin = layoutFansJoin;
    this.layoutHintGap = layoutHintGap;
    this.layoutLighten = layoutLighten;
    this.layoutParent = layoutParent;
    this.layoutPrivileges = layoutPrivileges;
    this.layoutPrivilegesContent = layoutPrivilegesContent;
    this.layoutSmv = layoutSmv;
    this.layoutUpgrade = layoutUpgrade;
    this.levelSeekbar = levelSeekbar;
    this.tvFansJoin = tvFansJoin;
    this.tvFansLighten = tvFansLighten;
    this.tvFansName = tvFansName;
    this.tvGapLevel = tvGapLevel;
    this.tvGapMoney = tvGapMoney;
    this.tvGapUnit = tvGapUnit;
    this.tvHintHf = tvHintHf;
    this.tvUpgradeHint = tvUpgradeHint;
  }

  /**
   * Returns the view bind received, typed as ConstraintLayout because bind has already cast it to
   * that class.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result detached; with a null parent the inflater has no
   * container to build the root's LayoutParams from, so whoever adds the root somewhere must
   * supply them.
   */
  @NonNull
  public static DialogLiveFansBreakBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveFansBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the new layout root rather than parent;
    // parent, when given, only supplies LayoutParams, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_live_fans_break, parent, false);
    // With attachToParent true, a null parent fails here with a NullPointerException, so callers
    // passing true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing-view failure is thrown with the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * Works on any view whose children carry the required ids, including a root inflated elsewhere;
   * rootView must itself be a ConstraintLayout or the casts below throw ClassCastException.
   */
  @NonNull
  public static DialogLiveFansBreakBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id currently being resolved, so when a lookup returns null the break
    // leaves the block with id naming exactly that view. For example, if iv_bgd_view is absent,
    // intimacy_seekbar and iv_bgd_top succeed, id ends as R.id.iv_bgd_view, and the message names
    // that view.
    missingId: {
      id = R.id.intimacy_seekbar;
      // findChildViewById is generic, so a view that exists under this id but has another class
      // fails with ClassCastException at this assignment instead of reaching the null branch.
      SeekBar intimacySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (intimacySeekbar == null) {
        break missingId;
      }

      id = R.id.iv_bgd_top;
      RoundedImageView ivBgdTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBgdTop == null) {
        break missingId;
      }

      id = R.id.iv_bgd_view;
      ImageView ivBgdView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgdView == null) {
        break missingId;
      }

      id = R.id.iv_fans_icon;
      ImageView ivFansIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFansIcon == null) {
        break missingId;
      }

      id = R.id.iv_fans_level;
      ImageView ivFansLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivFansLevel == null) {
        break missingId;
      }

      id = R.id.iv_fans_rule;
      ImageView ivFansRule = ViewBindings.findChildViewById(rootView, id);
      if (ivFansRule == null) {
        break missingId;
      }

      id = R.id.layout_benefit;
      LinearLayout layoutBenefit = ViewBindings.findChildViewById(rootView, id);
      if (layoutBenefit == null) {
        break missingId;
      }

      id = R.id.layout_fans_club;
      LinearLayout layoutFansClub = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansClub == null) {
        break missingId;
      }

      id = R.id.layout_fans_join;
      LinearLayoutCompat layoutFansJoin = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansJoin == null) {
        break missingId;
      }

      id = R.id.layout_hint_gap;
      LinearLayout layoutHintGap = ViewBindings.findChildViewById(rootView, id);
      if (layoutHintGap == null) {
        break missingId;
      }

      id = R.id.layout_lighten;
      LinearLayout layoutLighten = ViewBindings.findChildViewById(rootView, id);
      if (layoutLighten == null) {
        break missingId;
      }

      // The root is reused here instead of being searched for, so no null check is needed. The
      // cast runs before the remaining lookups, so a root of the wrong class fails before any
      // later id is checked.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

      id = R.id.layout_privileges;
      ConstraintLayout layoutPrivileges = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivileges == null) {
        break missingId;
      }

      id = R.id.layout_privileges_content;
      LinearLayout layoutPrivilegesContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivilegesContent == null) {
        break missingId;
      }

      id = R.id.layout_smv;
      LinearLayout layoutSmv = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmv == null) {
        break missingId;
      }

      id = R.id.layout_upgrade;
      LinearLayout layoutUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpgrade == null) {
        break missingId;
      }

      id = R.id.level_seekbar;
      SeekBar levelSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (levelSeekbar == null) {
        break missingId;
      }

      id = R.id.tv_fans_join;
      TextView tvFansJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvFansJoin == null) {
        break missingId;
      }

      id = R.id.tv_fans_lighten;
      TextView tvFansLighten = ViewBindings.findChildViewById(rootView, id);
      if (tvFansLighten == null) {
        break missingId;
      }

      id = R.id.tv_fans_name;
      TextView tvFansName = ViewBindings.findChildViewById(rootView, id);
      if (tvFansName == null) {
        break missingId;
      }

      id = R.id.tv_gap_level;
      TextView tvGapLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvGapLevel == null) {
        break missingId;
      }

      id = R.id.tv_gap_money;
      TextView tvGapMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvGapMoney == null) {
        break missingId;
      }

      id = R.id.tv_gap_unit;
      TextView tvGapUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvGapUnit == null) {
        break missingId;
      }

      id = R.id.tv_hint_hf;
      TextView tvHintHf = ViewBindings.findChildViewById(rootView, id);
      if (tvHintHf == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_hint;
      TextView tvUpgradeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeHint == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded; rootView is cast a second time for the private
      // root field.
      return new DialogLiveFansBreakBinding((ConstraintLayout) rootView, intimacySeekbar, ivBgdTop,
          ivBgdView, ivFansIcon, ivFansLevel, ivFansRule, layoutBenefit, layoutFansClub,
          layoutFansJoin, layoutHintGap, layoutLighten, layoutParent, layoutPrivileges,
          layoutPrivilegesContent, layoutSmv, layoutUpgrade, levelSeekbar, tvFansJoin,
          tvFansLighten, tvFansName, tvGapLevel, tvGapMoney, tvGapUnit, tvHintHf, tvUpgradeHint);
    }
    // Runs only after a break; getResourceName turns the numeric id into its full resource name
    // (package, type and entry) for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
