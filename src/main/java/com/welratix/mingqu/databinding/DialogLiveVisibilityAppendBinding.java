/*
 * Holds typed references to the views of the dialog_live_visibility_append layout, whose root is a
 * ConstraintLayout, so callers can reach each child without repeated lookups. Both inflate
 * overloads inflate the layout and hand its root to bind. bind finds every required child by ID
 * and throws if any one is absent; otherwise it builds the binding through the private
 * constructor. The instance only stores what bind found, and getRoot returns the inflated root,
 * which is the view a caller should display or attach.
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
 * Every field is final and set once through bind, and all are marked non-null because bind refuses
 * to construct the object when any lookup fails.
 */
public final class DialogLiveVisibilityAppendBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and the main field below refers to the same
   * object.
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

  /**
   * Not looked up by ID: bind assigns the root view itself here, so main and getRoot() are the
   * same ConstraintLayout.
   */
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

  /**
   * Private so that instances come only from bind, which ensures every argument is a view it
   * actually found.
   */
  private DialogLiveVisibilityAppendBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyState, @NonNull EditText etSearch, @NonNull LinearLayout header,
      @NonNull LinearLayout historyEntry, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivSearch, @NonNull ConstraintLayout main,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout searchAndTabs, @NonNull LinearLayout searchBox,
      @NonNull RecyclerView selectedAvatars, @NonNull TextView tabFans, @NonNull TextView tabFollow,
      @NonNull TextView tabGroup, @NonNull View tabIndicator, @NonNull TextView tabMutual,
      @NonNull TextView tvDone, @NonNull TextView tvEmpty, @NonNull TextView tvSelectAll,
      @NonNull TextView tvTitle) {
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveVisibilityAppendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached; the caller is responsible for placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveVisibilityAppendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from the parent without adding it yet. The add is done separately below so that bind always
    // receives the layout's own root rather than the parent, which inflate would return if
    // attachToRoot were true.
    View root = inflater.inflate(R.layout.dialog_live_visibility_append, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in turn, and the first absent one ends the search with an
   * exception, so a partially filled binding is never returned.
   */
  @NonNull
  public static DialogLiveVisibilityAppendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is exited by break when a lookup returns null, and id still holds the ID
    // of that failed lookup, which the code after the block turns into the error message.
    missingId: {
      id = R.id.empty_state;
      // findChildViewById searches inside rootView for a view with this ID and yields null when
      // none matches, which is what each following check relies on.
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

      // The cast throws ClassCastException if a root other than a ConstraintLayout is passed to
      // bind; id is not updated here because this step involves no lookup that could fail.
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

      // Reached only when all lookups succeed; rootView is cast again for the rootView field, so
      // rootView and main hold the same object.
      return new DialogLiveVisibilityAppendBinding((ConstraintLayout) rootView, emptyState,
          etSearch, header, historyEntry, ivBack, ivClear, ivEmpty, ivSearch, main, progress,
          recyclerView, searchAndTabs, searchBox, selectedAvatars, tabFans, tabFollow, tabGroup,
          tabIndicator, tabMutual, tvDone, tvEmpty, tvSelectAll, tvTitle);
    }
    // Example: if et_search is missing, id equals R.id.et_search, getResourceName returns a name
    // of the form package:id/et_search, and the thrown message is the fixed prefix followed by
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
