/*
 * Binds layout dialog_share_friend to typed fields: a CommonTabLayout tab_friend, the TextViews
 * tv_hid and tv_line, and a ViewPager2 viewPager2_name, under a LinearLayout root. inflate builds
 * the tree and hands the root to bind, which finds the four views by id and passes them to the
 * private constructor. Nothing here links the tab layout and the pager; the binding only holds
 * references to them.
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
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class DialogShareFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTabLayout tabFriend;

  @NonNull
  public final TextView tvHid;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final ViewPager2 viewPager2Name;

  private DialogShareFriendBinding(@NonNull LinearLayout rootView,
      @NonNull CommonTabLayout tabFriend, @NonNull TextView tvHid, @NonNull TextView tvLine,
      @NonNull ViewPager2 viewPager2Name) {
    this.rootView = rootView;
    this.tabFriend = tabFriend;
    this.tvHid = tvHid;
    this.tvLine = tvLine;
    this.viewPager2Name = viewPager2Name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; if attachToParent is true, the root is added to parent
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_share_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run tab_friend, tv_hid, tv_line, viewPager2_name; the id of the current lookup stays
    // in id, so a break reports that view.
    missingId: {
      id = R.id.tab_friend;
      CommonTabLayout tabFriend = ViewBindings.findChildViewById(rootView, id);
      if (tabFriend == null) {
        break missingId;
      }

      id = R.id.tv_hid;
      TextView tvHid = ViewBindings.findChildViewById(rootView, id);
      if (tvHid == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      // The id keeps its mixed-case resource name viewPager2_name, while the field is
      // viewPager2Name.
      id = R.id.viewPager2_name;
      ViewPager2 viewPager2Name = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Name == null) {
        break missingId;
      }

      return new DialogShareFriendBinding((LinearLayout) rootView, tabFriend, tvHid, tvLine,
          viewPager2Name);
    }
    // Resolved only on failure, so the success path never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
