/*
 * Binds the dialog_share_friend_more layout to typed view fields. inflate expands the layout and
 * passes the root to bind, which looks up each required child by id and either builds one instance
 * or throws. The root LinearLayout is held twice, as the private root returned by getRoot and as
 * the public layoutShareMore, so both name the same view object. All fields are set once in the
 * private constructor, so instances come only from bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogShareFriendMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etShareMoreSearch;

  @NonNull
  public final ImageView ivShareSearchClear;

  @NonNull
  public final LinearLayout layoutShareMore;

  @NonNull
  public final LinearLayout layoutShareSearchEmpty;

  @NonNull
  public final RecyclerView rvShareMore;

  private DialogShareFriendMoreBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etShareMoreSearch, @NonNull ImageView ivShareSearchClear,
      @NonNull LinearLayout layoutShareMore, @NonNull LinearLayout layoutShareSearchEmpty,
      @NonNull RecyclerView rvShareMore) {
    this.rootView = rootView;
    this.etShareMoreSearch = etShareMoreSearch;
    this.ivShareSearchClear = ivShareSearchClear;
    this.layoutShareMore = layoutShareMore;
    this.layoutShareSearchEmpty = layoutShareSearchEmpty;
    this.rvShareMore = rvShareMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareFriendMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareFriendMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so the parent only supplies
    // layout params during inflation; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_share_friend_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareFriendMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first view
    // missing in this order; e.g. with the search box present but the clear icon absent, id ends
    // as R.id.iv_share_search_clear.
    missingId: {
      id = R.id.et_share_more_search;
      EditText etShareMoreSearch = ViewBindings.findChildViewById(rootView, id);
      if (etShareMoreSearch == null) {
        break missingId;
      }

      id = R.id.iv_share_search_clear;
      ImageView ivShareSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivShareSearchClear == null) {
        break missingId;
      }

      LinearLayout layoutShareMore = (LinearLayout) rootView;

      id = R.id.layout_share_search_empty;
      LinearLayout layoutShareSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutShareSearchEmpty == null) {
        break missingId;
      }

      id = R.id.rv_share_more;
      RecyclerView rvShareMore = ViewBindings.findChildViewById(rootView, id);
      if (rvShareMore == null) {
        break missingId;
      }

      return new DialogShareFriendMoreBinding((LinearLayout) rootView, etShareMoreSearch,
          ivShareSearchClear, layoutShareMore, layoutShareSearchEmpty, rvShareMore);
    }
    // getResourceName turns the int into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
