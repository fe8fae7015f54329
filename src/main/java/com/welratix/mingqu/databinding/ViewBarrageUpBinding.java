/*
 * Gives typed access to the views of the view_barrage_up layout: a StickerInterceptRelativeLayout
 * root with a removal ImageView, a LinearLayout and two text views. The inflate overloads build
 * the tree and pass it to bind. bind exposes the root under a second field and then resolves the
 * four children in order, throwing with the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.viewmodel.live.common.StickerInterceptRelativeLayout;

public final class ViewBarrageUpBinding implements ViewBinding {
  @NonNull
  private final StickerInterceptRelativeLayout rootView;

  /**
   * Holds the same object as rootView; bind assigns it by casting the root, not by searching for
   * it.
   */
  @NonNull
  public final StickerInterceptRelativeLayout flBarrageItem;

  @NonNull
  public final ImageView ivBarrageRemove;

  @NonNull
  public final LinearLayout layoutBarrage;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvUserName;

  private ViewBarrageUpBinding(@NonNull StickerInterceptRelativeLayout rootView,
      @NonNull StickerInterceptRelativeLayout flBarrageItem, @NonNull ImageView ivBarrageRemove,
      @NonNull LinearLayout layoutBarrage, @NonNull TextView tvContent,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.flBarrageItem = flBarrageItem;
    this.ivBarrageRemove = ivBarrageRemove;
    this.layoutBarrage = layoutBarrage;
    this.tvContent = tvContent;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public StickerInterceptRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBarrageUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBarrageUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root; the branch below does any attaching.
    View root = inflater.inflate(R.layout.view_barrage_up, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBarrageUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root itself serves as flBarrageItem, so no lookup can fail for it. A root of any other
      // type throws a ClassCastException here, before any child is searched.
      StickerInterceptRelativeLayout flBarrageItem = (StickerInterceptRelativeLayout) rootView;

      // From here on, id tracks the current lookup. For example, if iv_barrage_remove and
      // layout_barrage are found but tv_content is not, the break leaves id as R.id.tv_content,
      // and tv_user_name is never searched.
      id = R.id.iv_barrage_remove;
      ImageView ivBarrageRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivBarrageRemove == null) {
        break missingId;
      }

      id = R.id.layout_barrage;
      LinearLayout layoutBarrage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBarrage == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // rootView and flBarrageItem are passed as the same view, so both getRoot and flBarrageItem
      // return it.
      return new ViewBarrageUpBinding((StickerInterceptRelativeLayout) rootView, flBarrageItem,
          ivBarrageRemove, layoutBarrage, tvContent, tvUserName);
    }
    // The id left by the break is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
