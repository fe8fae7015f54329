/*
 * Binds the activity_add_phrases layout, whose root is a LinearLayout, to five typed child-view
 * fields: an EditText, an ImageView, a RelativeLayout and two TextViews. inflate builds the view
 * tree and hands it to bind. bind checks the ids in a fixed order and either returns a fully
 * populated binding or throws a NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityAddPhrasesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editPhrases;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvPhrasesNum;

  @NonNull
  public final TextView tvPhrasesSave;

  private ActivityAddPhrasesBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editPhrases, @NonNull ImageView ivBack, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvPhrasesNum, @NonNull TextView tvPhrasesSave) {
    this.rootView = rootView;
    this.editPhrases = editPhrases;
    this.ivBack = ivBack;
    this.rlTitle = rlTitle;
    this.tvPhrasesNum = tvPhrasesNum;
    this.tvPhrasesSave = tvPhrasesSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPhrasesBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no parent layout params applied; the caller attaches getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPhrasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself. parent, when given,
    // only shapes layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.activity_add_phrases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as it is this layout's LinearLayout root.
   * Each lookup result is cast to the variable's type by inference, so an id found on a view of
   * another type throws ClassCastException at that assignment.
   */
  @NonNull
  public static ActivityAddPhrasesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_phrases;
      EditText editPhrases = ViewBindings.findChildViewById(rootView, id);
      if (editPhrases == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rl_title;
      // rl_title is checked after iv_back, so if both are absent the error names iv_back.
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_phrases_num;
      TextView tvPhrasesNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhrasesNum == null) {
        break missingId;
      }

      id = R.id.tv_phrases_save;
      TextView tvPhrasesSave = ViewBindings.findChildViewById(rootView, id);
      if (tvPhrasesSave == null) {
        break missingId;
      }

      return new ActivityAddPhrasesBinding((LinearLayout) rootView, editPhrases, ivBack, rlTitle,
          tvPhrasesNum, tvPhrasesSave);
    }
    // The successful path returns from inside the block, so id here is always the id of an absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
