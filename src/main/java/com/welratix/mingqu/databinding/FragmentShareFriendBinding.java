/*
 * Builds a typed holder for the fragment_share_friend layout, rooted at a LinearLayout. Both
 * inflate methods create the view tree and pass its root to bind. bind looks up six required
 * children by id, among them a SmartRefreshLayout and the app's SearchLoadMoreFooter view, and
 * stores them in public final fields. Lookup stops at the first absent id and throws
 * NullPointerException naming it, so callers receive either a fully populated instance or none.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.SearchLoadMoreFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A view binding class for the fragment_share_friend.xml layout file.
 */
public final class FragmentShareFriendBinding implements ViewBinding {
  /**
   * Private, reachable only through getRoot, and typed LinearLayout to match the cast in bind.
   */
  private final LinearLayout rootView;

  public final LinearLayout layoutTabNum;

  public final RecyclerView recycleMyFriend;

  /**
   * Typed as the app's SearchLoadMoreFooter class, so the view at search_footer must be that class
   * or a subclass.
   */
  public final SearchLoadMoreFooter searchFooter;

  /**
   * Uses the scwang SmartRefreshLayout class, so the layout must declare that class at
   * swipe_load_refresh.
   */
  public final SmartRefreshLayout swipeLoadRefresh;

  public final TextView tvNum;

  public final TextView tvTabTitle;

  /**
   * Private, so instances only come from bind, which passes non-null views for every child field.
   */
  private FragmentShareFriendBinding(LinearLayout rootView, LinearLayout layoutTabNum,
      RecyclerView recycleMyFriend, SearchLoadMoreFooter searchFooter,
      SmartRefreshLayout swipeLoadRefresh, TextView tvNum, TextView tvTabTitle) {
    this.rootView = rootView;
    this.layoutTabNum = layoutTabNum;
    this.recycleMyFriend = recycleMyFriend;
    this.searchFooter = searchFooter;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvNum = tvNum;
    this.tvTabTitle = tvTabTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the returned view is the layout's root rather than the parent, as
    // bind's cast requires.
    View root = inflater.inflate(R.layout.fragment_share_friend, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Ids are checked in this fixed order; the first miss skips all remaining lookups.
      id = R.id.layout_tab_num;
      LinearLayout layoutTabNum = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabNum == null) {
        break missingId;
      }

      id = R.id.recycle_my_friend;
      RecyclerView recycleMyFriend = ViewBindings.findChildViewById(rootView, id);
      if (recycleMyFriend == null) {
        break missingId;
      }

      id = R.id.search_footer;
      // The lookup's target class comes from the variable, so a view of another class at
      // search_footer raises ClassCastException rather than the missing-view NullPointerException.
      SearchLoadMoreFooter searchFooter = ViewBindings.findChildViewById(rootView, id);
      if (searchFooter == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_tab_title;
      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the cast requires the root to be a
      // LinearLayout.
      return new FragmentShareFriendBinding((LinearLayout) rootView, layoutTabNum, recycleMyFriend,
          searchFooter, swipeLoadRefresh, tvNum, tvTabTitle);
    }
    // For example, if every child except tv_tab_title exists, id ends as R.id.tv_tab_title, and
    // getResourceName supplies its full package:id/tv_tab_title name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
