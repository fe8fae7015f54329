/*
 * Gives typed access to the eleven children of the dialog_upgrade layout: eight text views, an
 * image view, a LinearLayout container and a SeekBar. Both inflate overloads build the tree and
 * pass its root to bind. bind checks for each child in declaration order and builds the binding
 * only when all are present. The root is cast to RelativeLayout, so the layout root must be of
 * that type. Fields are public and final, so callers read and change the views directly through
 * this object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivUpgradeBg;

  @NonNull
  public final LinearLayout layoutUpView;

  /**
   * This class holds only the reference, so the SeekBar's range and progress are whatever the
   * layout and callers set.
   */
  @NonNull
  public final SeekBar seekbarUpgrade;

  @NonNull
  public final TextView tvImmediatelyUp;

  /**
   * tvLine is typed as a TextView, so its lookup must find a TextView under tv_line. Otherwise
   * bind fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvNotYetUp;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTxtTitle;

  @NonNull
  public final TextView tvUpProgress;

  @NonNull
  public final TextView tvUpgradeTxt;

  @NonNull
  public final TextView tvVersionNum;

  private DialogUpgradeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivUpgradeBg,
      @NonNull LinearLayout layoutUpView, @NonNull SeekBar seekbarUpgrade,
      @NonNull TextView tvImmediatelyUp, @NonNull TextView tvLine, @NonNull TextView tvNotYetUp,
      @NonNull TextView tvTitle, @NonNull TextView tvTxtTitle, @NonNull TextView tvUpProgress,
      @NonNull TextView tvUpgradeTxt, @NonNull TextView tvVersionNum) {
    this.rootView = rootView;
    this.ivUpgradeBg = ivUpgradeBg;
    this.layoutUpView = layoutUpView;
    this.seekbarUpgrade = seekbarUpgrade;
    this.tvImmediatelyUp = tvImmediatelyUp;
    this.tvLine = tvLine;
    this.tvNotYetUp = tvNotYetUp;
    this.tvTitle = tvTitle;
    this.tvTxtTitle = tvTxtTitle;
    this.tvUpProgress = tvUpProgress;
    this.tvUpgradeTxt = tvUpgradeTxt;
    this.tvVersionNum = tvVersionNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; placing getRoot in a dialog or container is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root, not the parent. When a parent is
    // given, it is used only for layout parameters until the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // A null lookup leaves this block at once, so later ids are never searched and id keeps the
    // one that failed.
    missingId: {
      id = R.id.iv_upgrade_bg;
      ImageView ivUpgradeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgradeBg == null) {
        break missingId;
      }

      id = R.id.layout_up_view;
      LinearLayout layoutUpView = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpView == null) {
        break missingId;
      }

      id = R.id.seekbar_upgrade;
      SeekBar seekbarUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (seekbarUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_immediately_up;
      TextView tvImmediatelyUp = ViewBindings.findChildViewById(rootView, id);
      if (tvImmediatelyUp == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_not_yet_up;
      TextView tvNotYetUp = ViewBindings.findChildViewById(rootView, id);
      if (tvNotYetUp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_txt_title;
      TextView tvTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtTitle == null) {
        break missingId;
      }

      id = R.id.tv_up_progress;
      TextView tvUpProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUpProgress == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_txt;
      TextView tvUpgradeTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTxt == null) {
        break missingId;
      }

      id = R.id.tv_version_num;
      TextView tvVersionNum = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionNum == null) {
        break missingId;
      }

      // Argument order must match the constructor. Eight of the arguments are TextViews, so a swap
      // compiles yet binds the wrong view to a field.
      return new DialogUpgradeBinding((RelativeLayout) rootView, ivUpgradeBg, layoutUpView,
          seekbarUpgrade, tvImmediatelyUp, tvLine, tvNotYetUp, tvTitle, tvTxtTitle, tvUpProgress,
          tvUpgradeTxt, tvVersionNum);
    }
    // If tv_up_progress is missing, the first eight lookups pass and the message names
    // tv_up_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
