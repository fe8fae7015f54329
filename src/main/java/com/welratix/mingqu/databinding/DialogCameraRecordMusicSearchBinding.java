/*
 * Binds the music search layout. inflate builds R.layout.dialog_camera_record_music_search, and
 * bind collects an EditText, two ImageViews, a RecyclerView, a HorizontalScrollView, a TextView
 * and three LinearLayouts into one holder. Lookups run in field order and stop at the first absent
 * id, which is then reported by name in a NullPointerException. The root view plays two roles:
 * getRoot returns it, and it is also exposed as layoutMusicSearchRoot, so both refer to the same
 * object.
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

public final class DialogCameraRecordMusicSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMusicSearchKeyword;

  @NonNull
  public final ImageView ivMusicSearchClear;

  @NonNull
  public final LinearLayout layoutMusicSearchEmpty;

  /**
   * Holds the root itself, not a child found by id. It is never null once bind returns.
   */
  @NonNull
  public final LinearLayout layoutMusicSearchRoot;

  @NonNull
  public final LinearLayout linearMusicSearchCategories;

  @NonNull
  public final RecyclerView rvMusicSearch;

  /**
   * Declared as HorizontalScrollView, so the view at scroll_music_search_categories must be one
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final HorizontalScrollView scrollMusicSearchCategories;

  @NonNull
  public final TextView tvMusicSearchAction;

  @NonNull
  public final ImageView tvMusicSearchClose;

  private DialogCameraRecordMusicSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etMusicSearchKeyword, @NonNull ImageView ivMusicSearchClear,
      @NonNull LinearLayout layoutMusicSearchEmpty, @NonNull LinearLayout layoutMusicSearchRoot,
      @NonNull LinearLayout linearMusicSearchCategories, @NonNull RecyclerView rvMusicSearch,
      @NonNull HorizontalScrollView scrollMusicSearchCategories,
      @NonNull TextView tvMusicSearchAction, @NonNull ImageView tvMusicSearchClose) {
    this.rootView = rootView;
    this.etMusicSearchKeyword = etMusicSearchKeyword;
    this.ivMusicSearchClear = ivMusicSearchClear;
    this.layoutMusicSearchEmpty = layoutMusicSearchEmpty;
    this.layoutMusicSearchRoot = layoutMusicSearchRoot;
    this.linearMusicSearchCategories = linearMusicSearchCategories;
    this.rvMusicSearch = rvMusicSearch;
    this.scrollMusicSearchCategories = scrollMusicSearchCategories;
    this.tvMusicSearchAction = tvMusicSearchAction;
    this.tvMusicSearchClose = tvMusicSearchClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordMusicSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordMusicSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. The parent only supplies layout
    // params, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_camera_record_music_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordMusicSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.et_music_search_keyword;
      EditText etMusicSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etMusicSearchKeyword == null) {
        break missingId;
      }

      id = R.id.iv_music_search_clear;
      ImageView ivMusicSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicSearchClear == null) {
        break missingId;
      }

      id = R.id.layout_music_search_empty;
      LinearLayout layoutMusicSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutMusicSearchEmpty == null) {
        break missingId;
      }

      // There is no id lookup and no null check here: the root is taken as this field directly, so
      // the layout's root element needs no id. A root that is not a LinearLayout throws
      // ClassCastException at this step, before the remaining lookups run.
      LinearLayout layoutMusicSearchRoot = (LinearLayout) rootView;

      id = R.id.linear_music_search_categories;
      LinearLayout linearMusicSearchCategories = ViewBindings.findChildViewById(rootView, id);
      if (linearMusicSearchCategories == null) {
        break missingId;
      }

      id = R.id.rv_music_search;
      RecyclerView rvMusicSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvMusicSearch == null) {
        break missingId;
      }

      id = R.id.scroll_music_search_categories;
      HorizontalScrollView scrollMusicSearchCategories = ViewBindings.findChildViewById(rootView, id);
      if (scrollMusicSearchCategories == null) {
        break missingId;
      }

      id = R.id.tv_music_search_action;
      TextView tvMusicSearchAction = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicSearchAction == null) {
        break missingId;
      }

      id = R.id.tv_music_search_close;
      // Stored as an ImageView despite its tv prefix, so the layout must place an ImageView or
      // subclass at tv_music_search_close.
      ImageView tvMusicSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicSearchClose == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layoutMusicSearchRoot. By this
      // point the cast to LinearLayout has already succeeded once.
      return new DialogCameraRecordMusicSearchBinding((LinearLayout) rootView, etMusicSearchKeyword,
          ivMusicSearchClear, layoutMusicSearchEmpty, layoutMusicSearchRoot,
          linearMusicSearchCategories, rvMusicSearch, scrollMusicSearchCategories, tvMusicSearchAction,
          tvMusicSearchClose);
    }
    // id still points at the failed lookup, for example rv_music_search. The message then reads
    // Missing required view with ID: followed by that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
