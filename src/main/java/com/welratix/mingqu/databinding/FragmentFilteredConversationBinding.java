/*
 * Binds the fragment_filtered_conversation layout, a LinearLayout root holding a title bar and a
 * conversation list widget from the imported tuikit UI library. inflate builds the views and
 * passes the root to bind, which looks up conversation_layout and then conversation_title. The
 * first one not found ends the lookup, and its id goes into the thrown NullPointerException.
 * Callers reach the two widgets through the public final fields.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;

public final class FragmentFilteredConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind requires the view under conversation_layout to be a ConversationLayout; any other class
   * fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final ConversationLayout conversationLayout;

  @NonNull
  public final TitleBarLayout conversationTitle;

  private FragmentFilteredConversationBinding(@NonNull LinearLayout rootView,
      @NonNull ConversationLayout conversationLayout,
      @NonNull TitleBarLayout conversationTitle) {
    this.rootView = rootView;
    this.conversationLayout = conversationLayout;
    this.conversationTitle = conversationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilteredConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilteredConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent's layout params apply while
    // leaving the attach decision to the next step.
    View root = inflater.inflate(R.layout.fragment_filtered_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilteredConversationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives a single failure path: any break skips the constructor call and
    // falls through to the exception.
    missingId: {
      id = R.id.conversation_layout;
      ConversationLayout conversationLayout = ViewBindings.findChildViewById(rootView, id);
      if (conversationLayout == null) {
        break missingId;
      }

      id = R.id.conversation_title;
      TitleBarLayout conversationTitle = ViewBindings.findChildViewById(rootView, id);
      if (conversationTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentFilteredConversationBinding((LinearLayout) rootView, conversationLayout,
          conversationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
