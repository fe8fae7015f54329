/*
 * Gives typed access to the eleven child views of the forward-friend dialog, which sits under a
 * CardView root. inflate inflates the layout, attaches it only when asked, then calls bind. bind
 * checks each ID in a fixed order and builds the object once all are present. Otherwise it throws
 * a NullPointerException naming the first absent ID.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class TuichatDialogForwardFriendBinding implements ViewBinding {
  /**
   * Cast from the root passed to bind, so the layout root must be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llListEmpty;

  @NonNull
  public final RecyclerView rvFriend;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final TextView tvListEmptyDesc;

  @NonNull
  public final TextView tvListEmptyTitle;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final View viewLine;

  /**
   * Like viewLine, this is typed as plain View, so any view class under its ID is accepted.
   */
  @NonNull
  public final View viewSearchLine;

  /**
   * Private; bind is the only caller, and it has verified every argument is non-null.
   */
  private TuichatDialogForwardFriendBinding(@NonNull CardView rootView,
      @NonNull EditText etSearch, @NonNull ImageView ivClearSearch, @NonNull ImageView ivEmpty,
      @NonNull LinearLayout llListEmpty, @NonNull RecyclerView rvFriend,
      @NonNull ImageView searchButton, @NonNull TextView tvListEmptyDesc,
      @NonNull TextView tvListEmptyTitle, @NonNull TextView tvSearch, @NonNull View viewLine,
      @NonNull View viewSearchLine) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivClearSearch = ivClearSearch;
    this.ivEmpty = ivEmpty;
    this.llListEmpty = llListEmpty;
    this.rvFriend = rvFriend;
    this.searchButton = searchButton;
    this.tvListEmptyDesc = tvListEmptyDesc;
    this.tvListEmptyTitle = tvListEmptyTitle;
    this.tvSearch = tvSearch;
    this.viewLine = viewLine;
    this.viewSearchLine = viewSearchLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatDialogForwardFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatDialogForwardFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; the optional addView below does that instead.
    View root = inflater.inflate(R.layout.tuichat_dialog_forward_friend, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatDialogForwardFriendBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its ID.
    int id;
    // id is assigned before each search, so when a break exits, id names the ID that was not
    // found. Later IDs are not examined; for example, a missing rv_friend stops the search before
    // search_button is checked.
    missingId: {
      id = R.id.et_search;
      // Assigning the generic result casts it, so a view of the wrong class under this ID throws
      // ClassCastException.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_list_empty;
      LinearLayout llListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llListEmpty == null) {
        break missingId;
      }

      id = R.id.rv_friend;
      RecyclerView rvFriend = ViewBindings.findChildViewById(rootView, id);
      if (rvFriend == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.tv_list_empty_desc;
      TextView tvListEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvListEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tv_list_empty_title;
      TextView tvListEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_search_line;
      // The last of eleven lookups; passing it means every required view exists.
      View viewSearchLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchLine == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a CardView.
      return new TuichatDialogForwardFriendBinding((CardView) rootView, etSearch, ivClearSearch,
          ivEmpty, llListEmpty, rvFriend, searchButton, tvListEmptyDesc, tvListEmptyTitle, tvSearch,
          viewLine, viewSearchLine);
    }
    // getResourceName turns the failing ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
