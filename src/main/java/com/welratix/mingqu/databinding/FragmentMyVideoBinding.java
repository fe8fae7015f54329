/*
 * Builds a typed holder for the fragment_my_video layout, whose root is a RelativeLayout. Either
 * inflate method creates the view tree and passes its root to bind. bind looks up four required
 * children by id and stores them in public final fields. Callers either inflate, or call bind
 * alone on a tree that already exists. A missing child makes bind throw NullPointerException
 * naming its id, so a half-filled instance is never returned.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * A view binding class for the fragment_my_video.xml layout file.
 */
public final class FragmentMyVideoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the layout's root class so callers
   * need no cast.
   */
  private final RelativeLayout rootView;

  public final RecyclerView recycleMyVideo;

  public final TextView tvNoMore;

  public final TextView tvTitle;

  public final TextView tvTxt;

  private FragmentMyVideoBinding(RelativeLayout rootView, RecyclerView recycleMyVideo,
      TextView tvNoMore, TextView tvTitle, TextView tvTxt) {
    this.rootView = rootView;
    this.recycleMyVideo = recycleMyVideo;
    this.tvNoMore = tvNoMore;
    this.tvTitle = tvTitle;
    this.tvTxt = tvTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to derive layout parameters from, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so that inflate returns the layout's own root rather than the parent,
    // which bind then casts; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_my_video, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.recycle_my_video;
      RecyclerView recycleMyVideo = ViewBindings.findChildViewById(rootView, id);
      if (recycleMyVideo == null) {
        break missingId;
      }

      id = R.id.tv_no_more;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_txt;
      TextView tvTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTxt == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout; any other class throws
      // ClassCastException here, after every lookup has passed.
      return new FragmentMyVideoBinding((RelativeLayout) rootView, recycleMyVideo, tvNoMore,
          tvTitle, tvTxt);
    }
    // Reached only through break, so id holds the first id that failed in the order above. For
    // example, if recycle_my_video is found but tv_no_more is not, the message ends with the
    // resource name of R.id.tv_no_more in package:id/tv_no_more form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
