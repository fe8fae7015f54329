/*
 * Binds the blacklist management screen's layout, whose root is a RelativeLayout, to typed fields
 * for a scroll view, a RecyclerView, a no-more text and two included layouts. The included layouts
 * are not kept as raw views. Instead, bind finds the root of each one by ID and wraps it in that
 * layout's own binding class, so callers reach its children through a nested binding. Both inflate
 * methods end in bind, which either finds every view or throws.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityBlacklistManageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding over the included empty-state layout, built from the view found under the
   * empty_blacklist ID.
   */
  @NonNull
  public final ViewNoDataBinding emptyBlacklist;

  /**
   * Nested binding over the included title layout, built from the view found under the
   * include_title ID.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final NestedScrollView nestedScrollBlacklist;

  @NonNull
  public final RecyclerView recycleBlacklist;

  @NonNull
  public final TextView tvBlacklistNoMore;

  private ActivityBlacklistManageBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewNoDataBinding emptyBlacklist, @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull NestedScrollView nestedScrollBlacklist, @NonNull RecyclerView recycleBlacklist,
      @NonNull TextView tvBlacklistNoMore) {
    this.rootView = rootView;
    this.emptyBlacklist = emptyBlacklist;
    this.includeTitle = includeTitle;
    this.nestedScrollBlacklist = nestedScrollBlacklist;
    this.recycleBlacklist = recycleBlacklist;
    this.tvBlacklistNoMore = tvBlacklistNoMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlacklistManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlacklistManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is this layout's RelativeLayout rather than
    // parent. Attaching happens by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_blacklist_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlacklistManageBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the error path after the block can name whichever view was
    // missing first.
    int id;
    missingId: {
      id = R.id.empty_blacklist;
      View emptyBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (emptyBlacklist == null) {
        break missingId;
      }
      // The include's root is handed to the nested binding's bind before the next lookup, so the
      // included layout is bound in the same pass as this one.
      ViewNoDataBinding binding_emptyBlacklist = ViewNoDataBinding.bind(emptyBlacklist);

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Same pattern as the empty-state include: the found view must exist before its nested
      // binding is built.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.nested_scroll_blacklist;
      NestedScrollView nestedScrollBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollBlacklist == null) {
        break missingId;
      }

      id = R.id.recycle_blacklist;
      RecyclerView recycleBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (recycleBlacklist == null) {
        break missingId;
      }

      id = R.id.tv_blacklist_no_more;
      TextView tvBlacklistNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBlacklistNoMore == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; the ID lookups above would not catch a different
      // root type.
      return new ActivityBlacklistManageBinding((RelativeLayout) rootView, binding_emptyBlacklist,
          binding_includeTitle, nestedScrollBlacklist, recycleBlacklist, tvBlacklistNoMore);
    }
    // Reached only through a break; getResourceName converts the stored int ID into its name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
