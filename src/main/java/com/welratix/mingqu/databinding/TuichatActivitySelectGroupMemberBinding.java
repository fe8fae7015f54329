/*
 * Wraps the select-group-member layout and exposes its seven child views as final fields. inflate
 * creates the view tree and hands its root to bind. bind looks up each required ID in turn and
 * builds the instance only after all of them resolve. The first absent ID stops the lookups and
 * produces a NullPointerException whose message gives the resource name.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class TuichatActivitySelectGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView memberList;

  @NonNull
  public final LinearLayout searchArea;

  @NonNull
  public final TextView searchCancel;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TitleBarLayout titleBar;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private TuichatActivitySelectGroupMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearSearch, @NonNull TextView emptyView,
      @NonNull RecyclerView memberList, @NonNull LinearLayout searchArea,
      @NonNull TextView searchCancel, @NonNull EditText searchEdit,
      @NonNull TitleBarLayout titleBar) {
    this.rootView = rootView;
    this.clearSearch = clearSearch;
    this.emptyView = emptyView;
    this.memberList = memberList;
    this.searchArea = searchArea;
    this.searchCancel = searchCancel;
    this.searchEdit = searchEdit;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatActivitySelectGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatActivitySelectGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, so addView below is the only place
    // it joins the parent.
    View root = inflater.inflate(R.layout.tuichat_activity_select_group_member, parent, false);
    if (attachToParent) {
      // The caller must give a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatActivitySelectGroupMemberBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its ID.
    int id;
    // The order of these lookups decides which ID appears in the exception when several are
    // absent. Only the first missing one in sequence is reported.
    missingId: {
      id = R.id.clear_search;
      // A view found under this ID but of an incompatible type fails with ClassCastException when
      // this line assigns it.
      ImageView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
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

      id = R.id.search_cancel;
      TextView searchCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new TuichatActivitySelectGroupMemberBinding((LinearLayout) rootView, clearSearch,
          emptyView, memberList, searchArea, searchCancel, searchEdit, titleBar);
    }
    // id still holds the value from the step that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
