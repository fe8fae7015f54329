/*
 * Binds include_main_guest, a RelativeLayout root with an avatar image and a voice container, to
 * typed fields. inflate builds the tree, and bind looks up iv_main_guest_avatar and then
 * rl_main_guest_voice. It returns a binding only if both exist, and otherwise throws a
 * NullPointerException that names the first absent id. rlKeySpeaker is not a child lookup but the
 * root itself.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class IncludeMainGuestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView ivMainGuestAvatar;

  /**
   * Same object as rootView and getRoot; bind sets it from the root.
   */
  @NonNull
  public final RelativeLayout rlKeySpeaker;

  @NonNull
  public final RelativeLayout rlMainGuestVoice;

  private IncludeMainGuestBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView ivMainGuestAvatar, @NonNull RelativeLayout rlKeySpeaker,
      @NonNull RelativeLayout rlMainGuestVoice) {
    this.rootView = rootView;
    this.ivMainGuestAvatar = ivMainGuestAvatar;
    this.rlKeySpeaker = rlKeySpeaker;
    this.rlMainGuestVoice = rlMainGuestVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only supplies layout params here; the manual addView keeps bind working
    // on this layout's root.
    View root = inflater.inflate(R.layout.include_main_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainGuestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported by name.
    int id;
    missingId: {
      id = R.id.iv_main_guest_avatar;
      CircleImageView ivMainGuestAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMainGuestAvatar == null) {
        break missingId;
      }

      // No id lookup for this field, so id still names iv_main_guest_avatar until the next lookup.
      // A failed cast here surfaces as ClassCastException, not as the missing-view error.
      RelativeLayout rlKeySpeaker = (RelativeLayout) rootView;

      id = R.id.rl_main_guest_voice;
      RelativeLayout rlMainGuestVoice = ViewBindings.findChildViewById(rootView, id);
      if (rlMainGuestVoice == null) {
        break missingId;
      }

      // Built only after both child lookups returned non-null views, so every public field is set.
      return new IncludeMainGuestBinding((RelativeLayout) rootView, ivMainGuestAvatar,
          rlKeySpeaker, rlMainGuestVoice);
    }
    // For example, a layout without rl_main_guest_voice reaches here with id set to that view, and
    // the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
