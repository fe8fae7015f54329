/*
 * Binds the dialog_live_introduce layout, whose RelativeLayout root contains an EditText, an
 * ImageView, a LinearLayout, a SwitchCompat and three TextViews. inflate creates the view tree and
 * delegates to bind, which resolves all seven children by id in a fixed order and only then calls
 * the private constructor. A failed lookup stops the search at once, so later ids are never tried,
 * and the thrown message names the first gap in that order.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveIntroduceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editLiveIntroduce;

  @NonNull
  public final ImageView ivIntroduceDemo;

  @NonNull
  public final LinearLayout layoutLiveIntroduce;

  @NonNull
  public final SwitchCompat switchLiveIntroduce;

  @NonNull
  public final TextView tvIntroduceNum;

  @NonNull
  public final TextView tvIntroduceSubmit;

  @NonNull
  public final TextView tvLiveIntroduce;

  private DialogLiveIntroduceBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editLiveIntroduce, @NonNull ImageView ivIntroduceDemo,
      @NonNull LinearLayout layoutLiveIntroduce, @NonNull SwitchCompat switchLiveIntroduce,
      @NonNull TextView tvIntroduceNum, @NonNull TextView tvIntroduceSubmit,
      @NonNull TextView tvLiveIntroduce) {
    this.rootView = rootView;
    this.editLiveIntroduce = editLiveIntroduce;
    this.ivIntroduceDemo = ivIntroduceDemo;
    this.layoutLiveIntroduce = layoutLiveIntroduce;
    this.switchLiveIntroduce = switchLiveIntroduce;
    this.tvIntroduceNum = tvIntroduceNum;
    this.tvIntroduceSubmit = tvIntroduceSubmit;
    this.tvLiveIntroduce = tvLiveIntroduce;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater build layout params from it even though attachment is
    // left to the explicit addView.
    View root = inflater.inflate(R.layout.dialog_live_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveIntroduceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Example: if edit_live_introduce and iv_introduce_demo are found but layout_live_introduce is
    // not, the block is left with id equal to R.id.layout_live_introduce, and that resource's full
    // name goes into the exception message.
    missingId: {
      id = R.id.edit_live_introduce;
      EditText editLiveIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (editLiveIntroduce == null) {
        break missingId;
      }

      id = R.id.iv_introduce_demo;
      ImageView ivIntroduceDemo = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroduceDemo == null) {
        break missingId;
      }

      id = R.id.layout_live_introduce;
      LinearLayout layoutLiveIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveIntroduce == null) {
        break missingId;
      }

      id = R.id.switch_live_introduce;
      SwitchCompat switchLiveIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveIntroduce == null) {
        break missingId;
      }

      id = R.id.tv_introduce_num;
      TextView tvIntroduceNum = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduceNum == null) {
        break missingId;
      }

      id = R.id.tv_introduce_submit;
      TextView tvIntroduceSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduceSubmit == null) {
        break missingId;
      }

      id = R.id.tv_live_introduce;
      TextView tvLiveIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveIntroduce == null) {
        break missingId;
      }

      return new DialogLiveIntroduceBinding((RelativeLayout) rootView, editLiveIntroduce, ivIntroduceDemo, layoutLiveIntroduce, switchLiveIntroduce, tvIntroduceNum, tvIntroduceSubmit, tvLiveIntroduce);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message names
    // the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers get either a complete
    // binding or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
