/*
 * Binds the item_beautify layout, a LinearLayout root with an icon, a RelativeLayout and a name
 * label inside. Both inflate overloads inflate the tree and pass it to bind, which finds the three
 * children by id and builds the binding only when all exist; otherwise it throws, naming the first
 * missing one.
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

public final class ItemBeautifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBeautifyIcon;

  @NonNull
  public final RelativeLayout rlBeautify;

  @NonNull
  public final TextView tvBeautifyName;

  private ItemBeautifyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBeautifyIcon, @NonNull RelativeLayout rlBeautify,
      @NonNull TextView tvBeautifyName) {
    this.rootView = rootView;
    this.ivBeautifyIcon = ivBeautifyIcon;
    this.rlBeautify = rlBeautify;
    this.tvBeautifyName = tvBeautifyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBeautifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeautifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the root is attached separately below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_beautify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeautifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break leaves it at the missing view: with rl_beautify
    // absent, the icon is found, the second lookup returns null and the message names rl_beautify.
    missingId: {
      id = R.id.iv_beautify_icon;
      ImageView ivBeautifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBeautifyIcon == null) {
        break missingId;
      }

      id = R.id.rl_beautify;
      RelativeLayout rlBeautify = ViewBindings.findChildViewById(rootView, id);
      if (rlBeautify == null) {
        break missingId;
      }

      id = R.id.tv_beautify_name;
      TextView tvBeautifyName = ViewBindings.findChildViewById(rootView, id);
      if (tvBeautifyName == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemBeautifyBinding((LinearLayout) rootView, ivBeautifyIcon, rlBeautify,
          tvBeautifyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
