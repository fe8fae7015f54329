/*
 * Binds the views of the dialog_live_fans_club layout to typed, non-null fields. inflate creates
 * the layout and passes its root to bind, or a caller can bind an existing root directly. bind
 * resolves 22 ids in order and constructs the binding only when every one is found. Unlike the
 * break dialog binding in the same package, this one adds a RecyclerView rvBenefit and a
 * tvGapIntimacy text. It has no join row, no privileges content, and no tvFansJoin or tvHintHf, so
 * code written against one binding cannot reach those fields on the other.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DialogLiveFansClubBinding implements ViewBinding {
  /**
   * Same object as layoutParent; kept private and returned through getRoot.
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
  public final LinearLayout layoutHintGap;

  @NonNull
  public final LinearLayout layoutLighten;

  /**
   * Filled by bind with the root view itself rather than by an id search, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final ConstraintLayout layoutPrivileges;

  @NonNull
  public final LinearLayout layoutSmv;

  @NonNull
  public final LinearLayout layoutUpgrade;

  @NonNull
  public final SeekBar levelSeekbar;

  /**
   * bind only checks that this RecyclerView exists and attaches nothing to it, so the code using
   * the binding supplies whatever it needs to show items.
   */
  @NonNull
  public final RecyclerView rvBenefit;

  @NonNull
  public final TextView tvFansLighten;

  @NonNull
  public final TextView tvFansName;

  @NonNull
  public final TextView tvGapIntimacy;

  @NonNull
  public final TextView tvGapLevel;

  @NonNull
  public final TextView tvGapMoney;

  @NonNull
  public final TextView tvGapUnit;

  @NonNull
  public final TextView tvUpgradeHint;

  /**
   * Only bind calls this, after checking each argument for null; it just copies the references
   * into the final fields.
   */
  private DialogLiveFansClubBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar intimacySeekbar, @NonNull RoundedImageView ivBgdTop,
      @NonNull ImageView ivBgdView, @NonNull ImageView ivFansIcon, @NonNull ImageView ivFansLevel,
      @NonNull ImageView ivFansRule, @NonNull LinearLayout layoutBenefit,
      @NonNull LinearLayout layoutFansClub, @NonNull LinearLayout layoutHintGap,
      @NonNull LinearLayout layoutLighten, @NonNull ConstraintLayout layoutParent,
      @NonNull ConstraintLayout layoutPrivileges, @NonNull LinearLayout layoutSmv,
      @NonNull LinearLayout layoutUpgrade, @NonNull SeekBar levelSeekbar,
      @NonNull RecyclerView rvBenefit, @NonNull TextView tvFansLighten, @NonNull TextView tvFansName,
      @NonNull TextView tvGapIntimacy, @NonNull TextView tvGapLevel, @NonNull TextView tvGapMoney,
      @NonNull TextView tvGapUnit, @NonNull TextView tvUpgradeHint) {
    this.rootView = rootView;
    this.intimacySeekbar = intimacySeekbar;
    this.ivBgdTop = ivBgdTop;
    this.ivBgdView = ivBgdView;
    this.ivFansIcon = ivFansIcon;
    this.ivFansLevel = ivFansLevel;
    this.ivFansRule = ivFansRule;
    this.layoutBenefit = layoutBenefit;
    this.layoutFansClub = layoutFansClub;
    this.layoutHintGap = layoutHintGap;
    this.layoutLighten = layoutLighten;
    this.layoutParent = layoutParent;
    this.layoutPrivileges = layoutPrivileges;
    this.layoutSmv = layoutSmv;
    this.layoutUpgrade = layoutUpgrade;
    this.levelSeekbar = levelSeekbar;
    this.rvBenefit = rvBenefit;
    this.tvFansLighten = tvFansLighten;
    this.tvFansName = tvFansName;
    this.tvGapIntimacy = tvGapIntimacy;
    this.tvGapLevel = tvGapLevel;
    this.tvGapMoney = tvGapMoney;
    this.tvGapUnit = tvGapUnit;
    this.tvUpgradeHint = tvUpgradeHint;
  }

  /**
   * Always the root passed to bind, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the root's layout parameters from the XML have no
   * container to be resolved against.
   */
  @NonNull
  public static DialogLiveFansClubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveFansClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose so the call returns the layout root itself; with true the
    // inflater would return parent instead and bind would search the wrong view.
    View root = inflater.inflate(R.layout.dialog_live_fans_club, parent, false);
    // Attaching happens here by hand, which requires a non-null parent whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing-view exception from bind is raised after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, since it is cast for both layoutParent and the root
   * field; any other class throws ClassCastException.
   */
  @NonNull
  public static DialogLiveFansClubBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, then breaks on null, so the code after the block always
    // reports the first missing view. For example, a layout lacking only rv_benefit passes the
    // first fifteen checks and ends with id equal to R.id.rv_benefit.
    missingId: {
      id = R.id.intimacy_seekbar;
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

      // Cast before the later lookups, so a root of the wrong class fails here even if every later
      // id exists.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

      id = R.id.layout_privileges;
      ConstraintLayout layoutPrivileges = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivileges == null) {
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

      // The generic lookup casts silently, so a view under rv_benefit that is not a RecyclerView
      // throws ClassCastException at this line.
      id = R.id.rv_benefit;
      RecyclerView rvBenefit = ViewBindings.findChildViewById(rootView, id);
      if (rvBenefit == null) {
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

      id = R.id.tv_gap_intimacy;
      TextView tvGapIntimacy = ViewBindings.findChildViewById(rootView, id);
      if (tvGapIntimacy == null) {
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

      id = R.id.tv_upgrade_hint;
      TextView tvUpgradeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeHint == null) {
        break missingId;
      }

      // Only reachable when none of the 22 lookups broke out of the block.
      return new DialogLiveFansClubBinding((ConstraintLayout) rootView, intimacySeekbar, ivBgdTop,
          ivBgdView, ivFansIcon, ivFansLevel, ivFansRule, layoutBenefit, layoutFansClub,
          layoutHintGap, layoutLighten, layoutParent, layoutPrivileges, layoutSmv, layoutUpgrade,
          levelSeekbar, rvBenefit, tvFansLighten, tvFansName, tvGapIntimacy, tvGapLevel, tvGapMoney,
          tvGapUnit, tvUpgradeHint);
    }
    // The numeric id from the failed lookup is converted to its resource name so the
    // NullPointerException message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
