package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A view binding for the {@code activity_video_manage.xml} layout file.
 * This binding provides direct, type-safe access to the views declared in that layout.
 */
public final class ActivityVideoManageBinding implements ViewBinding {
    /**
     * Root of the inflated layout. It is the same object that was passed to bind.
     */
    @NonNull private final RelativeLayout rootView;

    /**
     * The ID of this view in the layout is {@code @id/include_title}.
     */
    @NonNull public final IncludeTopTitleBinding includeTitle;
    /**
     * The ID of this view in the layout is {@code @id/iv_sort_commission}.
     */
    @NonNull public final ImageView ivSortCommission;
    /**
     * The ID of this view in the layout is {@code @id/iv_sort_gmv}.
     */
    @NonNull public final ImageView ivSortGmv;
    /**
     * The ID of this view in the layout is {@code @id/iv_sort_publish}.
     */
    @NonNull public final ImageView ivSortPublish;
    /**
     * The ID of this view in the layout is {@code @id/layout_sort_bar}.
     */
    @NonNull public final LinearLayout layoutSortBar;
    /**
     * The ID of this view in the layout is {@code @id/layout_sort_commission}.
     */
    @NonNull public final LinearLayout layoutSortCommission;
    /**
     * The ID of this view in the layout is {@code @id/layout_sort_gmv}.
     */
    @NonNull public final LinearLayout layoutSortGmv;
    /**
     * The ID of this view in the layout is {@code @id/layout_sort_publish}.
     */
    @NonNull public final LinearLayout layoutSortPublish;
    /**
     * The ID of this view in the layout is {@code @id/recycle_video_manage}.
     */
    @NonNull public final RecyclerView recycleVideoManage;
    /**
     * The ID of this view in the layout is {@code @id/swipe_load_refresh}.
     */
    @NonNull public final SmartRefreshLayout swipeLoadRefresh;
    /**
     * The ID of this view in the layout is {@code @id/tv_sort_commission}.
     */
    @NonNull public final TextView tvSortCommission;
    /**
     * The ID of this view in the layout is {@code @id/tv_sort_gmv}.
     */
    @NonNull public final TextView tvSortGmv;
    /**
     * The ID of this view in the layout is {@code @id/tv_sort_publish}.
     */
    @NonNull public final TextView tvSortPublish;

    /**
     * Private, so instances come only from bind, which verifies every view first. Every field is
     * non-null once an instance exists.
     */
    private ActivityVideoManageBinding(@NonNull RelativeLayout rootView,
                                       @NonNull IncludeTopTitleBinding includeTitle,
                                       @NonNull ImageView ivSortCommission, @NonNull ImageView ivSortGmv,
                                       @NonNull ImageView ivSortPublish, @NonNull LinearLayout layoutSortBar,
                                       @NonNull LinearLayout layoutSortCommission,
                                       @NonNull LinearLayout layoutSortGmv, @NonNull LinearLayout layoutSortPublish,
                                       @NonNull RecyclerView recycleVideoManage,
                                       @NonNull SmartRefreshLayout swipeLoadRefresh,
                                       @NonNull TextView tvSortCommission, @NonNull TextView tvSortGmv,
                                       @NonNull TextView tvSortPublish) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.ivSortCommission = ivSortCommission;
        this.ivSortGmv = ivSortGmv;
        this.ivSortPublish = ivSortPublish;
        this.layoutSortBar = layoutSortBar;
        this.layoutSortCommission = layoutSortCommission;
        this.layoutSortGmv = layoutSortGmv;
        this.layoutSortPublish = layoutSortPublish;
        this.recycleVideoManage = recycleVideoManage;
        this.swipeLoadRefresh = swipeLoadRefresh;
        this.tvSortCommission = tvSortCommission;
        this.tvSortGmv = tvSortGmv;
        this.tvSortPublish = tvSortPublish;
    }

    /**
     * Returns the view that was passed to bind, for setContentView or for adding to a container.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so nothing is attached and the root's layout parameters are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoManageBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false. With true it would return the parent rather than the
        // layout root, and bind would search the wrong view. A true attachToParent needs a
        // non-null parent, or parent.addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_video_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoManageBinding bind(@NonNull View rootView) {
        // Holds the id of the first view not found. It is assigned before every break, so it is
        // always set after the block.
        int id;
        // Checks run in a fixed order and stop at the first missing view. Only that one id is
        // reported, and later views are never looked up.
        missingId: {
            View include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
            if (include_title == null) {
                id = R.id.include_title;
                break missingId;
            }
            // The included title is bound as soon as it is found. An exception from that call
            // comes before any sort view is checked.
            IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(include_title);

            // Each lookup casts to the declared type. A view with this id but another type throws
            // ClassCastException rather than being reported missing.
            ImageView ivSortCommission = ViewBindings.findChildViewById(rootView, R.id.iv_sort_commission);
            if (ivSortCommission == null) {
                id = R.id.iv_sort_commission;
                break missingId;
            }

            ImageView ivSortGmv = ViewBindings.findChildViewById(rootView, R.id.iv_sort_gmv);
            if (ivSortGmv == null) {
                id = R.id.iv_sort_gmv;
                break missingId;
            }

            ImageView ivSortPublish = ViewBindings.findChildViewById(rootView, R.id.iv_sort_publish);
            if (ivSortPublish == null) {
                id = R.id.iv_sort_publish;
                break missingId;
            }

            LinearLayout layoutSortBar = ViewBindings.findChildViewById(rootView, R.id.layout_sort_bar);
            if (layoutSortBar == null) {
                id = R.id.layout_sort_bar;
                break missingId;
            }

            LinearLayout layoutSortCommission = ViewBindings.findChildViewById(rootView, R.id.layout_sort_commission);
            if (layoutSortCommission == null) {
                id = R.id.layout_sort_commission;
                break missingId;
            }

            LinearLayout layoutSortGmv = ViewBindings.findChildViewById(rootView, R.id.layout_sort_gmv);
            if (layoutSortGmv == null) {
                id = R.id.layout_sort_gmv;
                break missingId;
            }

            LinearLayout layoutSortPublish = ViewBindings.findChildViewById(rootView, R.id.layout_sort_publish);
            if (layoutSortPublish == null) {
                id = R.id.layout_sort_publish;
                break missingId;
            }

            RecyclerView recycleVideoManage = ViewBindings.findChildViewById(rootView, R.id.recycle_video_manage);
            if (recycleVideoManage == null) {
                id = R.id.recycle_video_manage;
                break missingId;
            }

            // The refresh layout is checked after recycle_video_manage. If both are absent, only
            // recycle_video_manage is reported.
            SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_load_refresh);
            if (swipeLoadRefresh == null) {
                id = R.id.swipe_load_refresh;
                break missingId;
            }

            TextView tvSortCommission = ViewBindings.findChildViewById(rootView, R.id.tv_sort_commission);
            if (tvSortCommission == null) {
                id = R.id.tv_sort_commission;
                break missingId;
            }

            TextView tvSortGmv = ViewBindings.findChildViewById(rootView, R.id.tv_sort_gmv);
            if (tvSortGmv == null) {
                id = R.id.tv_sort_gmv;
                break missingId;
            }

            TextView tvSortPublish = ViewBindings.findChildViewById(rootView, R.id.tv_sort_publish);
            if (tvSortPublish == null) {
                id = R.id.tv_sort_publish;
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout. This happens
            // only after all thirteen child views were found.
            return new ActivityVideoManageBinding((RelativeLayout) rootView, binding_includeTitle,
                    ivSortCommission, ivSortGmv, ivSortPublish, layoutSortBar, layoutSortCommission,
                    layoutSortGmv, layoutSortPublish, recycleVideoManage, swipeLoadRefresh, tvSortCommission,
                    tvSortGmv, tvSortPublish);
        }
        // Turns the numeric id into its full resource name, so the message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
