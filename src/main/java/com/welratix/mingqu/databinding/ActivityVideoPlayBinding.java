/*
 * Binds the video playback layout to its back button and video container, looking each child up by
 * ID under a RelativeLayout root. Both inflate overloads inflate the layout and hand its root to
 * bind, which either returns a binding holding all three views or throws naming the first missing
 * child.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.TxCloudVideoContainer;

/**
 * A view binding for the {@code activity_video_play.xml} layout file.
 * This binding provides direct, type-safe access to the views declared in that layout.
 */
public final class ActivityVideoPlayBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    /**
     * The ID of this view in the layout is {@code @id/iv_back}.
     */
    @NonNull public final ImageView ivBack;
    /**
     * The ID of this view in the layout is {@code @id/tx_video_view}.
     */
    @NonNull public final TxCloudVideoContainer txVideoView;

    private ActivityVideoPlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
                                     @NonNull TxCloudVideoContainer txVideoView) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.txVideoView = txVideoView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind gets the layout's own
        // root rather than the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_video_play, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup records its ID and breaks to the error path below, so only a complete
        // set of views reaches the return.
        missingId: {
            ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
            if (ivBack == null) {
                id = R.id.iv_back;
                break missingId;
            }

            TxCloudVideoContainer txVideoView = ViewBindings.findChildViewById(rootView, R.id.tx_video_view);
            if (txVideoView == null) {
                id = R.id.tx_video_view;
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout; any other root type throws
            // ClassCastException.
            return new ActivityVideoPlayBinding((RelativeLayout) rootView, ivBack, txVideoView);
        }
        // Turns the numeric ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
