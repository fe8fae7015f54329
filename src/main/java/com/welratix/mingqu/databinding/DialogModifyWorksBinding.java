/*
 * Gives typed access to the RelativeLayout root of the dialog_modify_works layout and its six
 * required children: an ImageView, a RelativeLayout and four TextViews. The inflate overloads
 * inflate the layout and pass the root to bind. bind looks up each child by id in a fixed order,
 * then either returns a binding holding all of them or throws with the first id it could not find.
 * The fields are final and non-null once construction succeeds.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogModifyWorksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout rlGreyTime;

  @NonNull
  public final TextView tvDeleteWork;

  @NonNull
  public final TextView tvGreyTime;

  @NonNull
  public final TextView tvModifyWork;

  @NonNull
  public final TextView tvPublishTime;

  private DialogModifyWorksBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull RelativeLayout rlGreyTime, @NonNull TextView tvDeleteWork,
      @NonNull TextView tvGreyTime, @NonNull TextView tvModifyWork,
      @NonNull TextView tvPublishTime) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rlGreyTime = rlGreyTime;
    this.tvDeleteWork = tvDeleteWork;
    this.tvGreyTime = tvGreyTime;
    this.tvModifyWork = tvModifyWork;
    this.tvPublishTime = tvPublishTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyWorksBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root unattached and without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is always done by the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_modify_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyWorksBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Ids are checked in the order listed, so if both tv_grey_time and tv_publish_time were absent
    // the error would name tv_grey_time.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rl_grey_time;
      // The generic lookup result is cast to the assigned type here, so a view with this id that
      // is not a RelativeLayout fails with ClassCastException, not with the missing-view error.
      RelativeLayout rlGreyTime = ViewBindings.findChildViewById(rootView, id);
      if (rlGreyTime == null) {
        break missingId;
      }

      id = R.id.tv_delete_work;
      TextView tvDeleteWork = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteWork == null) {
        break missingId;
      }

      id = R.id.tv_grey_time;
      TextView tvGreyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGreyTime == null) {
        break missingId;
      }

      id = R.id.tv_modify_work;
      TextView tvModifyWork = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyWork == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      // The root itself is cast, so bind requires a RelativeLayout root or it throws
      // ClassCastException.
      return new DialogModifyWorksBinding((RelativeLayout) rootView, ivClose, rlGreyTime,
          tvDeleteWork, tvGreyTime, tvModifyWork, tvPublishTime);
    }
    // getResourceName turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
