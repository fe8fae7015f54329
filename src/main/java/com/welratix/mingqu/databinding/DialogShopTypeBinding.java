/*
 * Binds the dialog_shop_type layout to typed fields: a RelativeLayout root, three more
 * RelativeLayouts, seven ImageViews and a title TextView. inflate expands the layout unattached,
 * adds it to the parent only on request, and passes the root to bind. bind reads the root plus
 * eleven descendants by id and either returns one instance or throws with the name of the first
 * missing id. appDialogBottomSurface is the root itself, the same object getRoot returns, so
 * changes made through either field affect one view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogShopTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivShopGoods;

  @NonNull
  public final ImageView ivShopGoodsCheck;

  @NonNull
  public final ImageView ivShopGroup;

  @NonNull
  public final ImageView ivShopGroupCheck;

  @NonNull
  public final ImageView ivShopNone;

  @NonNull
  public final ImageView ivShopNoneCheck;

  @NonNull
  public final RelativeLayout layoutShopGoods;

  @NonNull
  public final RelativeLayout layoutShopGroup;

  @NonNull
  public final RelativeLayout layoutShopNone;

  @NonNull
  public final TextView tvShopTypeTitle;

  /**
   * Every reference is stored as given. bind is the only caller and passes the root twice, as
   * rootView and as appDialogBottomSurface.
   */
  private DialogShopTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appDialogBottomSurface, @NonNull ImageView ivClose,
      @NonNull ImageView ivShopGoods, @NonNull ImageView ivShopGoodsCheck,
      @NonNull ImageView ivShopGroup, @NonNull ImageView ivShopGroupCheck,
      @NonNull ImageView ivShopNone, @NonNull ImageView ivShopNoneCheck,
      @NonNull RelativeLayout layoutShopGoods, @NonNull RelativeLayout layoutShopGroup,
      @NonNull RelativeLayout layoutShopNone, @NonNull TextView tvShopTypeTitle) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivClose = ivClose;
    this.ivShopGoods = ivShopGoods;
    this.ivShopGoodsCheck = ivShopGoodsCheck;
    this.ivShopGroup = ivShopGroup;
    this.ivShopGroupCheck = ivShopGroupCheck;
    this.ivShopNone = ivShopNone;
    this.ivShopNoneCheck = ivShopNoneCheck;
    this.layoutShopGoods = layoutShopGoods;
    this.layoutShopGroup = layoutShopGroup;
    this.layoutShopNone = layoutShopNone;
    this.tvShopTypeTitle = tvShopTypeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShopTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShopTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching happens separately
    // below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_shop_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShopTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Unlike the other two bindings, the root cast runs before any lookup, so a root that is not a
    // RelativeLayout throws ClassCastException before any id is checked. Every break follows an
    // assignment to id, which is what lets the code after the block read it.
    missingId: {
      RelativeLayout appDialogBottomSurface = (RelativeLayout) rootView;

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_shop_goods;
      ImageView ivShopGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivShopGoods == null) {
        break missingId;
      }

      id = R.id.iv_shop_goods_check;
      // A view carrying this id but of another class fails here with ClassCastException, since the
      // generic lookup casts to the declared type.
      ImageView ivShopGoodsCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivShopGoodsCheck == null) {
        break missingId;
      }

      id = R.id.iv_shop_group;
      ImageView ivShopGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivShopGroup == null) {
        break missingId;
      }

      id = R.id.iv_shop_group_check;
      ImageView ivShopGroupCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivShopGroupCheck == null) {
        break missingId;
      }

      id = R.id.iv_shop_none;
      ImageView ivShopNone = ViewBindings.findChildViewById(rootView, id);
      if (ivShopNone == null) {
        break missingId;
      }

      id = R.id.iv_shop_none_check;
      ImageView ivShopNoneCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivShopNoneCheck == null) {
        break missingId;
      }

      id = R.id.layout_shop_goods;
      RelativeLayout layoutShopGoods = ViewBindings.findChildViewById(rootView, id);
      if (layoutShopGoods == null) {
        break missingId;
      }

      id = R.id.layout_shop_group;
      RelativeLayout layoutShopGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutShopGroup == null) {
        break missingId;
      }

      id = R.id.layout_shop_none;
      RelativeLayout layoutShopNone = ViewBindings.findChildViewById(rootView, id);
      if (layoutShopNone == null) {
        break missingId;
      }

      // Lookups run in declaration order and stop at the first null. If both the goods check image
      // and this title were absent, only iv_shop_goods_check would be reported.
      id = R.id.tv_shop_type_title;
      TextView tvShopTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShopTypeTitle == null) {
        break missingId;
      }

      return new DialogShopTypeBinding((RelativeLayout) rootView, appDialogBottomSurface, ivClose,
          ivShopGoods, ivShopGoodsCheck, ivShopGroup, ivShopGroupCheck, ivShopNone, ivShopNoneCheck,
          layoutShopGoods, layoutShopGroup, layoutShopNone, tvShopTypeTitle);
    }
    // getResourceName maps the numeric id to its package:id/name form, giving a readable message
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
