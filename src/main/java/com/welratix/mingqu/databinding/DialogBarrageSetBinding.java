/*
 * Gives typed access to the three TextViews of the dialog_barrage_set layout under a LinearLayout
 * root. The inflate overloads inflate the layout and delegate to bind. bind resolves each text by
 * id in order and throws on the first that is absent; otherwise it builds the instance through the
 * private constructor. getRoot returns the root, which the caller attaches.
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

public final class DialogBarrageSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBarrageReport;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvUserAppoint;

  /**
   * Stores the three texts checked by bind; it performs no checks of its own.
   */
  private DialogBarrageSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBarrageReport, @NonNull TextView tvCancel,
      @NonNull TextView tvUserAppoint) {
    this.rootView = rootView;
    this.tvBarrageReport = tvBarrageReport;
    this.tvCancel = tvCancel;
    this.tvUserAppoint = tvUserAppoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBarrageSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params come only from the layout file, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBarrageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching the view, so the returned view is the dialog
    // layout's root.
    View root = inflater.inflate(R.layout.dialog_barrage_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBarrageSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if tv_cancel and tv_user_appoint are both absent, tv_barrage_report resolves, the
    // break happens while id holds R.id.tv_cancel, and only tv_cancel is reported.
    missingId: {
      id = R.id.tv_barrage_report;
      TextView tvBarrageReport = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageReport == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_user_appoint;
      TextView tvUserAppoint = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAppoint == null) {
        break missingId;
      }

      // Requires a LinearLayout root element; another type throws ClassCastException during this
      // cast.
      return new DialogBarrageSetBinding((LinearLayout) rootView, tvBarrageReport, tvCancel,
          tvUserAppoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name resolved above is appended so the message names the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
