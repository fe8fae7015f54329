/*
 * Binds the views of the live visibility select layout to typed final fields so an activity can
 * reach them without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.activity_live_visibility_select and hands its root to bind. bind looks up each required
 * child by id, stops at the first one that is absent, and otherwise passes every view to the
 * private constructor. Once built, a binding holds fixed references that nothing in it changes.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. Instances come only
 * from the static inflate and bind methods, because the constructor is private.
 */
public final class ActivityLiveVisibilitySelectBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is the same object as main, since bind casts the root
   * to ConstraintLayout and passes it for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LinearLayout historyEntry;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout searchAndTabs;

  @NonNull
  public final LinearLayout searchBox;

  @NonNull
  public final RecyclerView selectedAvatars;

  @NonNull
  public final TextView tabFans;

  @NonNull
  public final TextView tabFollow;

  @NonNull
  public final TextView tabGroup;

  /**
   * Typed as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final TextView tabMutual;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTopLine;

  private ActivityLiveVisibilitySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyState, @NonNull EditText etSearch, @NonNull LinearLayout header,
      @NonNull LinearLayout historyEntry, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivSearch, @NonNull ConstraintLayout main,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout searchAndTabs, @NonNull LinearLayout searchBox,
      @NonNull RecyclerView selectedAvatars, @NonNull TextView tabFans,
      @NonNull TextView tabFollow, @NonNull TextView tabGroup, @NonNull View tabIndicator,
      @NonNull TextView tabMutual, @NonNull TextView tvDone, @NonNull TextView tvEmpty,
      @NonNull TextView tvSelectAll, @NonNull TextView tvTitle, @NonNull View viewTopLine) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.etSearch = etSearch;
    this.header = header;
    this.historyEntry = historyEntry;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivEmpty = ivEmpty;
    this.ivSearch = ivSearch;
    this.main = main;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.searchAndTabs = searchAndTabs;
    this.searchBox = searchBox;
    this.selectedAvatars = selectedAvatars;
    this.tabFans = tabFans;
    this.tabFollow = tabFollow;
    this.tabGroup = tabGroup;
    this.tabIndicator = tabIndicator;
    this.tabMutual = tabMutual;
    this.tvDone = tvDone;
    this.tvEmpty = tvEmpty;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
    this.viewTopLine = viewTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must set it as content or add it somewhere itself.
   */
  @NonNull
  public static ActivityLiveVisibilitySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveVisibilitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets it supply layout params for the root, while false keeps inflate from
    // attaching it; the explicit addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_live_visibility_select, parent, false);
    // With attachToParent true the parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveVisibilitySelectBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up and is assigned before each lookup, so after a
    // break it names the view that was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and a full success returns
    // from inside, so code after the block runs only when a view is missing. The checks follow
    // field order, so when several views are missing only the first in this sequence is reported.
    missingId: {
      id = R.id.empty_state;
      // findChildViewById searches the views under rootView and does not match the root itself,
      // which is why main is taken by cast instead of by id.
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.history_entry;
      LinearLayout historyEntry = ViewBindings.findChildViewById(rootView, id);
      if (historyEntry == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Not looked up, because the root is the main layout itself; the cast throws
      // ClassCastException if rootView is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_and_tabs;
      LinearLayout searchAndTabs = ViewBindings.findChildViewById(rootView, id);
      if (searchAndTabs == null) {
        break missingId;
      }

      id = R.id.search_box;
      LinearLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.selected_avatars;
      RecyclerView selectedAvatars = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatars == null) {
        break missingId;
      }

      id = R.id.tab_fans;
      TextView tabFans = ViewBindings.findChildViewById(rootView, id);
      if (tabFans == null) {
        break missingId;
      }

      id = R.id.tab_follow;
      TextView tabFollow = ViewBindings.findChildViewById(rootView, id);
      if (tabFollow == null) {
        break missingId;
      }

      id = R.id.tab_group;
      TextView tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tab_mutual;
      TextView tabMutual = ViewBindings.findChildViewById(rootView, id);
      if (tabMutual == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_top_line;
      View viewTopLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTopLine == null) {
        break missingId;
      }

      // Reached only when every check has passed. rootView is cast again here, which gives the
      // same object as main.
      return new ActivityLiveVisibilitySelectBinding((ConstraintLayout) rootView, emptyState,
          etSearch, header, historyEntry, ivBack, ivClear, ivEmpty, ivSearch, main, progress,
          recyclerView, searchAndTabs, searchBox, selectedAvatars, tabFans, tabFollow, tabGroup,
          tabIndicator, tabMutual, tvDone, tvEmpty, tvSelectAll, tvTitle, viewTopLine);
    }
    // getResourceName gives the full package:type/name form. A missing tv_done gives "Missing
    // required view with ID: com.welratix.mingqu:id/tv_done".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that lacks any required id fails at bind time
    // rather than at the first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
