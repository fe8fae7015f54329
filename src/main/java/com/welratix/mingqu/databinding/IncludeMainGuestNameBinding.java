/*
 * Binds include_main_guest_name, a LinearLayout root holding a circular avatar and a name
 * TextView. Either inflate overload creates the tree and hands it to bind. bind looks up
 * iv_main_guest_name_avatar and tv_main_guest_name and assigns the root itself to
 * layoutMainGuestName. It returns the binding only once both children are found; the first absent
 * id ends in a NullPointerException naming it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeMainGuestNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivMainGuestNameAvatar;

  /**
   * Refers to the root LinearLayout, the same object getRoot returns, not to a separate child.
   */
  @NonNull
  public final LinearLayout layoutMainGuestName;

  @NonNull
  public final TextView tvMainGuestName;

  private IncludeMainGuestNameBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivMainGuestNameAvatar, @NonNull LinearLayout layoutMainGuestName,
      @NonNull TextView tvMainGuestName) {
    this.rootView = rootView;
    this.ivMainGuestNameAvatar = ivMainGuestNameAvatar;
    this.layoutMainGuestName = layoutMainGuestName;
    this.tvMainGuestName = tvMainGuestName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainGuestNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainGuestNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent requires a non-null parent, because the root is added with addView after it
    // is inflated detached.
    View root = inflater.inflate(R.layout.include_main_guest_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainGuestNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported by name.
    int id;
    missingId: {
      id = R.id.iv_main_guest_name_avatar;
      CircleImageView ivMainGuestNameAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMainGuestNameAvatar == null) {
        break missingId;
      }

      // Taken straight from the root without a lookup, so it cannot be missing; only a root of
      // another type would fail here, with ClassCastException.
      LinearLayout layoutMainGuestName = (LinearLayout) rootView;

      id = R.id.tv_main_guest_name;
      TextView tvMainGuestName = ViewBindings.findChildViewById(rootView, id);
      if (tvMainGuestName == null) {
        break missingId;
      }

      // Reached only after both lookups returned non-null views, so every public field is set.
      return new IncludeMainGuestNameBinding((LinearLayout) rootView, ivMainGuestNameAvatar,
          layoutMainGuestName, tvMainGuestName);
    }
    // If both children are absent, only iv_main_guest_name_avatar is reported, because the block
    // exits at the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
