/*
 * Keeps typed references to the three text views of the dialog_live_link_cooldown layout under a
 * LinearLayout root. inflate builds the tree and passes it to bind. bind looks up each view by id
 * and builds the instance only when all three are present; otherwise it throws with the missing
 * id's name.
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

public final class DialogLiveLinkCooldownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLinkCooldownConfirm;

  @NonNull
  public final TextView tvLinkCooldownContent;

  @NonNull
  public final TextView tvLinkCooldownTitle;

  /**
   * Private, so every instance comes from bind with all three views already checked for null.
   */
  private DialogLiveLinkCooldownBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLinkCooldownConfirm, @NonNull TextView tvLinkCooldownContent,
      @NonNull TextView tvLinkCooldownTitle) {
    this.rootView = rootView;
    this.tvLinkCooldownConfirm = tvLinkCooldownConfirm;
    this.tvLinkCooldownContent = tvLinkCooldownContent;
    this.tvLinkCooldownTitle = tvLinkCooldownTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkCooldownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkCooldownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root; attaching, if requested, is done next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_link_cooldown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkCooldownBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup fails, it still holds that lookup's id at the
    // throw below.
    int id;
    missingId: {
      id = R.id.tv_link_cooldown_confirm;
      TextView tvLinkCooldownConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkCooldownConfirm == null) {
        break missingId;
      }

      id = R.id.tv_link_cooldown_content;
      TextView tvLinkCooldownContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkCooldownContent == null) {
        break missingId;
      }

      id = R.id.tv_link_cooldown_title;
      TextView tvLinkCooldownTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkCooldownTitle == null) {
        break missingId;
      }

      // Throws a ClassCastException if bind is given a root that is not a LinearLayout.
      return new DialogLiveLinkCooldownBinding((LinearLayout) rootView, tvLinkCooldownConfirm,
          tvLinkCooldownContent, tvLinkCooldownTitle);
    }
    // For a missing title, for example, the message ends with "id/tv_link_cooldown_title", the
    // name resolved from the stored id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
