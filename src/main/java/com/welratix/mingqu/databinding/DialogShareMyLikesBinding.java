/*
 * Binds the dialog_share_my_likes layout to thirteen public view fields: a LinearLayout root, two
 * indicator Views, an ImageView, four LinearLayouts, a RecyclerView and four TextViews. inflate
 * expands the layout without attaching it, optionally adds it to the parent, and hands the root to
 * bind. bind resolves every child by id in a fixed order and returns one instance, or throws
 * naming the first missing id. shareMyLikesSurface is not looked up; it is the root itself, the
 * same object getRoot returns.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogShareMyLikesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View indicatorLike;

  @NonNull
  public final View indicatorWorks;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutEmptyLike;

  @NonNull
  public final LinearLayout layoutEmptyWorks;

  @NonNull
  public final RecyclerView rvLikes;

  @NonNull
  public final LinearLayout shareMyLikesSurface;

  @NonNull
  public final LinearLayout tabLike;

  @NonNull
  public final LinearLayout tabWorks;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTabLike;

  @NonNull
  public final TextView tvTabWorks;

  @NonNull
  public final TextView tvTitle;

  private DialogShareMyLikesBinding(@NonNull LinearLayout rootView, @NonNull View indicatorLike,
      @NonNull View indicatorWorks, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutEmptyLike, @NonNull LinearLayout layoutEmptyWorks,
      @NonNull RecyclerView rvLikes, @NonNull LinearLayout shareMyLikesSurface,
      @NonNull LinearLayout tabLike, @NonNull LinearLayout tabWorks, @NonNull TextView tvSend,
      @NonNull TextView tvTabLike, @NonNull TextView tvTabWorks, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.indicatorLike = indicatorLike;
    this.indicatorWorks = indicatorWorks;
    this.ivClose = ivClose;
    this.layoutEmptyLike = layoutEmptyLike;
    this.layoutEmptyWorks = layoutEmptyWorks;
    this.rvLikes = rvLikes;
    this.shareMyLikesSurface = shareMyLikesSurface;
    this.tabLike = tabLike;
    this.tabWorks = tabWorks;
    this.tvSend = tvSend;
    this.tvTabLike = tvTabLike;
    this.tvTabWorks = tvTabWorks;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent no layout params are generated for the root during inflation, and the
   * result stays detached for the caller to place.
   */
  @NonNull
  public static DialogShareMyLikesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareMyLikesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards gives one path to bind whether or not the
    // caller attaches; attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_share_my_likes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareMyLikesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the single failure exit: any null lookup breaks out with id still set
    // to the view just searched for, and the code after the block reports it.
    missingId: {
      id = R.id.indicator_like;
      View indicatorLike = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLike == null) {
        break missingId;
      }

      id = R.id.indicator_works;
      View indicatorWorks = ViewBindings.findChildViewById(rootView, id);
      if (indicatorWorks == null) {
        break missingId;
      }

      id = R.id.iv_close;
      // findChildViewById is generic, so the declared ImageView type becomes a cast; a view with
      // this id but another class throws ClassCastException here rather than reaching the null
      // check.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_empty_like;
      LinearLayout layoutEmptyLike = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyLike == null) {
        break missingId;
      }

      id = R.id.layout_empty_works;
      LinearLayout layoutEmptyWorks = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyWorks == null) {
        break missingId;
      }

      id = R.id.rv_likes;
      RecyclerView rvLikes = ViewBindings.findChildViewById(rootView, id);
      if (rvLikes == null) {
        break missingId;
      }

      // The root is taken directly rather than searched for. Because this cast sits between
      // lookups, a missing indicator, close icon, empty layout or list is reported before a
      // non-LinearLayout root would throw here.
      LinearLayout shareMyLikesSurface = (LinearLayout) rootView;

      id = R.id.tab_like;
      LinearLayout tabLike = ViewBindings.findChildViewById(rootView, id);
      if (tabLike == null) {
        break missingId;
      }

      id = R.id.tab_works;
      LinearLayout tabWorks = ViewBindings.findChildViewById(rootView, id);
      if (tabWorks == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tv_tab_like;
      TextView tvTabLike = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLike == null) {
        break missingId;
      }

      id = R.id.tv_tab_works;
      TextView tvTabWorks = ViewBindings.findChildViewById(rootView, id);
      if (tvTabWorks == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogShareMyLikesBinding((LinearLayout) rootView, indicatorLike, indicatorWorks,
          ivClose, layoutEmptyLike, layoutEmptyWorks, rvLikes, shareMyLikesSurface, tabLike, tabWorks,
          tvSend, tvTabLike, tvTabWorks, tvTitle);
    }
    // Example: if every view up to rvLikes is found but tab_like is absent, id holds R.id.tab_like
    // and the message ends with getResourceName's package:id/tab_like string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
