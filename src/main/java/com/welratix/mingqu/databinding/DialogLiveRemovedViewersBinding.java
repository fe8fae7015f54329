/*
 * Binds the views of the dialog_live_removed_viewers layout to typed final fields, so callers can
 * reach them without repeated lookups. Each inflate overload builds the view tree and passes its
 * root to bind. bind checks each required child id in turn and creates the instance only when
 * every one is found; otherwise it throws with the first missing id. The root LinearLayout is kept
 * twice, as rootView for getRoot and as appDialogBottomSurface, because bind takes both from the
 * same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Every field is assigned once in the private constructor, so only bind can create an instance,
 * and each reference stays fixed for the binding's lifetime.
 */
public final class DialogLiveRemovedViewersBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view that was inflated or passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by a child lookup: bind stores the root view itself here, so this field and
   * getRoot() refer to the same object.
   */
  @NonNull
  public final LinearLayout appDialogBottomSurface;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final LinearLayout layoutRemovedHeader;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerViewers;

  @NonNull
  public final View removedDivider;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvRemovedCount;

  @NonNull
  public final TextView tvRetryPage;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTitle;

  private DialogLiveRemovedViewersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appDialogBottomSurface, @NonNull EditText etSearch,
      @NonNull ImageView ivAdd, @NonNull ImageView ivBack, @NonNull ImageView ivClearSearch,
      @NonNull LinearLayout layoutRemovedHeader, @NonNull LinearLayout layoutSearch,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerViewers,
      @NonNull View removedDivider, @NonNull TextView tvEmpty, @NonNull TextView tvRemovedCount,
      @NonNull TextView tvRetryPage, @NonNull TextView tvSearch, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.etSearch = etSearch;
    this.ivAdd = ivAdd;
    this.ivBack = ivBack;
    this.ivClearSearch = ivClearSearch;
    this.layoutRemovedHeader = layoutRemovedHeader;
    this.layoutSearch = layoutSearch;
    this.progress = progress;
    this.recyclerViewers = recyclerViewers;
    this.removedDivider = removedDivider;
    this.tvEmpty = tvEmpty;
    this.tvRemovedCount = tvRemovedCount;
    this.tvRetryPage = tvRetryPage;
    this.tvSearch = tvSearch;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveRemovedViewersBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveRemovedViewersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so parent only supplies layout params and
    // the call returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.dialog_live_removed_viewers, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveRemovedViewersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that was not
    // found. Lookups run in declaration order: if both iv_back and tv_title are missing, only
    // iv_back is reported.
    missingId: {
      // This cast happens before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout appDialogBottomSurface = (LinearLayout) rootView;

      id = R.id.et_search;
      // findChildViewById searches below rootView and returns null when no view carries the id; a
      // view of another type fails at this assignment's cast instead.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.layout_removed_header;
      LinearLayout layoutRemovedHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemovedHeader == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_viewers;
      RecyclerView recyclerViewers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewers == null) {
        break missingId;
      }

      id = R.id.removed_divider;
      View removedDivider = ViewBindings.findChildViewById(rootView, id);
      if (removedDivider == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_removed_count;
      TextView tvRemovedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRemovedCount == null) {
        break missingId;
      }

      id = R.id.tv_retry_page;
      TextView tvRetryPage = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryPage == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the root is cast again and passed as
      // both rootView and appDialogBottomSurface.
      return new DialogLiveRemovedViewersBinding((LinearLayout) rootView, appDialogBottomSurface,
          etSearch, ivAdd, ivBack, ivClearSearch, layoutRemovedHeader, layoutSearch, progress,
          recyclerViewers, removedDivider, tvEmpty, tvRemovedCount, tvRetryPage, tvSearch, tvTitle);
    }
    // Turns the numeric id into its full resource name for the message; the local variable reuses
    // the label's name, which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time on a layout that does not match this binding, instead of leaving a null
    // in a field marked @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
