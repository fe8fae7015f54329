/*
 * Binds the item_live_chat layout, whose root is a single TextView, so tvLiveChat and getRoot()
 * are the same view. inflate builds the view and passes it to bind, which only checks for null and
 * casts, since there are no children to find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ItemLiveChatBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvLiveChat;

  private ItemLiveChatBinding(@NonNull TextView rootView, @NonNull TextView tvLiveChat) {
    this.rootView = rootView;
    this.tvLiveChat = tvLiveChat;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveChatBinding bind(@NonNull View rootView) {
    // No child lookup runs before this point, so this explicit check is the only guard against a
    // null rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the named field; the cast throws ClassCastException if the layout's root
    // is not a TextView.
    TextView tvLiveChat = (TextView) rootView;

    return new ItemLiveChatBinding((TextView) rootView, tvLiveChat);
  }
}
