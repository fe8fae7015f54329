/*
 * Builds a typed holder for the fragment_send_video layout, rooted at a RelativeLayout. It holds a
 * back ImageView and two nested binding objects for included sub-layouts. bind finds each included
 * root by id and passes it to that sub-layout's own bind, so each nested holder is complete before
 * the next id is looked up. The first absent id ends in a NullPointerException naming it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * A view binding class for the fragment_send_video.xml layout file.
 */
public final class FragmentSendVideoBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding object rather than a raw view; the views inside the included layout are
   * reached through its own fields.
   */
  public final IncludePublishWorksBinding includePublishWorks;

  public final IncludeTopicFriendBinding includeTopicFriend;

  public final ImageView ivBack;

  private FragmentSendVideoBinding(RelativeLayout rootView,
      IncludePublishWorksBinding includePublishWorks,
      IncludeTopicFriendBinding includeTopicFriend, ImageView ivBack) {
    this.rootView = rootView;
    this.includePublishWorks = includePublishWorks;
    this.includeTopicFriend = includeTopicFriend;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no parent layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns this layout's root, which bind casts to
    // RelativeLayout; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_send_video, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.include_publish_works;
      // Fetched as a plain View, because the nested class's bind accepts a View and does its own
      // typing.
      View includePublishWorks = ViewBindings.findChildViewById(rootView, id);
      if (includePublishWorks == null) {
        break missingId;
      }
      // Runs before include_topic_friend is looked up; an exception thrown inside the nested bind
      // leaves this method directly, because nothing here catches it.
      IncludePublishWorksBinding binding_includePublishWorks = IncludePublishWorksBinding.bind(includePublishWorks);

      id = R.id.include_topic_friend;
      View includeTopicFriend = ViewBindings.findChildViewById(rootView, id);
      if (includeTopicFriend == null) {
        break missingId;
      }
      IncludeTopicFriendBinding binding_includeTopicFriend = IncludeTopicFriendBinding.bind(includeTopicFriend);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both nested bindings and ivBack have been
      // obtained.
      return new FragmentSendVideoBinding((RelativeLayout) rootView,
          binding_includePublishWorks, binding_includeTopicFriend, ivBack);
    }
    // For example, if include_publish_works is present but include_topic_friend is not, id was
    // last set to R.id.include_topic_friend, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
