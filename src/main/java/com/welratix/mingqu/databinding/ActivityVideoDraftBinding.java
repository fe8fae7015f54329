package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * A view binding for the {@code activity_video_draft.xml} layout file.
 * This binding provides direct, type-safe access to the views declared in that layout.
 */
public final class ActivityVideoDraftBinding implements ViewBinding {
    /**
     * Root of the inflated layout. It is the same object as main and as the view passed to bind.
     */
    @NonNull private final ConstraintLayout rootView;

    /**
     * The ID of this view in the layout is {@code @id/iv_back}.
     */
    @NonNull public final ImageView ivBack;
    /**
     * The ID of this view in the layout is {@code @id/iv_checked}.
     */
    @NonNull public final ImageView ivChecked;
    /**
     * The ID of this view in the layout is {@code @id/layout_checked}.
     */
    @NonNull public final LinearLayoutCompat layoutChecked;
    /**
     * The ID of this view in the layout is {@code @id/layout_manager}.
     */
    @NonNull public final ConstraintLayout layoutManager;
    /**
     * The root view of the layout.
     */
    @NonNull public final ConstraintLayout main;
    /**
     * The ID of this view in the layout is {@code @id/rl_title}.
     */
    @NonNull public final ConstraintLayout rlTitle;
    /**
     * The ID of this view in the layout is {@code @id/rv_video}.
     */
    @NonNull public final RecyclerView rvVideo;
    /**
     * The ID of this view in the layout is {@code @id/tv_manage}.
     */
    @NonNull public final TextView tvManage;
    /**
     * The ID of this view in the layout is {@code @id/tv_submit}.
     */
    @NonNull public final TextView tvSubmit;
    /**
     * The ID of this view in the layout is {@code @id/tv_title}.
     */
    @NonNull public final TextView tvTitle;

    /**
     * Private, so instances come only from bind, which checks every field first. Nothing here is
     * ever null.
     */
    private ActivityVideoDraftBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
                                      @NonNull ImageView ivChecked, @NonNull LinearLayoutCompat layoutChecked,
                                      @NonNull ConstraintLayout layoutManager, @NonNull ConstraintLayout main,
                                      @NonNull ConstraintLayout rlTitle, @NonNull RecyclerView rvVideo,
                                      @NonNull TextView tvManage, @NonNull TextView tvSubmit,
                                      @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivChecked = ivChecked;
        this.layoutChecked = layoutChecked;
        this.layoutManager = layoutManager;
        this.main = main;
        this.rlTitle = rlTitle;
        this.rvVideo = rvVideo;
        this.tvManage = tvManage;
        this.tvSubmit = tvSubmit;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoDraftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoDraftBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false. With true it would return the parent, not the layout
        // root, for bind to search. A true attachToParent needs a non-null parent, or addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_video_draft, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoDraftBinding bind(@NonNull View rootView) {
        int id;
        // The first view not found ends the block, and its id is the only one reported.
        missingId: {
            // Lookups search below rootView and cast to the declared type. A view with the right
            // id but a different type throws ClassCastException.
            ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
            if (ivBack == null) {
                id = R.id.iv_back;
                break missingId;
            }

            ImageView ivChecked = ViewBindings.findChildViewById(rootView, R.id.iv_checked);
            if (ivChecked == null) {
                id = R.id.iv_checked;
                break missingId;
            }

            LinearLayoutCompat layoutChecked = ViewBindings.findChildViewById(rootView, R.id.layout_checked);
            if (layoutChecked == null) {
                id = R.id.layout_checked;
                break missingId;
            }

            ConstraintLayout layoutManager = ViewBindings.findChildViewById(rootView, R.id.layout_manager);
            if (layoutManager == null) {
                id = R.id.layout_manager;
                break missingId;
            }

            // main is the root itself, which a search below the root cannot find. It is taken by
            // cast and needs no missing-id check. If the root is not a ConstraintLayout, this cast
            // throws before rl_title and the views after it are checked.
            ConstraintLayout main = (ConstraintLayout) rootView;

            ConstraintLayout rlTitle = ViewBindings.findChildViewById(rootView, R.id.rl_title);
            if (rlTitle == null) {
                id = R.id.rl_title;
                break missingId;
            }

            RecyclerView rvVideo = ViewBindings.findChildViewById(rootView, R.id.rv_video);
            if (rvVideo == null) {
                id = R.id.rv_video;
                break missingId;
            }

            TextView tvManage = ViewBindings.findChildViewById(rootView, R.id.tv_manage);
            if (tvManage == null) {
                id = R.id.tv_manage;
                break missingId;
            }

            TextView tvSubmit = ViewBindings.findChildViewById(rootView, R.id.tv_submit);
            if (tvSubmit == null) {
                id = R.id.tv_submit;
                break missingId;
            }

            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // rootView and main are the same object, so getRoot and main always return the same
            // view.
            return new ActivityVideoDraftBinding((ConstraintLayout) rootView, ivBack, ivChecked,
                    layoutChecked, layoutManager, main, rlTitle, rvVideo, tvManage, tvSubmit, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
