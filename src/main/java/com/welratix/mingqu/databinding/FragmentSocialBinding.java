/*
 * Builds a typed holder for the fragment_social layout, rooted at a LinearLayout, with four
 * required children: a FrameLayout, an ImageView, a RelativeLayout and a TextView. Inflating
 * creates the tree and hands its root to bind, which looks up each id in order. bind builds the
 * instance only if all four are found; otherwise it throws NullPointerException naming the first
 * missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * A view binding class for the fragment_social.xml layout file.
 */
public final class FragmentSocialBinding implements ViewBinding {
  /**
   * Private and returned through getRoot; its LinearLayout type matches the cast in bind.
   */
  private final LinearLayout rootView;

  /**
   * Held as a plain FrameLayout; this class only looks it up and never touches its children.
   */
  public final FrameLayout fragmentContainer;

  public final ImageView ivSocialMore;

  public final RelativeLayout rlTitle;

  public final TextView tvTitle;

  private FragmentSocialBinding(LinearLayout rootView, FrameLayout fragmentContainer,
      ImageView ivSocialMore, RelativeLayout rlTitle, TextView tvTitle) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.ivSocialMore = ivSocialMore;
    this.rlTitle = rlTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the view gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the returned view is the layout root, not the parent, which bind then
    // casts.
    View root = inflater.inflate(R.layout.fragment_social, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups stop at the first id that has no view, so only one missing id is ever reported.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_social_more;
      ImageView ivSocialMore = ViewBindings.findChildViewById(rootView, id);
      if (ivSocialMore == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four children were found; a root of another
      // class throws ClassCastException here.
      return new FragmentSocialBinding((LinearLayout) rootView, fragmentContainer, ivSocialMore,
          rlTitle, tvTitle);
    }
    // For example, if fragment_container and iv_social_more are present but rl_title is absent, id
    // holds R.id.rl_title and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
