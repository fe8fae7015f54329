/*
 * Binds the views of the activity_account_asset_process layout to typed fields so an activity can
 * fill in the avatar, user name, counts and asset status rows directly. The two inflate overloads
 * create the view tree and pass its root to bind. bind looks up twelve required children in a
 * fixed order and stops at the first one it cannot find. Only when all are present does it call
 * the private constructor, so every public field is non-null once an instance exists. getRoot
 * returns the RelativeLayout that was bound.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityAccountAssetProcessBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivAssetArrow;

  /**
   * Typed as the circle image class from the hdodenhof library, so the layout must declare that
   * class for this ID.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutAssetRow;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView tvAssetStatus;

  @NonNull
  public final TextView tvFansCount;

  @NonNull
  public final TextView tvFollowCount;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances exist only after bind has checked every view, and the argument order
   * must match the call at the end of bind.
   */
  private ActivityAccountAssetProcessBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivAssetArrow,
      @NonNull CircleImageView ivAvatar, @NonNull LinearLayout layoutAssetRow,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llInfo,
      @NonNull TextView tvAssetStatus, @NonNull TextView tvFansCount,
      @NonNull TextView tvFollowCount, @NonNull TextView tvLikeCount, @NonNull TextView tvNext,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivAssetArrow = ivAssetArrow;
    this.ivAvatar = ivAvatar;
    this.layoutAssetRow = layoutAssetRow;
    this.llContent = llContent;
    this.llInfo = llInfo;
    this.tvAssetStatus = tvAssetStatus;
    this.tvFansCount = tvFansCount;
    this.tvFollowCount = tvFollowCount;
    this.tvLikeCount = tvLikeCount;
    this.tvNext = tvNext;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountAssetProcessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller is responsible for placing getRoot
    // into a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountAssetProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation, so the returned view is the layout's own root.
    // Attaching is then done by hand so that bind never receives the parent instead.
    View root = inflater.inflate(R.layout.activity_account_asset_process, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountAssetProcessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order, so if several views are missing only the first is
    // reported. For example, with both iv_avatar and tv_next absent, the error names iv_avatar.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The title include is wrapped in its own binding, which searches only inside that included
      // subtree.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_asset_arrow;
      ImageView ivAssetArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAssetArrow == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // The generic lookup does not check types itself. If a view of another class holds this ID,
      // the assignment throws ClassCastException rather than reporting it missing.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layout_asset_row;
      LinearLayout layoutAssetRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutAssetRow == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.tv_asset_status;
      TextView tvAssetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetStatus == null) {
        break missingId;
      }

      id = R.id.tv_fans_count;
      TextView tvFansCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCount == null) {
        break missingId;
      }

      id = R.id.tv_follow_count;
      TextView tvFollowCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowCount == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout, and a different root type
      // fails here with ClassCastException.
      return new ActivityAccountAssetProcessBinding((RelativeLayout) rootView, binding_includeTitle,
          ivAssetArrow, ivAvatar, layoutAssetRow, llContent, llInfo, tvAssetStatus, tvFansCount,
          tvFollowCount, tvLikeCount, tvNext, tvUserName);
    }
    // Reached only through a break with id still set to the missing view, so the message shows its
    // readable resource name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
