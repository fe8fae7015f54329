/*
 * Holds typed references to the views of the add-group-mute layout, so callers do not need
 * repeated lookups. An instance comes from inflate, which inflates the layout and passes its root
 * to bind, or from bind called on a root that is already inflated. bind resolves ten child IDs in
 * a fixed order and either builds the instance or throws at the first ID it cannot find. Every
 * field is final and is set once in the private constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;

public final class TuichatActivityAddGroupMuteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final RecyclerView memberList;

  @NonNull
  public final LinearLayout searchArea;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView searchEmptyText;

  @NonNull
  public final LinearLayout searchEmptyView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout selectedAvatarContainer;

  @NonNull
  public final HorizontalScrollView selectedAvatarScroll;

  @NonNull
  public final TitleBarLayout titleBar;

  /**
   * Private, so instances only come from bind, which has already rejected a null for every
   * argument.
   */
  private TuichatActivityAddGroupMuteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearSearch, @NonNull RecyclerView memberList,
      @NonNull LinearLayout searchArea, @NonNull EditText searchEdit,
      @NonNull TextView searchEmptyText, @NonNull LinearLayout searchEmptyView,
      @NonNull ImageView searchIcon, @NonNull LinearLayout selectedAvatarContainer,
      @NonNull HorizontalScrollView selectedAvatarScroll, @NonNull TitleBarLayout titleBar) {
    this.rootView = rootView;
    this.clearSearch = clearSearch;
    this.memberList = memberList;
    this.searchArea = searchArea;
    this.searchEdit = searchEdit;
    this.searchEmptyText = searchEmptyText;
    this.searchEmptyView = searchEmptyView;
    this.searchIcon = searchIcon;
    this.selectedAvatarContainer = selectedAvatarContainer;
    this.selectedAvatarScroll = selectedAvatarScroll;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatActivityAddGroupMuteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed and nothing is attached, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatActivityAddGroupMuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build the root's layout params; attaching is
    // left to the explicit addView below, hence false.
    View root = inflater.inflate(R.layout.tuichat_activity_add_group_mute, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatActivityAddGroupMuteBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its ID.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // was absent. For example, a layout without member_list exits after the second lookup with id
    // equal to R.id.member_list, and the later IDs are never checked.
    missingId: {
      id = R.id.clear_search;
      // The generic return is cast at this assignment, so a view with this ID but of another class
      // throws ClassCastException instead of being reported as missing.
      ImageView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.member_list;
      RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      id = R.id.search_area;
      LinearLayout searchArea = ViewBindings.findChildViewById(rootView, id);
      if (searchArea == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.search_empty_text;
      TextView searchEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyText == null) {
        break missingId;
      }

      id = R.id.search_empty_view;
      LinearLayout searchEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyView == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.selected_avatar_container;
      LinearLayout selectedAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatarContainer == null) {
        break missingId;
      }

      id = R.id.selected_avatar_scroll;
      HorizontalScrollView selectedAvatarScroll = ViewBindings.findChildViewById(rootView, id);
      if (selectedAvatarScroll == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new TuichatActivityAddGroupMuteBinding((LinearLayout) rootView, clearSearch, memberList,
          searchArea, searchEdit, searchEmptyText, searchEmptyView, searchIcon,
          selectedAvatarContainer, selectedAvatarScroll, titleBar);
    }
    // getResourceName returns the full package:type/entry name, so the message names the exact
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
