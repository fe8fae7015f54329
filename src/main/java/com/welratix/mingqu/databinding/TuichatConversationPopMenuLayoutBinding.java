/*
 * Binds the conversation pop-menu layout, whose root is itself the bubble layout that holds a
 * single list. bind takes the root directly and looks up only the list by ID. If the list is
 * absent, bind throws with the resource name.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.ConversationPopBubbleLayout;

public final class TuichatConversationPopMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ConversationPopBubbleLayout rootView;

  @NonNull
  public final ConversationPopBubbleLayout popBubbleLayout;

  @NonNull
  public final ListView popMenuList;

  private TuichatConversationPopMenuLayoutBinding(
      @NonNull ConversationPopBubbleLayout rootView,
      @NonNull ConversationPopBubbleLayout popBubbleLayout, @NonNull ListView popMenuList) {
    this.rootView = rootView;
    this.popBubbleLayout = popBubbleLayout;
    this.popMenuList = popMenuList;
  }

  @Override
  @NonNull
  public ConversationPopBubbleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatConversationPopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static TuichatConversationPopMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tuichat_conversation_pop_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatConversationPopMenuLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception naming its ID.
    int id;
    missingId: {
      // No lookup is made here, because the root is this view. A root of another class throws
      // ClassCastException instead of the missing-view exception.
      ConversationPopBubbleLayout popBubbleLayout = (ConversationPopBubbleLayout) rootView;

      id = R.id.pop_menu_list;
      // Only the list is checked, so this is the single path to the exception below.
      ListView popMenuList = ViewBindings.findChildViewById(rootView, id);
      if (popMenuList == null) {
        break missingId;
      }

      return new TuichatConversationPopMenuLayoutBinding((ConversationPopBubbleLayout) rootView,
          popBubbleLayout, popMenuList);
    }
    // Only reached when the list lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
