/*
 * Binds the tui_item_report_chat_type layout, which holds a CheckedTextView, a TextView and a
 * plain View, to typed fields. inflate inflates the layout and passes its root to bind, which
 * resolves the three children in order and throws naming the first missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class TuiItemReportChatTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckedTextView selectCheckbox;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View viewLine;

  private TuiItemReportChatTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckedTextView selectCheckbox, @NonNull TextView tvContent,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.selectCheckbox = selectCheckbox;
    this.tvContent = tvContent;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuiItemReportChatTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuiItemReportChatTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below so that bind gets the item
    // root, and a null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.tui_item_report_chat_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuiItemReportChatTypeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw, and a full set returns from inside
    // it.
    missingId: {
      id = R.id.select_checkbox;
      // The typed local casts the found view, so a view under this id that is not a
      // CheckedTextView throws ClassCastException.
      CheckedTextView selectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckbox == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Unlike the children, the root is not searched for: it is cast directly and must be a
      // ConstraintLayout.
      return new TuiItemReportChatTypeBinding((ConstraintLayout) rootView, selectCheckbox, tvContent,
          viewLine);
    }
    // Reached only through a break. The message carries the full resource name, e.g.
    // com.welratix.mingqu:id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
