/*
 * Wraps the item_select_phrase layout, a LinearLayout holding two text views, so callers reach
 * both through final fields instead of repeated lookups. Inflating and binding an existing view
 * both end in bind, which either returns a complete instance or throws.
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

public final class ItemSelectPhraseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCommonPhrase;

  @NonNull
  public final TextView tvPhrasesSend;

  private ItemSelectPhraseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCommonPhrase, @NonNull TextView tvPhrasesSend) {
    this.rootView = rootView;
    this.tvCommonPhrase = tvCommonPhrase;
    this.tvPhrasesSend = tvPhrasesSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectPhraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectPhraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout params; attaching happens in the next step, so the
    // returned binding always wraps the inflated row itself.
    View root = inflater.inflate(R.layout.item_select_phrase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectPhraseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If tv_common_phrase is missing, the block exits at once and tv_phrases_send is never looked
    // up, so the error names tv_common_phrase even when both are absent.
    missingId: {
      id = R.id.tv_common_phrase;
      TextView tvCommonPhrase = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonPhrase == null) {
        break missingId;
      }

      id = R.id.tv_phrases_send;
      TextView tvPhrasesSend = ViewBindings.findChildViewById(rootView, id);
      if (tvPhrasesSend == null) {
        break missingId;
      }

      return new ItemSelectPhraseBinding((LinearLayout) rootView, tvCommonPhrase, tvPhrasesSend);
    }
    // Reached only after a failed lookup; the unchecked exception stops binding rather than
    // returning a half-filled object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
