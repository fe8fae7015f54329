/*
 * Binds include_main_home_tab, a LinearLayout root holding an icon and a text label, to typed
 * fields. inflate produces the tree, and bind finds iv_home and tv_home under it, using the root
 * itself as layoutHome. A binding is returned only when both are present; otherwise the first
 * missing id is named in a thrown NullPointerException.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeMainHomeTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivHome;

  /**
   * Same object as rootView, so changing this layout's properties changes the root that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout layoutHome;

  @NonNull
  public final TextView tvHome;

  private IncludeMainHomeTabBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivHome, @NonNull LinearLayout layoutHome,
      @NonNull TextView tvHome) {
    this.rootView = rootView;
    this.ivHome = ivHome;
    this.layoutHome = layoutHome;
    this.tvHome = tvHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainHomeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the tab's root. Because attaching happens by
    // hand afterwards, a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.include_main_home_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainHomeTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported by name.
    int id;
    missingId: {
      id = R.id.iv_home;
      AppCompatImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      // No lookup, so this field cannot trigger the missing-view path; id keeps naming iv_home
      // until tv_home is looked up.
      LinearLayout layoutHome = (LinearLayout) rootView;

      id = R.id.tv_home;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      return new IncludeMainHomeTabBinding((LinearLayout) rootView, ivHome, layoutHome, tvHome);
    }
    // For example, a tab layout without tv_home reaches here with id set to R.id.tv_home, and
    // getResourceName turns it into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
