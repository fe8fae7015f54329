/*
 * Holds the views of the create-group friend dialog, whose root is a CardView, as fifteen typed
 * child fields. inflate builds the tree from the layout and delegates to bind. bind resolves the
 * IDs one after another and constructs the binding only if every lookup returns non-null. If a
 * lookup fails, the resource name of the failing ID is put into a NullPointerException. getRoot
 * returns the CardView that bind cast from the supplied root.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public final class TuichatDialogCreateGroupFriendBinding implements ViewBinding {
  /**
   * bind casts the supplied root to CardView, so the layout's root element must be a CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * A second CardView found below the root; it is a different object from rootView.
   */
  @NonNull
  public final CardView cardConfirm;

  @NonNull
  public final FrameLayout confirmContainer;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llListEmpty;

  @NonNull
  public final RecyclerView rvFriend;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvListEmptyDesc;

  @NonNull
  public final TextView tvListEmptyTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private, so fields are only set from views bind has already confirmed non-null.
   */
  private TuichatDialogCreateGroupFriendBinding(@NonNull CardView rootView,
      @NonNull CardView cardConfirm, @NonNull FrameLayout confirmContainer,
      @NonNull EditText etSearch, @NonNull ImageView ivClearSearch, @NonNull ImageView ivClose,
      @NonNull ImageView ivEmpty, @NonNull LinearLayout llListEmpty,
      @NonNull RecyclerView rvFriend, @NonNull ImageView searchButton,
      @NonNull TextView tvConfirm, @NonNull TextView tvDesc, @NonNull TextView tvListEmptyDesc,
      @NonNull TextView tvListEmptyTitle, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cardConfirm = cardConfirm;
    this.confirmContainer = confirmContainer;
    this.etSearch = etSearch;
    this.ivClearSearch = ivClearSearch;
    this.ivClose = ivClose;
    this.ivEmpty = ivEmpty;
    this.llListEmpty = llListEmpty;
    this.rvFriend = rvFriend;
    this.searchButton = searchButton;
    this.tvConfirm = tvConfirm;
    this.tvDesc = tvDesc;
    this.tvListEmptyDesc = tvListEmptyDesc;
    this.tvListEmptyTitle = tvListEmptyTitle;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatDialogCreateGroupFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatDialogCreateGroupFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens through addView below, and never
    // through the inflater.
    View root = inflater.inflate(R.layout.tuichat_dialog_create_group_friend, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatDialogCreateGroupFriendBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its ID.
    int id;
    // Lookups run in the order below, and each one stores its ID first. A break therefore leaves
    // id equal to the first missing ID; for example, if only tv_desc were absent, the ten lookups
    // before it succeed and id ends as R.id.tv_desc.
    missingId: {
      id = R.id.card_confirm;
      // The result is cast to CardView at this assignment, so a non-CardView under this ID throws
      // ClassCastException.
      CardView cardConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cardConfirm == null) {
        break missingId;
      }

      id = R.id.confirm_container;
      FrameLayout confirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmContainer == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      // As the last lookup, this is the final point at which the block can be left without a
      // binding.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed; casting a root that is not a CardView throws
      // ClassCastException.
      return new TuichatDialogCreateGroupFriendBinding((CardView) rootView, cardConfirm,
          confirmContainer, etSearch, ivClearSearch, ivClose, ivEmpty, llListEmpty, rvFriend,
          searchButton, tvConfirm, tvDesc, tvListEmptyDesc, tvListEmptyTitle, tvTitle, viewLine);
    }
    // Resolves the ID left in id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
