/*
 * Gives typed access to the views of the tuichat_item_social_conversation_pop_action layout: a
 * ConstraintLayout root with an icon ImageView, a name TextView and a plain View. The inflate
 * overloads build the tree and defer to bind. bind finds the three children by id and returns a
 * binding, or throws a NullPointerException naming the first child that is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class TuichatItemSocialConversationPopActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivActionIcon;

  @NonNull
  public final TextView tvActionName;

  @NonNull
  public final View viewLine;

  private TuichatItemSocialConversationPopActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivActionIcon, @NonNull TextView tvActionName, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivActionIcon = ivActionIcon;
    this.tvActionName = tvActionName;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatItemSocialConversationPopActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the root has no parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatItemSocialConversationPopActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root; parent is used only for layout params, and
    // the root is attached by the branch below if requested.
    View root = inflater.inflate(R.layout.tuichat_item_social_conversation_pop_action, parent, false);
    // If attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatItemSocialConversationPopActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so a break carries that id out to the error path. For
    // example, if iv_action_icon and tv_action_name exist but view_line does not, the exception
    // reports view_line.
    missingId: {
      id = R.id.iv_action_icon;
      ImageView ivActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActionIcon == null) {
        break missingId;
      }

      id = R.id.tv_action_name;
      TextView tvActionName = ViewBindings.findChildViewById(rootView, id);
      if (tvActionName == null) {
        break missingId;
      }

      id = R.id.view_line;
      // view_line is typed only as View, so any kind of view with this id satisfies the lookup.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached after all three lookups succeed. A root that is not a ConstraintLayout throws a
      // ClassCastException here.
      return new TuichatItemSocialConversationPopActionBinding((ConstraintLayout) rootView,
          ivActionIcon, tvActionName, viewLine);
    }
    // getResourceName gives the readable name of the id the loop stopped on, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
