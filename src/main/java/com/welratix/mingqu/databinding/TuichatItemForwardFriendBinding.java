/*
 * Gives typed access to the views of the tuichat_item_forward_friend layout: a LinearLayout root
 * with a CardView, a circular avatar and two text views. The inflate overloads create the tree and
 * delegate to bind. bind resolves the four children in order and returns a binding that holds
 * them. If any child is absent, it throws a NullPointerException naming that child's resource id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class TuichatItemForwardFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardSend;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSend;

  private TuichatItemForwardFriendBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardSend, @NonNull CircleImageView ivAvatar, @NonNull TextView tvName,
      @NonNull TextView tvSend) {
    this.rootView = rootView;
    this.cardSend = cardSend;
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatItemForwardFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatItemForwardFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument uses parent only to build layout params for the root; attaching happens
    // in the branch below, so inflation and attachment stay separate steps.
    View root = inflater.inflate(R.layout.tuichat_item_forward_friend, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatItemForwardFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookup order is card_send, iv_avatar, tv_name, tv_send. Each step first stores its id,
    // so when a lookup returns null and breaks out, id names that view. For example, a layout
    // lacking only tv_send passes three checks and leaves id as R.id.tv_send.
    missingId: {
      id = R.id.card_send;
      CardView cardSend = ViewBindings.findChildViewById(rootView, id);
      if (cardSend == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast fails with a ClassCastException if
      // the layout root is not a LinearLayout.
      return new TuichatItemForwardFriendBinding((LinearLayout) rootView, cardSend, ivAvatar,
          tvName, tvSend);
    }
    // The numeric id is turned into its resource name so the exception text identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
