/*
 * Binds the home recommend layout: a RelativeLayout root with a recommendation RecyclerView and an
 * invite block made of a RelativeLayout container and two images. inflate builds the tree and
 * hands the root to bind, which finds the four children by id and either returns the binding or
 * throws, naming the first id not found.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 首页推荐
 */
public final class FragmentHomeRecommendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivInviteClose;

  @NonNull
  public final ImageView ivInviteEntry;

  @NonNull
  public final RecyclerView recycleRecommendList;

  /**
   * Typed as RelativeLayout; bind fails with ClassCastException if rl_invite points to another
   * layout class.
   */
  @NonNull
  public final RelativeLayout rlInvite;

  private FragmentHomeRecommendBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivInviteClose, @NonNull ImageView ivInviteEntry,
      @NonNull RecyclerView recycleRecommendList, @NonNull RelativeLayout rlInvite) {
    this.rootView = rootView;
    this.ivInviteClose = ivInviteClose;
    this.ivInviteEntry = ivInviteEntry;
    this.recycleRecommendList = recycleRecommendList;
    this.rlInvite = rlInvite;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent if one is given; attachment is left to the check below.
    View root = inflater.inflate(R.layout.fragment_home_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // On the first null, break skips the remaining lookups, so each call reports at most one
      // missing id.
      id = R.id.iv_invite_close;
      ImageView ivInviteClose = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteClose == null) {
        break missingId;
      }

      id = R.id.iv_invite_entry;
      ImageView ivInviteEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteEntry == null) {
        break missingId;
      }

      id = R.id.recycle_recommend_list;
      RecyclerView recycleRecommendList = ViewBindings.findChildViewById(rootView, id);
      if (recycleRecommendList == null) {
        break missingId;
      }

      id = R.id.rl_invite;
      RelativeLayout rlInvite = ViewBindings.findChildViewById(rootView, id);
      if (rlInvite == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a RelativeLayout.
      return new FragmentHomeRecommendBinding((RelativeLayout) rootView, ivInviteClose,
          ivInviteEntry, recycleRecommendList, rlInvite);
    }
    // getResourceName gives the full resource name of the stored id, e.g. one ending in rl_invite
    // when only that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
