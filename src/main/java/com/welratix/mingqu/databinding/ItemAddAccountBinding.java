/*
 * Binds the item_add_account layout, a LinearLayout holding a circular avatar, a check image and a
 * name label. The inflate overloads build the layout and pass its root to bind, which finds all
 * three children by id and throws on the first one missing. The binding keeps final references to
 * the root and those three views.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemAddAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A CircleImageView from the de.hdodenhof library; the view with id civ_avatar must be of this
   * type.
   */
  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ImageView ivCheckAccount;

  @NonNull
  public final TextView tvName;

  private ItemAddAccountBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView civAvatar,
      @NonNull ImageView ivCheckAccount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ivCheckAccount = ivCheckAccount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params. Attachment happens separately,
    // so bind gets the layout root; attachToParent set to true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_add_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddAccountBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      // Checks run in the order civ_avatar, iv_check_account, tv_name. id keeps the last id tried,
      // so the first one missing is reported.
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.iv_check_account;
      ImageView ivCheckAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckAccount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups succeed; another root type
      // throws ClassCastException.
      return new ItemAddAccountBinding((LinearLayout) rootView, civAvatar, ivCheckAccount, tvName);
    }
    // For example, a missing tv_name yields "Missing required view with ID:
    // com.welratix.mingqu:id/tv_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
