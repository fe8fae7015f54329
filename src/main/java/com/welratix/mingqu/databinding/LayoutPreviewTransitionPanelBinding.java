/*
 * Binds the transition preview panel layout, rooted in a ConstraintLayout, to eleven typed child
 * views. inflate creates the view tree and delegates to bind. bind checks the children one at a
 * time in a fixed order and either returns a fully populated immutable binding or throws on the
 * first one it cannot find. Callers then work through the public final fields and get the root
 * container from getRoot.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;

public final class LayoutPreviewTransitionPanelBinding implements ViewBinding {
    /**
     * Private so the root is exposed only through getRoot, which keeps its ConstraintLayout type
     * for callers.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivPreviewTransitionCancel;

    @NonNull
    public final ImageView ivPreviewTransitionConfirm;

    @NonNull
    public final ImageView ivPreviewTransitionVideoPlay;

    @NonNull
    public final FrameLayout layoutPreviewTransitionMarkers;

    @NonNull
    public final FrameLayout layoutPreviewTransitionThumbnailBorder;

    @NonNull
    public final FrameLayout layoutPreviewTransitionTimeline;

    @NonNull
    public final NvsMultiThumbnailSequenceView previewTransitionThumbnailView;

    @NonNull
    public final RecyclerView rvPreviewTransitionOptions;

    @NonNull
    public final TextView tvPreviewTransitionTitle;

    @NonNull
    public final View viewPreviewTransitionDivider;

    @NonNull
    public final View viewPreviewTransitionIndicator;

    /**
     * Private, so every instance comes from bind, and only after each argument has been found
     * non-null.
     */
    private LayoutPreviewTransitionPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivPreviewTransitionCancel,
            @NonNull ImageView ivPreviewTransitionConfirm,
            @NonNull ImageView ivPreviewTransitionVideoPlay,
            @NonNull FrameLayout layoutPreviewTransitionMarkers,
            @NonNull FrameLayout layoutPreviewTransitionThumbnailBorder,
            @NonNull FrameLayout layoutPreviewTransitionTimeline,
            @NonNull NvsMultiThumbnailSequenceView previewTransitionThumbnailView,
            @NonNull RecyclerView rvPreviewTransitionOptions,
            @NonNull TextView tvPreviewTransitionTitle,
            @NonNull View viewPreviewTransitionDivider,
            @NonNull View viewPreviewTransitionIndicator) {
        this.rootView = rootView;
        this.ivPreviewTransitionCancel = ivPreviewTransitionCancel;
        this.ivPreviewTransitionConfirm = ivPreviewTransitionConfirm;
        this.ivPreviewTransitionVideoPlay = ivPreviewTransitionVideoPlay;
        this.layoutPreviewTransitionMarkers = layoutPreviewTransitionMarkers;
        this.layoutPreviewTransitionThumbnailBorder = layoutPreviewTransitionThumbnailBorder;
        this.layoutPreviewTransitionTimeline = layoutPreviewTransitionTimeline;
        this.previewTransitionThumbnailView = previewTransitionThumbnailView;
        this.rvPreviewTransitionOptions = rvPreviewTransitionOptions;
        this.tvPreviewTransitionTitle = tvPreviewTransitionTitle;
        this.viewPreviewTransitionDivider = viewPreviewTransitionDivider;
        this.viewPreviewTransitionIndicator = viewPreviewTransitionIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPreviewTransitionPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for a detached tree: no parent supplies layout params and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPreviewTransitionPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater derive layout params from
        // it without adding the root yet.
        View root = inflater.inflate(R.layout.layout_preview_transition_panel, parent, false);
        if (attachToParent) {
            // Adding after inflation appends the root as the parent's last child, so the parent
            // must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPreviewTransitionPanelBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the id of the failed lookup is still in scope
        // after a break.
        int id;
        // Each lookup records its id first and breaks out on null. Finding the cancel image but
        // not the confirm image, for example, leaves id holding the confirm image's id, and the
        // later lookups are never run.
        missingId: {
            id = R.id.iv_preview_transition_cancel;
            // The generic result is cast to the declared field type on assignment. A view with
            // this id but another class would therefore fail with a ClassCastException rather than
            // the missing-view message.
            ImageView ivPreviewTransitionCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewTransitionCancel == null) {
                break missingId;
            }

            id = R.id.iv_preview_transition_confirm;
            ImageView ivPreviewTransitionConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewTransitionConfirm == null) {
                break missingId;
            }

            id = R.id.iv_preview_transition_video_play;
            ImageView ivPreviewTransitionVideoPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewTransitionVideoPlay == null) {
                break missingId;
            }

            id = R.id.layout_preview_transition_markers;
            FrameLayout layoutPreviewTransitionMarkers = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewTransitionMarkers == null) {
                break missingId;
            }

            id = R.id.layout_preview_transition_thumbnail_border;
            FrameLayout layoutPreviewTransitionThumbnailBorder = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewTransitionThumbnailBorder == null) {
                break missingId;
            }

            id = R.id.layout_preview_transition_timeline;
            FrameLayout layoutPreviewTransitionTimeline = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewTransitionTimeline == null) {
                break missingId;
            }

            id = R.id.preview_transition_thumbnail_view;
            // The thumbnail sequence view is checked like the plain widgets, so the panel cannot
            // be bound without it.
            NvsMultiThumbnailSequenceView previewTransitionThumbnailView = ViewBindings.findChildViewById(rootView, id);
            if (previewTransitionThumbnailView == null) {
                break missingId;
            }

            id = R.id.rv_preview_transition_options;
            RecyclerView rvPreviewTransitionOptions = ViewBindings.findChildViewById(rootView, id);
            if (rvPreviewTransitionOptions == null) {
                break missingId;
            }

            id = R.id.tv_preview_transition_title;
            TextView tvPreviewTransitionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewTransitionTitle == null) {
                break missingId;
            }

            id = R.id.view_preview_transition_divider;
            View viewPreviewTransitionDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewTransitionDivider == null) {
                break missingId;
            }

            id = R.id.view_preview_transition_indicator;
            View viewPreviewTransitionIndicator = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewTransitionIndicator == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the cast requires the given root to
            // be a ConstraintLayout.
            return new LayoutPreviewTransitionPanelBinding((ConstraintLayout) rootView,
                    ivPreviewTransitionCancel, ivPreviewTransitionConfirm, ivPreviewTransitionVideoPlay,
                    layoutPreviewTransitionMarkers, layoutPreviewTransitionThumbnailBorder,
                    layoutPreviewTransitionTimeline, previewTransitionThumbnailView,
                    rvPreviewTransitionOptions, tvPreviewTransitionTitle, viewPreviewTransitionDivider,
                    viewPreviewTransitionIndicator);
        }
        // Converts the recorded numeric id into its resource name, so the error names the view
        // that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
