/*
 * Binds the activity_nonage layout as final fields: an EditText, two image views, two
 * LinearLayouts, an inner RelativeLayout and nine text views. Either inflate overload creates the
 * layout and calls bind. bind checks the fifteen descendants one at a time, throws on the first
 * missing id, and otherwise constructs the binding around the cast root. rlNonage is looked up by
 * id like the others, so it is a descendant distinct from the root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityNonageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The binding does not connect this EditText to the tvCode fields; they are independent
   * references that callers wire up as they need.
   */
  @NonNull
  public final EditText editCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNonageUmbrella;

  @NonNull
  public final LinearLayout layoutCode;

  @NonNull
  public final LinearLayout layoutPwd;

  @NonNull
  public final RelativeLayout rlNonage;

  /**
   * Names are ordered alphabetically, so tvCodeFour precedes tvCodeOne, tvCodeThree and tvCodeTwo.
   * That same order decides the lookup sequence in bind and thus which id a failure reports.
   */
  @NonNull
  public final TextView tvCodeFour;

  @NonNull
  public final TextView tvCodeOne;

  @NonNull
  public final TextView tvCodeThree;

  @NonNull
  public final TextView tvCodeTwo;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvHit;

  @NonNull
  public final TextView tvNonageUmbrella;

  @NonNull
  public final TextView tvPwdTitle;

  @NonNull
  public final TextView tvStartClose;

  /**
   * Private and reached only from bind after all fifteen lookups succeed. Its eleven view
   * parameters of matching types (the nine TextViews and the two ImageViews) must keep their
   * order, since a swap would compile but bind the wrong views.
   */
  private ActivityNonageBinding(@NonNull RelativeLayout rootView, @NonNull EditText editCode,
      @NonNull ImageView ivBack, @NonNull ImageView ivNonageUmbrella,
      @NonNull LinearLayout layoutCode, @NonNull LinearLayout layoutPwd,
      @NonNull RelativeLayout rlNonage, @NonNull TextView tvCodeFour, @NonNull TextView tvCodeOne,
      @NonNull TextView tvCodeThree, @NonNull TextView tvCodeTwo, @NonNull TextView tvForgetPwd,
      @NonNull TextView tvHit, @NonNull TextView tvNonageUmbrella, @NonNull TextView tvPwdTitle,
      @NonNull TextView tvStartClose) {
    this.rootView = rootView;
    this.editCode = editCode;
    this.ivBack = ivBack;
    this.ivNonageUmbrella = ivNonageUmbrella;
    this.layoutCode = layoutCode;
    this.layoutPwd = layoutPwd;
    this.rlNonage = rlNonage;
    this.tvCodeFour = tvCodeFour;
    this.tvCodeOne = tvCodeOne;
    this.tvCodeThree = tvCodeThree;
    this.tvCodeTwo = tvCodeTwo;
    this.tvForgetPwd = tvForgetPwd;
    this.tvHit = tvHit;
    this.tvNonageUmbrella = tvNonageUmbrella;
    this.tvPwdTitle = tvPwdTitle;
    this.tvStartClose = tvStartClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNonageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNonageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is returned to bind; attaching is
    // done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_nonage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNonageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Lookups stop at the first absence. For example, if tv_code_one and tv_pwd_title are both
    // missing, the break at tv_code_one fires first and tv_pwd_title is never checked.
    missingId: {
      id = R.id.edit_code;
      EditText editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_nonage_umbrella;
      ImageView ivNonageUmbrella = ViewBindings.findChildViewById(rootView, id);
      if (ivNonageUmbrella == null) {
        break missingId;
      }

      id = R.id.layout_code;
      LinearLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.layout_pwd;
      LinearLayout layoutPwd = ViewBindings.findChildViewById(rootView, id);
      if (layoutPwd == null) {
        break missingId;
      }

      // Found by id below the root, so this RelativeLayout is a different object from the one held
      // in rootView.
      id = R.id.rl_nonage;
      RelativeLayout rlNonage = ViewBindings.findChildViewById(rootView, id);
      if (rlNonage == null) {
        break missingId;
      }

      id = R.id.tv_code_four;
      TextView tvCodeFour = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeFour == null) {
        break missingId;
      }

      id = R.id.tv_code_one;
      TextView tvCodeOne = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeOne == null) {
        break missingId;
      }

      id = R.id.tv_code_three;
      TextView tvCodeThree = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeThree == null) {
        break missingId;
      }

      id = R.id.tv_code_two;
      TextView tvCodeTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTwo == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tv_hit;
      TextView tvHit = ViewBindings.findChildViewById(rootView, id);
      if (tvHit == null) {
        break missingId;
      }

      id = R.id.tv_nonage_umbrella;
      TextView tvNonageUmbrella = ViewBindings.findChildViewById(rootView, id);
      if (tvNonageUmbrella == null) {
        break missingId;
      }

      id = R.id.tv_pwd_title;
      TextView tvPwdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdTitle == null) {
        break missingId;
      }

      id = R.id.tv_start_close;
      TextView tvStartClose = ViewBindings.findChildViewById(rootView, id);
      if (tvStartClose == null) {
        break missingId;
      }

      // The cast of the root runs only after every lookup passes; a root of another type fails
      // here with ClassCastException.
      return new ActivityNonageBinding((RelativeLayout) rootView, editCode, ivBack,
          ivNonageUmbrella, layoutCode, layoutPwd, rlNonage, tvCodeFour, tvCodeOne, tvCodeThree,
          tvCodeTwo, tvForgetPwd, tvHit, tvNonageUmbrella, tvPwdTitle, tvStartClose);
    }
    // Reached only through a break. getResourceName gives the full name, e.g.
    // com.welratix.mingqu:id/edit_code, so the message points at the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
