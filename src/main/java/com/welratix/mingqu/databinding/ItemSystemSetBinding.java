/*
 * Binds the item_system_set layout, a ConstraintLayout with one icon and two text views, into an
 * object with a final field per view. Callers get an instance through inflate, which creates the
 * views, or through bind, which wraps views that already exist. The inflate path always passes
 * through bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemSystemSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSetIcon;

  @NonNull
  public final TextView tvLine;

  @NonNull
  public final TextView tvSetName;

  private ItemSystemSetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSetIcon,
      @NonNull TextView tvLine, @NonNull TextView tvSetName) {
    this.rootView = rootView;
    this.ivSetIcon = ivSetIcon;
    this.tvLine = tvLine;
    this.tvSetName = tvSetName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSystemSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSystemSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_system_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSystemSetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There are three lookups, for the icon, the line and the name, each checked before the next.
    // The first null breaks out with id identifying that child.
    missingId: {
      id = R.id.iv_set_icon;
      ImageView ivSetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSetIcon == null) {
        break missingId;
      }

      id = R.id.tv_line;
      TextView tvLine = ViewBindings.findChildViewById(rootView, id);
      if (tvLine == null) {
        break missingId;
      }

      id = R.id.tv_set_name;
      TextView tvSetName = ViewBindings.findChildViewById(rootView, id);
      if (tvSetName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of any other class throws
      // ClassCastException.
      return new ItemSystemSetBinding((ConstraintLayout) rootView, ivSetIcon, tvLine, tvSetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is the failure signal for a missing child; callers that want to
    // recover must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
