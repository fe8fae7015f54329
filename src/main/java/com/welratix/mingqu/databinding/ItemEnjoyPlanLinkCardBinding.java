/*
 * Wraps the card layout that shows one message text and keeps typed references to its root and to
 * that text view. Both inflate overloads end in bind, which finds the child by id, so a finished
 * binding never holds a null view.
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

public final class ItemEnjoyPlanLinkCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView enjoyPlanCardMessage;

  /**
   * Private, so an instance comes only from bind, after the message view has been found.
   */
  private ItemEnjoyPlanLinkCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView enjoyPlanCardMessage) {
    this.rootView = rootView;
    this.enjoyPlanCardMessage = enjoyPlanCardMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEnjoyPlanLinkCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEnjoyPlanLinkCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching is done
    // by hand below, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_enjoy_plan_link_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEnjoyPlanLinkCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.enjoy_plan_card_message;
      TextView enjoyPlanCardMessage = ViewBindings.findChildViewById(rootView, id);
      if (enjoyPlanCardMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ItemEnjoyPlanLinkCardBinding((LinearLayout) rootView, enjoyPlanCardMessage);
    }
    // getResourceName yields the "package:id/name" form, so the message ends in
    // id/enjoy_plan_card_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
