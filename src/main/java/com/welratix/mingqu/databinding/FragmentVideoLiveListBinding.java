/*
 * Binds the fragment_video_live_list layout, whose only looked-up child is a ViewPager2, under a
 * RelativeLayout root. inflate creates the tree, adds it to a parent if asked, and then defers to
 * bind. bind throws a NullPointerException naming viewPager2_video if that view is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

public final class FragmentVideoLiveListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 viewPager2Video;

  private FragmentVideoLiveListBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager2 viewPager2Video) {
    this.rootView = rootView;
    this.viewPager2Video = viewPager2Video;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attachment is handled explicitly, so the returned
    // root is this layout and not parent.
    View root = inflater.inflate(R.layout.fragment_video_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoLiveListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with id set to the first missing view.
    int id;
    missingId: {
      // With a single lookup, any failure reports exactly this id.
      id = R.id.viewPager2_video;
      ViewPager2 viewPager2Video = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Video == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after the child
      // lookup has already succeeded.
      return new FragmentVideoLiveListBinding((RelativeLayout) rootView, viewPager2Video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
