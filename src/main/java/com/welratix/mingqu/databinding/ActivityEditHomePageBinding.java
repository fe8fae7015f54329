/*
 * Binds the edit-home-page layout to typed fields. inflate loads R.layout.activity_edit_home_page,
 * optionally adds it to a parent, and hands the root to bind. bind looks up seventeen child views
 * by id and builds the instance through the private constructor. Every field is final and set
 * once, so a binding reflects the view hierarchy as it was at bind time. bind either returns a
 * fully populated binding or throws; it never returns a partial one.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityEditHomePageBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the same object as rlHomePage, because bind uses the root
   * for both fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civMyAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEditAvatar;

  @NonNull
  public final ImageView ivMyTop;

  @NonNull
  public final LinearLayout layoutBirthday;

  @NonNull
  public final LinearLayout layoutCity;

  @NonNull
  public final LinearLayout layoutName;

  @NonNull
  public final LinearLayout layoutSex;

  @NonNull
  public final LinearLayout layoutSignature;

  @NonNull
  public final RelativeLayout rlHomePage;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvChangeCover;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvMqh;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvSignature;

  /**
   * This is the one child of a third-party view type, and bind requires it just like the rest.
   */
  @NonNull
  public final TXCloudVideoView txVideoLive;

  /**
   * Private so that instances come only from bind, which has already checked that each lookup
   * returned non-null.
   */
  private ActivityEditHomePageBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civMyAvatar, @NonNull ImageView ivBack,
      @NonNull ImageView ivEditAvatar, @NonNull ImageView ivMyTop,
      @NonNull LinearLayout layoutBirthday, @NonNull LinearLayout layoutCity,
      @NonNull LinearLayout layoutName, @NonNull LinearLayout layoutSex,
      @NonNull LinearLayout layoutSignature, @NonNull RelativeLayout rlHomePage,
      @NonNull TextView tvBirthday, @NonNull TextView tvChangeCover, @NonNull TextView tvCity,
      @NonNull TextView tvMqh, @NonNull TextView tvName, @NonNull TextView tvSex,
      @NonNull TextView tvSignature, @NonNull TXCloudVideoView txVideoLive) {
    this.rootView = rootView;
    this.civMyAvatar = civMyAvatar;
    this.ivBack = ivBack;
    this.ivEditAvatar = ivEditAvatar;
    this.ivMyTop = ivMyTop;
    this.layoutBirthday = layoutBirthday;
    this.layoutCity = layoutCity;
    this.layoutName = layoutName;
    this.layoutSex = layoutSex;
    this.layoutSignature = layoutSignature;
    this.rlHomePage = rlHomePage;
    this.tvBirthday = tvBirthday;
    this.tvChangeCover = tvChangeCover;
    this.tvCity = tvCity;
    this.tvMqh = tvMqh;
    this.tvName = tvName;
    this.tvSex = tvSex;
    this.tvSignature = tvSignature;
    this.txVideoLive = txVideoLive;
  }

  /**
   * Narrows the interface's View return type, so callers get the RelativeLayout without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root therefore gets no layout params from a parent and stays
   * unattached until the caller adds it.
   */
  @NonNull
  public static ActivityEditHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view itself below;
    // passing parent still lets the inflater build layout params for the root. parent is
    // dereferenced when attachToParent is true, so it must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_edit_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that already holds this layout. The root must be a RelativeLayout, or the casts
   * further down throw ClassCastException once every lookup has succeeded.
   */
  @NonNull
  public static ActivityEditHomePageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.civ_my_avatar;
      // The id is stored in the shared variable before each lookup, so a failed lookup leaves the
      // offending id there for the error message.
      CircleImageView civMyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civMyAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_edit_avatar;
      ImageView ivEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivEditAvatar == null) {
        break missingId;
      }

      id = R.id.iv_my_top;
      ImageView ivMyTop = ViewBindings.findChildViewById(rootView, id);
      if (ivMyTop == null) {
        break missingId;
      }

      id = R.id.layout_birthday;
      LinearLayout layoutBirthday = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthday == null) {
        break missingId;
      }

      id = R.id.layout_city;
      LinearLayout layoutCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCity == null) {
        break missingId;
      }

      id = R.id.layout_name;
      LinearLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layout_sex;
      LinearLayout layoutSex = ViewBindings.findChildViewById(rootView, id);
      if (layoutSex == null) {
        break missingId;
      }

      id = R.id.layout_signature;
      LinearLayout layoutSignature = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignature == null) {
        break missingId;
      }

      // No lookup happens here: this field names the root itself, so it can never be missing, only
      // of the wrong type.
      RelativeLayout rlHomePage = (RelativeLayout) rootView;

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_change_cover;
      TextView tvChangeCover = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCover == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_mqh;
      TextView tvMqh = ViewBindings.findChildViewById(rootView, id);
      if (tvMqh == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
        break missingId;
      }

      id = R.id.tv_signature;
      TextView tvSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvSignature == null) {
        break missingId;
      }

      id = R.id.tx_video_live;
      TXCloudVideoView txVideoLive = ViewBindings.findChildViewById(rootView, id);
      if (txVideoLive == null) {
        break missingId;
      }

      // Reached only when all 17 lookups returned a view; the root is cast again for the private
      // rootView field.
      return new ActivityEditHomePageBinding((RelativeLayout) rootView, civMyAvatar, ivBack,
          ivEditAvatar, ivMyTop, layoutBirthday, layoutCity, layoutName, layoutSex, layoutSignature,
          rlHomePage, tvBirthday, tvChangeCover, tvCity, tvMqh, tvName, tvSex, tvSignature,
          txVideoLive);
    }
    // Only the first missing id in lookup order is reported. For example, if tv_city and tv_name
    // are both absent, the message ends with a name such as com.welratix.mingqu:id/tv_city, in the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
