/*
 * Gives typed access to the nine required child views of the item_live_record layout, whose root
 * is a ConstraintLayout. Callers either inflate the layout through one of the two inflate
 * overloads or pass an existing root to bind, and the inflate path always ends in bind. bind
 * checks the children one at a time in a fixed order and stops at the first absent one, so the
 * error names only that first missing ID even if several are gone. Every field is final and set
 * once in the private constructor, so a binding cannot be built with a view left null.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLiveRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final CheckedTextView ctDelete;

  @NonNull
  public final RelativeLayout rlLiving;

  @NonNull
  public final RelativeLayout rlUserAvatar;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvLiving;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRecordTab;

  @NonNull
  public final TextView tvTime;

  private ItemLiveRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull CheckedTextView ctDelete,
      @NonNull RelativeLayout rlLiving, @NonNull RelativeLayout rlUserAvatar,
      @NonNull TextView tvFollow, @NonNull TextView tvLiving, @NonNull TextView tvName,
      @NonNull TextView tvRecordTab, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ctDelete = ctDelete;
    this.rlLiving = rlLiving;
    this.rlUserAvatar = rlUserAvatar;
    this.tvFollow = tvFollow;
    this.tvLiving = tvLiving;
    this.tvName = tvName;
    this.tvRecordTab = tvRecordTab;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, with the parent only supplying layout params. The addView below
    // does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveRecordBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported.
    int id;
    // Labeled block: each failed lookup breaks out of it to the error path, and success returns
    // from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.ct_delete;
      CheckedTextView ctDelete = ViewBindings.findChildViewById(rootView, id);
      if (ctDelete == null) {
        break missingId;
      }

      id = R.id.rl_living;
      RelativeLayout rlLiving = ViewBindings.findChildViewById(rootView, id);
      if (rlLiving == null) {
        break missingId;
      }

      id = R.id.rl_user_avatar;
      RelativeLayout rlUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_living;
      TextView tvLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvLiving == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_record_tab;
      TextView tvRecordTab = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTab == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The cast assumes the inflated root
      // is a ConstraintLayout and throws ClassCastException otherwise.
      return new ItemLiveRecordBinding((ConstraintLayout) rootView, civAvatar, ctDelete, rlLiving,
          rlUserAvatar, tvFollow, tvLiving, tvName, tvRecordTab, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
