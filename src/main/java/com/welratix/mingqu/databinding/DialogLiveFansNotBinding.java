/*
 * Binds the dialog_live_fans_not layout, rooted at a ConstraintLayout, to typed references for its
 * image views, nested layouts, a RecyclerView and text views. inflate loads the layout and, if
 * asked, attaches it to the parent itself before passing the root to bind. bind checks twenty
 * child ids in a fixed order and stops at the first absent one, throwing with its resource name.
 * Otherwise it passes every view, plus the root cast as layoutParent, to the private constructor.
 * Each call yields a new, independent instance over the views it was given.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class DialogLiveFansNotBinding implements ViewBinding {
  /**
   * Same object as layoutParent; both come from the root handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivBgdTop;

  @NonNull
  public final ImageView ivBgdView;

  @NonNull
  public final ImageView ivFansIcon;

  @NonNull
  public final ImageView ivFansRule;

  @NonNull
  public final ImageView ivIconA;

  @NonNull
  public final ImageView ivIconB;

  @NonNull
  public final ImageView ivIconC;

  @NonNull
  public final LinearLayout layoutFansClub;

  @NonNull
  public final ConstraintLayout layoutFansJoin;

  @NonNull
  public final LinearLayout layoutLighten;

  /**
   * Not looked up by id: bind casts the root into this field, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final LinearLayout layoutPrivileges;

  @NonNull
  public final ConstraintLayout layoutSmv;

  @NonNull
  public final RecyclerView rvBenefit;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvFansJoin;

  @NonNull
  public final TextView tvFansLighten;

  @NonNull
  public final TextView tvFansName;

  @NonNull
  public final TextView tvNameA;

  @NonNull
  public final TextView tvNameB;

  @NonNull
  public final TextView tvNameC;

  /**
   * Stores references only; bind guarantees none of them is null before calling here.
   */
  private DialogLiveFansNotBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivBgdTop, @NonNull ImageView ivBgdView,
      @NonNull ImageView ivFansIcon, @NonNull ImageView ivFansRule, @NonNull ImageView ivIconA,
      @NonNull ImageView ivIconB, @NonNull ImageView ivIconC, @NonNull LinearLayout layoutFansClub,
      @NonNull ConstraintLayout layoutFansJoin, @NonNull LinearLayout layoutLighten,
      @NonNull ConstraintLayout layoutParent, @NonNull LinearLayout layoutPrivileges,
      @NonNull ConstraintLayout layoutSmv, @NonNull RecyclerView rvBenefit,
      @NonNull TextView tvDescribe, @NonNull TextView tvFansJoin, @NonNull TextView tvFansLighten,
      @NonNull TextView tvFansName, @NonNull TextView tvNameA, @NonNull TextView tvNameB,
      @NonNull TextView tvNameC) {
    this.rootView = rootView;
    this.ivBgdTop = ivBgdTop;
    this.ivBgdView = ivBgdView;
    this.ivFansIcon = ivFansIcon;
    this.ivFansRule = ivFansRule;
    this.ivIconA = ivIconA;
    this.ivIconB = ivIconB;
    this.ivIconC = ivIconC;
    this.layoutFansClub = layoutFansClub;
    this.layoutFansJoin = layoutFansJoin;
    this.layoutLighten = layoutLighten;
    this.layoutParent = layoutParent;
    this.layoutPrivileges = layoutPrivileges;
    this.layoutSmv = layoutSmv;
    this.rvBenefit = rvBenefit;
    this.tvDescribe = tvDescribe;
    this.tvFansJoin = tvFansJoin;
    this.tvFansLighten = tvFansLighten;
    this.tvFansName = tvFansName;
    this.tvNameA = tvNameA;
    this.tvNameB = tvNameB;
    this.tvNameC = tvNameC;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static DialogLiveFansNotBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not built for any container; use the
    // three-argument form when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveFansNotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout params. Attaching is done below, so bind gets the
    // inflated root instead of the parent the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.dialog_live_fans_not, parent, false);
    // parent must be non-null whenever attachToParent is true, else addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveFansNotBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which the exception below reports.
    int id;
    // If only layout_smv and tv_name_c are absent, the search stops at layout_smv, the earlier
    // check. The exception names that id and tv_name_c is never looked up.
    missingId: {
      id = R.id.iv_bgd_top;
      // The result is cast to the declared type on assignment, so a view with this id but of an
      // unrelated class throws ClassCastException instead of the missing-view error.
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

      id = R.id.iv_fans_rule;
      ImageView ivFansRule = ViewBindings.findChildViewById(rootView, id);
      if (ivFansRule == null) {
        break missingId;
      }

      id = R.id.iv_icon_a;
      ImageView ivIconA = ViewBindings.findChildViewById(rootView, id);
      if (ivIconA == null) {
        break missingId;
      }

      id = R.id.iv_icon_b;
      ImageView ivIconB = ViewBindings.findChildViewById(rootView, id);
      if (ivIconB == null) {
        break missingId;
      }

      id = R.id.iv_icon_c;
      ImageView ivIconC = ViewBindings.findChildViewById(rootView, id);
      if (ivIconC == null) {
        break missingId;
      }

      id = R.id.layout_fans_club;
      LinearLayout layoutFansClub = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansClub == null) {
        break missingId;
      }

      id = R.id.layout_fans_join;
      ConstraintLayout layoutFansJoin = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansJoin == null) {
        break missingId;
      }

      id = R.id.layout_lighten;
      LinearLayout layoutLighten = ViewBindings.findChildViewById(rootView, id);
      if (layoutLighten == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after ten lookups
      // have already succeeded.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

      id = R.id.layout_privileges;
      LinearLayout layoutPrivileges = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivileges == null) {
        break missingId;
      }

      id = R.id.layout_smv;
      ConstraintLayout layoutSmv = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmv == null) {
        break missingId;
      }

      id = R.id.rv_benefit;
      RecyclerView rvBenefit = ViewBindings.findChildViewById(rootView, id);
      if (rvBenefit == null) {
        break missingId;
      }

      id = R.id.tv_describe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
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

      id = R.id.tv_name_a;
      TextView tvNameA = ViewBindings.findChildViewById(rootView, id);
      if (tvNameA == null) {
        break missingId;
      }

      id = R.id.tv_name_b;
      TextView tvNameB = ViewBindings.findChildViewById(rootView, id);
      if (tvNameB == null) {
        break missingId;
      }

      id = R.id.tv_name_c;
      TextView tvNameC = ViewBindings.findChildViewById(rootView, id);
      if (tvNameC == null) {
        break missingId;
      }

      // Reached only when all twenty child lookups found a view.
      return new DialogLiveFansNotBinding((ConstraintLayout) rootView, ivBgdTop, ivBgdView,
          ivFansIcon, ivFansRule, ivIconA, ivIconB, ivIconC, layoutFansClub, layoutFansJoin,
          layoutLighten, layoutParent, layoutPrivileges, layoutSmv, rvBenefit, tvDescribe,
          tvFansJoin, tvFansLighten, tvFansName, tvNameA, tvNameB, tvNameC);
    }
    // id holds the lookup that failed; getResourceName gives its package:type/entry form, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so callers guarding against a mismatched layout must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
