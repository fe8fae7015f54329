/*
 * Binds the music picker layout. inflate turns R.layout.dialog_camera_record_music into views and
 * passes the root to bind, which resolves twelve child views by id in a fixed order. They are
 * stored, with the root LinearLayout, as final public fields: a keyword EditText, a RecyclerView,
 * four LinearLayout containers and several text views. Callers read the fields directly and never
 * see a partly filled instance, because the private constructor runs only once every lookup has
 * succeeded. Any missing view aborts binding with a NullPointerException naming it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordMusicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMusicKeyword;

  @NonNull
  public final LinearLayout layoutMusicSearch;

  @NonNull
  public final LinearLayout linearImportMusic;

  @NonNull
  public final LinearLayout linearMusicEmpty;

  @NonNull
  public final RecyclerView rvCameraRecordMusic;

  @NonNull
  public final TextView tvImportMusic;

  @NonNull
  public final TextView tvMusicEmpty;

  @NonNull
  public final TextView tvMusicEmpty1;

  @NonNull
  public final TextView tvMusicLocal;

  @NonNull
  public final TextView tvMusicRecommend;

  /**
   * Declared as a LinearLayout, so the view with id tv_music_search in the layout must be a
   * LinearLayout or a subclass for bind to succeed.
   */
  @NonNull
  public final LinearLayout tvMusicSearch;

  @NonNull
  public final TextView tvMusicSearchSubmit;

  private DialogCameraRecordMusicBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etMusicKeyword, @NonNull LinearLayout layoutMusicSearch,
      @NonNull LinearLayout linearImportMusic, @NonNull LinearLayout linearMusicEmpty,
      @NonNull RecyclerView rvCameraRecordMusic, @NonNull TextView tvImportMusic,
      @NonNull TextView tvMusicEmpty, @NonNull TextView tvMusicEmpty1,
      @NonNull TextView tvMusicLocal, @NonNull TextView tvMusicRecommend,
      @NonNull LinearLayout tvMusicSearch, @NonNull TextView tvMusicSearchSubmit) {
    this.rootView = rootView;
    this.etMusicKeyword = etMusicKeyword;
    this.layoutMusicSearch = layoutMusicSearch;
    this.linearImportMusic = linearImportMusic;
    this.linearMusicEmpty = linearMusicEmpty;
    this.rvCameraRecordMusic = rvCameraRecordMusic;
    this.tvImportMusic = tvImportMusic;
    this.tvMusicEmpty = tvMusicEmpty;
    this.tvMusicEmpty1 = tvMusicEmpty1;
    this.tvMusicLocal = tvMusicLocal;
    this.tvMusicRecommend = tvMusicRecommend;
    this.tvMusicSearch = tvMusicSearch;
    this.tvMusicSearchSubmit = tvMusicSearchSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The returned root is detached and carries no
    // layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_camera_record_music, parent, false);
    if (attachToParent) {
      // addView with no index appends root after the parent's existing children. The same parent
      // already supplied layout params in the inflate call above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordMusicBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.et_music_keyword;
      // Each lookup's result is cast to the declared local type. A view of another class at this
      // id throws ClassCastException here instead of taking the missing-view path.
      EditText etMusicKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etMusicKeyword == null) {
        break missingId;
      }

      id = R.id.layout_music_search;
      LinearLayout layoutMusicSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutMusicSearch == null) {
        break missingId;
      }

      id = R.id.linear_import_music;
      LinearLayout linearImportMusic = ViewBindings.findChildViewById(rootView, id);
      if (linearImportMusic == null) {
        break missingId;
      }

      id = R.id.linear_music_empty;
      LinearLayout linearMusicEmpty = ViewBindings.findChildViewById(rootView, id);
      if (linearMusicEmpty == null) {
        break missingId;
      }

      id = R.id.rv_camera_record_music;
      RecyclerView rvCameraRecordMusic = ViewBindings.findChildViewById(rootView, id);
      if (rvCameraRecordMusic == null) {
        break missingId;
      }

      id = R.id.tv_import_music;
      TextView tvImportMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvImportMusic == null) {
        break missingId;
      }

      id = R.id.tv_music_empty;
      TextView tvMusicEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicEmpty == null) {
        break missingId;
      }

      // tv_music_empty1 is a separate id from tv_music_empty, and both must be present. Each id is
      // checked in turn, so the reported id is the first absent one in this order.
      id = R.id.tv_music_empty1;
      TextView tvMusicEmpty1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicEmpty1 == null) {
        break missingId;
      }

      id = R.id.tv_music_local;
      TextView tvMusicLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicLocal == null) {
        break missingId;
      }

      id = R.id.tv_music_recommend;
      TextView tvMusicRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicRecommend == null) {
        break missingId;
      }

      id = R.id.tv_music_search;
      LinearLayout tvMusicSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicSearch == null) {
        break missingId;
      }

      id = R.id.tv_music_search_submit;
      TextView tvMusicSearchSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicSearchSubmit == null) {
        break missingId;
      }

      return new DialogCameraRecordMusicBinding((LinearLayout) rootView, etMusicKeyword,
          layoutMusicSearch, linearImportMusic, linearMusicEmpty, rvCameraRecordMusic,
          tvImportMusic, tvMusicEmpty, tvMusicEmpty1, tvMusicLocal, tvMusicRecommend,
          tvMusicSearch, tvMusicSearchSubmit);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry, so the
    // message names the layout entry rather than a raw number. An id unknown to these resources
    // would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
