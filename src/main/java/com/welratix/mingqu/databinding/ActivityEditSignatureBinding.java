/*
 * Binds the edit-signature layout. inflate loads R.layout.activity_edit_signature and bind finds
 * six children by id, using the same ids and field names as the edit-name binding. bind returns a
 * binding with every field set, or throws a NullPointerException naming the first id it could not
 * find. The RelativeLayout root doubles as rlMagnifyPicture.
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

/**
 * Only the layout resource differs from the edit-name binding, so both layouts must keep these ids
 * for their bindings to work.
 */
public final class ActivityEditSignatureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutEdit;

  @NonNull
  public final RelativeLayout rlMagnifyPicture;

  @NonNull
  public final TextView tvEditNum;

  @NonNull
  public final TextView tvHit;

  @NonNull
  public final TextView tvSaveEdit;

  /**
   * Private, so the only way to obtain an instance is through bind or inflate, both of which
   * validate every view first.
   */
  private ActivityEditSignatureBinding(@NonNull RelativeLayout rootView, @NonNull EditText editName,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutEdit,
      @NonNull RelativeLayout rlMagnifyPicture, @NonNull TextView tvEditNum, @NonNull TextView tvHit,
      @NonNull TextView tvSaveEdit) {
    this.rootView = rootView;
    this.editName = editName;
    this.ivBack = ivBack;
    this.layoutEdit = layoutEdit;
    this.rlMagnifyPicture = rlMagnifyPicture;
    this.tvEditNum = tvEditNum;
    this.tvHit = tvHit;
    this.tvSaveEdit = tvSaveEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself; addView does that when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_edit_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditSignatureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      // The field is named editName here as well; it holds whatever view carries the edit_name id
      // in the signature layout.
      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_edit;
      LinearLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this line throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

      id = R.id.tv_edit_num;
      TextView tvEditNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEditNum == null) {
        break missingId;
      }

      id = R.id.tv_hit;
      TextView tvHit = ViewBindings.findChildViewById(rootView, id);
      if (tvHit == null) {
        break missingId;
      }

      id = R.id.tv_save_edit;
      TextView tvSaveEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveEdit == null) {
        break missingId;
      }

      // Runs only after every lookup above has succeeded, passing the root once as rootView and
      // again as rlMagnifyPicture.
      return new ActivityEditSignatureBinding((RelativeLayout) rootView, editName, ivBack,
          layoutEdit, rlMagnifyPicture, tvEditNum, tvHit, tvSaveEdit);
    }
    // id still holds the last id tried, which is the one that failed. The message therefore names
    // exactly one missing view, for example com.welratix.mingqu:id/tv_save_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
