/*
 * Holds typed references to the seven views of the dialog_camera_record_caption layout under a
 * LinearLayout root: an EditText, a FrameLayout, a LinearLayout, a HorizontalScrollView, an
 * ImageView, a TextView and a plain View. bind resolves them by id in the order the constructor
 * takes them and stops at the first missing one. An instance therefore only ever exists with all
 * seven set. Both inflate overloads reach bind after inflating the layout.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogCameraRecordCaptionBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPreviewCaptionText;

  @NonNull
  public final FrameLayout layoutPreviewCaptionContent;

  @NonNull
  public final LinearLayout layoutPreviewCaptionTabs;

  @NonNull
  public final HorizontalScrollView scrollPreviewCaptionTabs;

  /**
   * Despite the tv prefix, this field is an ImageView, so TextView methods such as setText are not
   * available on it.
   */
  @NonNull
  public final ImageView tvPreviewCaptionConfirm;

  @NonNull
  public final TextView tvPreviewCaptionReset;

  /**
   * It is typed as a plain View, so the layout may use any view class under this id.
   */
  @NonNull
  public final View viewSpace;

  private DialogCameraRecordCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPreviewCaptionText,
      @NonNull FrameLayout layoutPreviewCaptionContent,
      @NonNull LinearLayout layoutPreviewCaptionTabs,
      @NonNull HorizontalScrollView scrollPreviewCaptionTabs,
      @NonNull ImageView tvPreviewCaptionConfirm, @NonNull TextView tvPreviewCaptionReset,
      @NonNull View viewSpace) {
    this.rootView = rootView;
    this.etPreviewCaptionText = etPreviewCaptionText;
    this.layoutPreviewCaptionContent = layoutPreviewCaptionContent;
    this.layoutPreviewCaptionTabs = layoutPreviewCaptionTabs;
    this.scrollPreviewCaptionTabs = scrollPreviewCaptionTabs;
    this.tvPreviewCaptionConfirm = tvPreviewCaptionConfirm;
    this.tvPreviewCaptionReset = tvPreviewCaptionReset;
    this.viewSpace = viewSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraRecordCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraRecordCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached. When attachToParent is true, the view is added to parent
    // afterwards, which throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_camera_record_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraRecordCaptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The assignment to id comes before every lookup, so a break always leaves behind the id of
      // the view that failed.
      id = R.id.et_preview_caption_text;
      EditText etPreviewCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (etPreviewCaptionText == null) {
        break missingId;
      }

      id = R.id.layout_preview_caption_content;
      FrameLayout layoutPreviewCaptionContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewCaptionContent == null) {
        break missingId;
      }

      id = R.id.layout_preview_caption_tabs;
      LinearLayout layoutPreviewCaptionTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewCaptionTabs == null) {
        break missingId;
      }

      id = R.id.scroll_preview_caption_tabs;
      // The found view is cast to the declared type on assignment. An id that exists on a view of
      // another class therefore fails with ClassCastException, not with the missing-view error.
      HorizontalScrollView scrollPreviewCaptionTabs = ViewBindings.findChildViewById(rootView, id);
      if (scrollPreviewCaptionTabs == null) {
        break missingId;
      }

      id = R.id.tv_preview_caption_confirm;
      ImageView tvPreviewCaptionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewCaptionConfirm == null) {
        break missingId;
      }

      id = R.id.tv_preview_caption_reset;
      TextView tvPreviewCaptionReset = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewCaptionReset == null) {
        break missingId;
      }

      id = R.id.view_space;
      View viewSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewSpace == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all seven lookups pass, so a wrong root type
      // is reported after the missing-id checks.
      return new DialogCameraRecordCaptionBinding((LinearLayout) rootView, etPreviewCaptionText,
          layoutPreviewCaptionContent, layoutPreviewCaptionTabs, scrollPreviewCaptionTabs,
          tvPreviewCaptionConfirm, tvPreviewCaptionReset, viewSpace);
    }
    // If, say, view_space is the only absent view, the six earlier lookups succeed and the message
    // ends with view_space's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
