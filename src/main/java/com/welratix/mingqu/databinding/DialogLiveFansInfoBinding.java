/*
 * Binds the dialog_live_fans_info layout to typed references for its images, seek bar, task list,
 * nested layouts and text views, so callers reach them without repeated lookups. Both inflate
 * overloads load the layout and end in bind, and bind can also be handed a root that was inflated
 * elsewhere. bind resolves every required child by id in a fixed order. It then either builds one
 * immutable binding holding all of them or throws, naming the first id it could not find. The root
 * must be a ConstraintLayout; it is exposed both through getRoot and as layoutParent.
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

public final class DialogLiveFansInfoBinding implements ViewBinding {
  /**
   * Same object as layoutParent, since bind assigns both from the root it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RoundedImageView ivBgdTop;

  @NonNull
  public final ImageView ivFansLevel;

  @NonNull
  public final ConstraintLayout layoutJoin;

  /**
   * Not found by id: bind casts the root itself into this field, so it and getRoot return one
   * object.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final LinearLayout layoutUpgrade;

  @NonNull
  public final SeekBar levelSeekbar;

  @NonNull
  public final RecyclerView rvTask;

  @NonNull
  public final TextView tvFansLevel;

  @NonNull
  public final TextView tvFansName;

  @NonNull
  public final TextView tvGapLevel;

  @NonNull
  public final TextView tvGapMoney;

  @NonNull
  public final TextView tvGapUnit;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSubmitJoin;

  @NonNull
  public final TextView tvTaskGap;

  @NonNull
  public final TextView tvTaskJoin;

  /**
   * Only stores the references, because bind has already checked each lookup for null before
   * calling here.
   */
  private DialogLiveFansInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RoundedImageView ivBgdTop, @NonNull ImageView ivFansLevel,
      @NonNull ConstraintLayout layoutJoin, @NonNull ConstraintLayout layoutParent,
      @NonNull LinearLayout layoutUpgrade, @NonNull SeekBar levelSeekbar,
      @NonNull RecyclerView rvTask, @NonNull TextView tvFansLevel, @NonNull TextView tvFansName,
      @NonNull TextView tvGapLevel, @NonNull TextView tvGapMoney, @NonNull TextView tvGapUnit,
      @NonNull TextView tvHint, @NonNull TextView tvSubmitJoin, @NonNull TextView tvTaskGap,
      @NonNull TextView tvTaskJoin) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivBgdTop = ivBgdTop;
    this.ivFansLevel = ivFansLevel;
    this.layoutJoin = layoutJoin;
    this.layoutParent = layoutParent;
    this.layoutUpgrade = layoutUpgrade;
    this.levelSeekbar = levelSeekbar;
    this.rvTask = rvTask;
    this.tvFansLevel = tvFansLevel;
    this.tvFansName = tvFansName;
    this.tvGapLevel = tvGapLevel;
    this.tvGapMoney = tvGapMoney;
    this.tvGapUnit = tvGapUnit;
    this.tvHint = tvHint;
    this.tvSubmitJoin = tvSubmitJoin;
    this.tvTaskGap = tvTaskGap;
    this.tvTaskJoin = tvTaskJoin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static DialogLiveFansInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container against which to build the root's layout
    // params, so callers needing them should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveFansInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching is left to
    // the next step, so bind receives the inflated root rather than the parent, which the inflater
    // would return when attaching.
    View root = inflater.inflate(R.layout.dialog_live_fans_info, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveFansInfoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which the exception below reports.
    int id;
    // Each step sets id before searching. If both iv_back and tv_hint are absent, iv_back is the
    // one reported, because it is checked first and the later lookups never run.
    missingId: {
      id = R.id.iv_back;
      // The generic lookup is cast to the declared type on assignment, so a view with this id but
      // of another class throws ClassCastException instead of being reported as missing.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bgd_top;
      RoundedImageView ivBgdTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBgdTop == null) {
        break missingId;
      }

      id = R.id.iv_fans_level;
      ImageView ivFansLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivFansLevel == null) {
        break missingId;
      }

      id = R.id.layout_join;
      ConstraintLayout layoutJoin = ViewBindings.findChildViewById(rootView, id);
      if (layoutJoin == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after the first
      // four ids have already been found.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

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

      id = R.id.rv_task;
      RecyclerView rvTask = ViewBindings.findChildViewById(rootView, id);
      if (rvTask == null) {
        break missingId;
      }

      id = R.id.tv_fans_level;
      TextView tvFansLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvFansLevel == null) {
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

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_submit_join;
      TextView tvSubmitJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitJoin == null) {
        break missingId;
      }

      id = R.id.tv_task_gap;
      TextView tvTaskGap = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskGap == null) {
        break missingId;
      }

      id = R.id.tv_task_join;
      TextView tvTaskJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskJoin == null) {
        break missingId;
      }

      // Reached only when all sixteen child lookups succeeded.
      return new DialogLiveFansInfoBinding((ConstraintLayout) rootView, ivBack, ivBgdTop,
          ivFansLevel, layoutJoin, layoutParent, layoutUpgrade, levelSeekbar, rvTask, tvFansLevel,
          tvFansName, tvGapLevel, tvGapMoney, tvGapUnit, tvHint, tvSubmitJoin, tvTaskGap,
          tvTaskJoin);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // ends in id/iv_back rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so code guarding against a mismatched layout
    // has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
