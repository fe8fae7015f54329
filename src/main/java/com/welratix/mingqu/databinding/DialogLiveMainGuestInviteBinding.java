/*
 * Gives typed access to four views of the dialog_live_main_guest_invite layout under a
 * LinearLayout root: a CircleImageView avatar plus title, accept and reject text views. Either
 * inflate overload inflates the layout and passes the root to bind, and bind also accepts a root
 * inflated elsewhere. The binding is built only after all four views are found, so every field is
 * non-null for the object's lifetime.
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

public final class DialogLiveMainGuestInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivMainGuestInviteAvatar;

  @NonNull
  public final TextView tvMainGuestInviteAccept;

  @NonNull
  public final TextView tvMainGuestInviteReject;

  @NonNull
  public final TextView tvMainGuestInviteTitle;

  private DialogLiveMainGuestInviteBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivMainGuestInviteAvatar,
      @NonNull TextView tvMainGuestInviteAccept, @NonNull TextView tvMainGuestInviteReject,
      @NonNull TextView tvMainGuestInviteTitle) {
    this.rootView = rootView;
    this.ivMainGuestInviteAvatar = ivMainGuestInviteAvatar;
    this.tvMainGuestInviteAccept = tvMainGuestInviteAccept;
    this.tvMainGuestInviteReject = tvMainGuestInviteReject;
    this.tvMainGuestInviteTitle = tvMainGuestInviteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveMainGuestInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveMainGuestInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the root view. The parent, if given, still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_live_main_guest_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveMainGuestInviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order avatar, accept, reject, title. The first null breaks out with id
      // still set to that view's ID, so only one missing view is reported even when several are
      // absent.
      id = R.id.iv_main_guest_invite_avatar;
      CircleImageView ivMainGuestInviteAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMainGuestInviteAvatar == null) {
        break missingId;
      }

      id = R.id.tv_main_guest_invite_accept;
      TextView tvMainGuestInviteAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvMainGuestInviteAccept == null) {
        break missingId;
      }

      id = R.id.tv_main_guest_invite_reject;
      TextView tvMainGuestInviteReject = ViewBindings.findChildViewById(rootView, id);
      if (tvMainGuestInviteReject == null) {
        break missingId;
      }

      id = R.id.tv_main_guest_invite_title;
      TextView tvMainGuestInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainGuestInviteTitle == null) {
        break missingId;
      }

      return new DialogLiveMainGuestInviteBinding((LinearLayout) rootView,
          ivMainGuestInviteAvatar, tvMainGuestInviteAccept, tvMainGuestInviteReject,
          tvMainGuestInviteTitle);
    }
    // Runs only after a break. The resource name makes the message readable, for example a name
    // ending in tv_main_guest_invite_reject rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
