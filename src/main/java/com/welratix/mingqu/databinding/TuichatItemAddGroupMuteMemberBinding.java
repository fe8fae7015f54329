/*
 * Binds one row layout that contains an avatar image, a check image, a divider and a name text,
 * under a LinearLayout root. inflate creates the row, optionally adds it to a parent, and passes
 * it to bind. bind looks up the four IDs in order and returns the binding only if all are found.
 * Otherwise it throws with the first missing ID's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;

public final class TuichatItemAddGroupMuteMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ShadeImageView from the timcommon library; the lookup below must find that class or a
   * subclass of it.
   */
  @NonNull
  public final ShadeImageView avatarView;

  @NonNull
  public final ImageView checkView;

  @NonNull
  public final View memberDivider;

  @NonNull
  public final TextView nameView;

  /**
   * Only bind creates instances, after all four lookups succeed.
   */
  private TuichatItemAddGroupMuteMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ShadeImageView avatarView, @NonNull ImageView checkView,
      @NonNull View memberDivider, @NonNull TextView nameView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkView = checkView;
    this.memberDivider = memberDivider;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatItemAddGroupMuteMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a row with no parent and no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatItemAddGroupMuteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params; adding happens below only if
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tuichat_item_add_group_mute_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatItemAddGroupMuteMemberBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its ID.
    int id;
    // Each step sets id before searching, so a break leaves the missing ID in id; for example, an
    // absent check_view exits on the second step with id equal to R.id.check_view.
    missingId: {
      id = R.id.avatar_view;
      ShadeImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.check_view;
      ImageView checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.member_divider;
      View memberDivider = ViewBindings.findChildViewById(rootView, id);
      if (memberDivider == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new TuichatItemAddGroupMuteMemberBinding((LinearLayout) rootView, avatarView, checkView,
          memberDivider, nameView);
    }
    // Reached only through a break; id holds the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
