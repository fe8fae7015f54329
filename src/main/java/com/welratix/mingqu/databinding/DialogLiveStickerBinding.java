/*
 * Wraps the dialog_live_sticker layout, a LinearLayout root containing a RecyclerView and a
 * CommonTabLayout. bind finds both by id, throws a NullPointerException naming the first one
 * absent, and otherwise builds the binding; the inflate overloads create the view tree and then
 * call bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class DialogLiveStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycleSticker;

  @NonNull
  public final CommonTabLayout tabSticker;

  private DialogLiveStickerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycleSticker, @NonNull CommonTabLayout tabSticker) {
    this.rootView = rootView;
    this.recycleSticker = recycleSticker;
    this.tabSticker = tabSticker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root that bind expects;
    // attaching is the separate addView step.
    View root = inflater.inflate(R.layout.dialog_live_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveStickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycle_sticker;
      // Checked first, so if both children are missing the error names recycle_sticker, not
      // tab_sticker.
      RecyclerView recycleSticker = ViewBindings.findChildViewById(rootView, id);
      if (recycleSticker == null) {
        break missingId;
      }

      id = R.id.tab_sticker;
      CommonTabLayout tabSticker = ViewBindings.findChildViewById(rootView, id);
      if (tabSticker == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException even when both
      // children were found.
      return new DialogLiveStickerBinding((LinearLayout) rootView, recycleSticker, tabSticker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
