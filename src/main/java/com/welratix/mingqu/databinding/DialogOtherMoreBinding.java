/*
 * Gives typed access to the dialog_other_more layout: a LinearLayout root, three LinearLayout rows
 * and a TextView, all required. The inflate overloads inflate the layout and hand its root to
 * bind. bind finds each child by id, then either returns a binding with all four or throws with
 * the first id it could not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogOtherMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row is bound as a LinearLayout, so a view with its id of another type makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutSendMessage;

  @NonNull
  public final LinearLayout layoutUnfollow;

  @NonNull
  public final LinearLayout layoutUserBlock;

  @NonNull
  public final TextView tvCancel;

  private DialogOtherMoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutSendMessage, @NonNull LinearLayout layoutUnfollow,
      @NonNull LinearLayout layoutUserBlock, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.layoutSendMessage = layoutSendMessage;
    this.layoutUnfollow = layoutUnfollow;
    this.layoutUserBlock = layoutUserBlock;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOtherMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOtherMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only shapes layout params. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_other_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOtherMoreBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error below.
    int id;
    // Ids are checked in order, so if layout_unfollow and tv_cancel were both absent the error
    // would name layout_unfollow.
    missingId: {
      id = R.id.layout_send_message;
      LinearLayout layoutSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendMessage == null) {
        break missingId;
      }

      id = R.id.layout_unfollow;
      LinearLayout layoutUnfollow = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnfollow == null) {
        break missingId;
      }

      id = R.id.layout_user_block;
      LinearLayout layoutUserBlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserBlock == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new DialogOtherMoreBinding((LinearLayout) rootView, layoutSendMessage, layoutUnfollow,
          layoutUserBlock, tvCancel);
    }
    // getResourceName turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
