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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A view binding for the {@code activity_video_detail.xml} layout file.
 * This binding provides direct, type-safe access to the views declared in that layout.
 */
public final class ActivityVideoDetailBinding implements ViewBinding {
    /**
     * Root of the inflated layout. It is the same object that was passed to bind, and getRoot
     * returns it.
     */
    @NonNull private final RelativeLayout rootView;

    /**
     * The ID of this view in the layout is {@code @id/include_title}.
     */
    @NonNull public final IncludeTopTitleBinding includeTitle;
    /**
     * The ID of this view in the layout is {@code @id/iv_more}.
     */
    @NonNull public final ImageView ivMore;
    /**
     * The ID of this view in the layout is {@code @id/iv_video_cover}.
     */
    @NonNull public final RoundedImageView ivVideoCover;
    /**
     * The ID of this view in the layout is {@code @id/iv_video_play}.
     */
    @NonNull public final ImageView ivVideoPlay;
    /**
     * The ID of this view in the layout is {@code @id/layout_video_info}.
     */
    @NonNull public final RelativeLayout layoutVideoInfo;
    /**
     * The ID of this view in the layout is {@code @id/layout_video_stats}.
     */
    @NonNull public final LinearLayout layoutVideoStats;
    /**
     * The ID of this view in the layout is {@code @id/stat_click_rate}.
     */
    @NonNull public final ItemVideoDetailStatBinding statClickRate;
    /**
     * The ID of this view in the layout is {@code @id/stat_commission}.
     */
    @NonNull public final ItemVideoDetailStatBinding statCommission;
    /**
     * The ID of this view in the layout is {@code @id/stat_complete_rate}.
     */
    @NonNull public final ItemVideoDetailStatBinding statCompleteRate;
    /**
     * The ID of this view in the layout is {@code @id/stat_conversion_rate}.
     */
    @NonNull public final ItemVideoDetailStatBinding statConversionRate;
    /**
     * The ID of this view in the layout is {@code @id/stat_gmv}.
     */
    @NonNull public final ItemVideoDetailStatBinding statGmv;
    /**
     * The ID of this view in the layout is {@code @id/stat_gmv_per_thousand}.
     */
    @NonNull public final ItemVideoDetailStatBinding statGmvPerThousand;
    /**
     * The ID of this view in the layout is {@code @id/stat_order_count}.
     */
    @NonNull public final ItemVideoDetailStatBinding statOrderCount;
    /**
     * The ID of this view in the layout is {@code @id/stat_play_count}.
     */
    @NonNull public final ItemVideoDetailStatBinding statPlayCount;
    /**
     * The ID of this view in the layout is {@code @id/tv_comment_count}.
     */
    @NonNull public final TextView tvCommentCount;
    /**
     * The ID of this view in the layout is {@code @id/tv_like_count}.
     */
    @NonNull public final TextView tvLikeCount;
    /**
     * The ID of this view in the layout is {@code @id/tv_play_count}.
     */
    @NonNull public final TextView tvPlayCount;
    /**
     * The ID of this view in the layout is {@code @id/tv_publish_time}.
     */
    @NonNull public final TextView tvPublishTime;
    /**
     * The ID of this view in the layout is {@code @id/tv_video_duration}.
     */
    @NonNull public final TextView tvVideoDuration;
    /**
     * The ID of this view in the layout is {@code @id/tv_video_title}.
     */
    @NonNull public final TextView tvVideoTitle;

    /**
     * Private, so instances come only from bind, which checks every view first. Every field is
     * therefore non-null once an instance exists. The eight ItemVideoDetailStatBinding fields
     * share one type but each wraps a different included row.
     */
    private ActivityVideoDetailBinding(@NonNull RelativeLayout rootView,
                                       @NonNull IncludeTopTitleBinding includeTitle,
                                       @NonNull ImageView ivMore, @NonNull RoundedImageView ivVideoCover,
                                       @NonNull ImageView ivVideoPlay, @NonNull RelativeLayout layoutVideoInfo,
                                       @NonNull LinearLayout layoutVideoStats,
                                       @NonNull ItemVideoDetailStatBinding statClickRate,
                                       @NonNull ItemVideoDetailStatBinding statCommission,
                                       @NonNull ItemVideoDetailStatBinding statCompleteRate,
                                       @NonNull ItemVideoDetailStatBinding statConversionRate,
                                       @NonNull ItemVideoDetailStatBinding statGmv,
                                       @NonNull ItemVideoDetailStatBinding statGmvPerThousand,
                                       @NonNull ItemVideoDetailStatBinding statOrderCount,
                                       @NonNull ItemVideoDetailStatBinding statPlayCount,
                                       @NonNull TextView tvCommentCount, @NonNull TextView tvLikeCount,
                                       @NonNull TextView tvPlayCount, @NonNull TextView tvPublishTime,
                                       @NonNull TextView tvVideoDuration, @NonNull TextView tvVideoTitle) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.ivMore = ivMore;
        this.ivVideoCover = ivVideoCover;
        this.ivVideoPlay = ivVideoPlay;
        this.layoutVideoInfo = layoutVideoInfo;
        this.layoutVideoStats = layoutVideoStats;
        this.statClickRate = statClickRate;
        this.statCommission = statCommission;
        this.statCompleteRate = statCompleteRate;
        this.statConversionRate = statConversionRate;
        this.statGmv = statGmv;
        this.statGmvPerThousand = statGmvPerThousand;
        this.statOrderCount = statOrderCount;
        this.statPlayCount = statPlayCount;
        this.tvCommentCount = tvCommentCount;
        this.tvLikeCount = tvLikeCount;
        this.tvPlayCount = tvPlayCount;
        this.tvPublishTime = tvPublishTime;
        this.tvVideoDuration = tvVideoDuration;
        this.tvVideoTitle = tvVideoTitle;
    }

    /**
     * Returns the view that was passed to bind, so callers can hand it to setContentView or add it
     * to a container.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container and the view is not attached anywhere.
     */
    @NonNull
    public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, or parent.addView throws
     * NullPointerException.
     */
    @NonNull
    public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false. With true it would return the parent instead of the
        // layout root, and bind would search the wrong view. The parent is still passed so it can
        // supply layout parameters.
        View root = inflater.inflate(R.layout.activity_video_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the first view not found. It is set before every break, so it is always
        // assigned when the code after the block runs.
        int id;
        // Views are checked in a fixed order, and the first missing one ends the block. Later
        // views are never looked up, so each call reports at most one missing id.
        missingId: {
            // The search covers views below rootView, not rootView itself.
            View include_title = ViewBindings.findChildViewById(rootView, R.id.include_title);
            if (include_title == null) {
                id = R.id.include_title;
                break missingId;
            }
            // The included layout is bound as soon as it is found. Any exception from that call
            // comes before iv_more or any later view is checked.
            IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(include_title);

            // Each lookup casts to the declared type. A view with this id but a different type
            // throws ClassCastException instead of being reported as missing.
            ImageView ivMore = ViewBindings.findChildViewById(rootView, R.id.iv_more);
            if (ivMore == null) {
                id = R.id.iv_more;
                break missingId;
            }

            RoundedImageView ivVideoCover = ViewBindings.findChildViewById(rootView, R.id.iv_video_cover);
            if (ivVideoCover == null) {
                id = R.id.iv_video_cover;
                break missingId;
            }

            ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, R.id.iv_video_play);
            if (ivVideoPlay == null) {
                id = R.id.iv_video_play;
                break missingId;
            }

            RelativeLayout layoutVideoInfo = ViewBindings.findChildViewById(rootView, R.id.layout_video_info);
            if (layoutVideoInfo == null) {
                id = R.id.layout_video_info;
                break missingId;
            }

            LinearLayout layoutVideoStats = ViewBindings.findChildViewById(rootView, R.id.layout_video_stats);
            if (layoutVideoStats == null) {
                id = R.id.layout_video_stats;
                break missingId;
            }

            View statClickRate = ViewBindings.findChildViewById(rootView, R.id.stat_click_rate);
            if (statClickRate == null) {
                id = R.id.stat_click_rate;
                break missingId;
            }
            // Each stat row is bound right after it is found. A failure inside
            // ItemVideoDetailStatBinding.bind therefore stops the method before the next stat id
            // is looked up.
            ItemVideoDetailStatBinding binding_statClickRate = ItemVideoDetailStatBinding.bind(statClickRate);

            View statCommission = ViewBindings.findChildViewById(rootView, R.id.stat_commission);
            if (statCommission == null) {
                id = R.id.stat_commission;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statCommission = ItemVideoDetailStatBinding.bind(statCommission);

            View statCompleteRate = ViewBindings.findChildViewById(rootView, R.id.stat_complete_rate);
            if (statCompleteRate == null) {
                id = R.id.stat_complete_rate;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statCompleteRate = ItemVideoDetailStatBinding.bind(statCompleteRate);

            View statConversionRate = ViewBindings.findChildViewById(rootView, R.id.stat_conversion_rate);
            if (statConversionRate == null) {
                id = R.id.stat_conversion_rate;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statConversionRate = ItemVideoDetailStatBinding.bind(statConversionRate);

            View statGmv = ViewBindings.findChildViewById(rootView, R.id.stat_gmv);
            if (statGmv == null) {
                id = R.id.stat_gmv;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statGmv = ItemVideoDetailStatBinding.bind(statGmv);

            View statGmvPerThousand = ViewBindings.findChildViewById(rootView, R.id.stat_gmv_per_thousand);
            if (statGmvPerThousand == null) {
                id = R.id.stat_gmv_per_thousand;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statGmvPerThousand = ItemVideoDetailStatBinding.bind(statGmvPerThousand);

            View statOrderCount = ViewBindings.findChildViewById(rootView, R.id.stat_order_count);
            if (statOrderCount == null) {
                id = R.id.stat_order_count;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statOrderCount = ItemVideoDetailStatBinding.bind(statOrderCount);

            View statPlayCount = ViewBindings.findChildViewById(rootView, R.id.stat_play_count);
            if (statPlayCount == null) {
                id = R.id.stat_play_count;
                break missingId;
            }
            ItemVideoDetailStatBinding binding_statPlayCount = ItemVideoDetailStatBinding.bind(statPlayCount);

            TextView tvCommentCount = ViewBindings.findChildViewById(rootView, R.id.tv_comment_count);
            if (tvCommentCount == null) {
                id = R.id.tv_comment_count;
                break missingId;
            }

            TextView tvLikeCount = ViewBindings.findChildViewById(rootView, R.id.tv_like_count);
            if (tvLikeCount == null) {
                id = R.id.tv_like_count;
                break missingId;
            }

            TextView tvPlayCount = ViewBindings.findChildViewById(rootView, R.id.tv_play_count);
            if (tvPlayCount == null) {
                id = R.id.tv_play_count;
                break missingId;
            }

            TextView tvPublishTime = ViewBindings.findChildViewById(rootView, R.id.tv_publish_time);
            if (tvPublishTime == null) {
                id = R.id.tv_publish_time;
                break missingId;
            }

            TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, R.id.tv_video_duration);
            if (tvVideoDuration == null) {
                id = R.id.tv_video_duration;
                break missingId;
            }

            TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, R.id.tv_video_title);
            if (tvVideoTitle == null) {
                id = R.id.tv_video_title;
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout. This can
            // only happen after all twenty child views were found.
            return new ActivityVideoDetailBinding((RelativeLayout) rootView, binding_includeTitle, ivMore,
                    ivVideoCover, ivVideoPlay, layoutVideoInfo, layoutVideoStats, binding_statClickRate,
                    binding_statCommission, binding_statCompleteRate, binding_statConversionRate, binding_statGmv,
                    binding_statGmvPerThousand, binding_statOrderCount, binding_statPlayCount, tvCommentCount,
                    tvLikeCount, tvPlayCount, tvPublishTime, tvVideoDuration, tvVideoTitle);
        }
        // Turns the numeric id into its full resource name (package:id/entry), so the message
        // names the view that is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing required view produces this same exception type, carrying that view's
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
