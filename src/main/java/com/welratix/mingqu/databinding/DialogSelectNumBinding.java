/*
 * Binds layout dialog_select_num to typed fields: a single NumberPicker select_one and the
 * TextViews tv_cancel, tv_ok and tv_please_select, under a ConstraintLayout root. inflate creates
 * the tree and passes it to bind, which looks the four views up by id and builds the binding
 * through the private constructor. If any view is absent, bind throws a NullPointerException
 * naming it instead of returning.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class DialogSelectNumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker selectOne;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPleaseSelect;

  private DialogSelectNumBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker selectOne, @NonNull TextView tvCancel, @NonNull TextView tvOk,
      @NonNull TextView tvPleaseSelect) {
    this.rootView = rootView;
    this.selectOne = selectOne;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvPleaseSelect = tvPleaseSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, when given, only supplies layout params, and the
    // attach step follows separately.
    View root = inflater.inflate(R.layout.dialog_select_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectNumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups share one id variable so the error code after the block knows which view was
    // missing. For example, a layout without tv_ok stops at the third lookup, and tv_please_select
    // is never searched.
    missingId: {
      id = R.id.select_one;
      NumberPicker selectOne = ViewBindings.findChildViewById(rootView, id);
      if (selectOne == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_please_select;
      TextView tvPleaseSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPleaseSelect == null) {
        break missingId;
      }

      return new DialogSelectNumBinding((ConstraintLayout) rootView, selectOne, tvCancel, tvOk,
          tvPleaseSelect);
    }
    // getResourceName turns the int id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
