/*
 * Holds typed references to the views of the message-list screen layout, which has a LinearLayout
 * root, an included title bar, a tab strip and a ViewPager2. The inflate methods build the layout
 * and pass its root to bind. bind looks each required view up by id and either returns a filled
 * binding or throws for the first view it cannot find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class ActivityMessageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included title bar in its own binding rather than exposing it as a plain View.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final CommonTabLayout tabMess;

  @NonNull
  public final ViewPager2 viewPager2Mess;

  private ActivityMessageListBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull CommonTabLayout tabMess,
      @NonNull ViewPager2 viewPager2Mess) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.tabMess = tabMess;
    this.viewPager2Mess = viewPager2Mess;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params can be resolved from it, but attachment is left to the
    // next step so bind always receives the inflated layout's own root.
    View root = inflater.inflate(R.layout.activity_message_list, parent, false);
    if (attachToParent) {
      // With attachToParent true a non-null parent is required here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // id is updated before each lookup, so after any break it still holds the id of the view that
    // was not found.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.tab_mess;
      CommonTabLayout tabMess = ViewBindings.findChildViewById(rootView, id);
      if (tabMess == null) {
        break missingId;
      }

      id = R.id.viewPager2_mess;
      ViewPager2 viewPager2Mess = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Mess == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityMessageListBinding((LinearLayout) rootView, binding_includeTitle, tabMess,
          viewPager2Mess);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
