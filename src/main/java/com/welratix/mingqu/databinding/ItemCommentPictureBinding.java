/*
 * Binds the item_comment_picture layout, a RelativeLayout root holding an add icon, a delete icon,
 * a RoundedImageView picture and a count label. inflate builds the tree and bind resolves those
 * four children by id, constructing the binding only when all are present and otherwise throwing a
 * NullPointerException with the first missing view's resource name.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemCommentPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAddPicture;

  @NonNull
  public final ImageView ivDeletePicture;

  @NonNull
  public final RoundedImageView rivPicture;

  @NonNull
  public final TextView tvPictureNum;

  private ItemCommentPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAddPicture, @NonNull ImageView ivDeletePicture,
      @NonNull RoundedImageView rivPicture, @NonNull TextView tvPictureNum) {
    this.rootView = rootView;
    this.ivAddPicture = ivAddPicture;
    this.ivDeletePicture = ivDeletePicture;
    this.rivPicture = rivPicture;
    this.tvPictureNum = tvPictureNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from that parent without attaching
    // it; the addView below makes a non-null parent a requirement when attachToParent is true.
    View root = inflater.inflate(R.layout.item_comment_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentPictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the failed lookup: if riv_picture is absent, both icons are found, id
    // becomes R.id.riv_picture, the search returns null, and tv_picture_num is not checked.
    missingId: {
      id = R.id.iv_add_picture;
      ImageView ivAddPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPicture == null) {
        break missingId;
      }

      id = R.id.iv_delete_picture;
      ImageView ivDeletePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivDeletePicture == null) {
        break missingId;
      }

      id = R.id.riv_picture;
      // riv_picture must be a RoundedImageView; a view of another class under that id throws
      // ClassCastException here.
      RoundedImageView rivPicture = ViewBindings.findChildViewById(rootView, id);
      if (rivPicture == null) {
        break missingId;
      }

      id = R.id.tv_picture_num;
      TextView tvPictureNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPictureNum == null) {
        break missingId;
      }

      // Requires a RelativeLayout root for the cast to succeed.
      return new ItemCommentPictureBinding((RelativeLayout) rootView, ivAddPicture, ivDeletePicture,
          rivPicture, tvPictureNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
