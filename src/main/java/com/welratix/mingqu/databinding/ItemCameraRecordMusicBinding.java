/*
 * Binds the music list-item layout used on the camera recording screen to eleven typed child
 * references: cover images, action icons, text labels and the three containers that group them.
 * The inflate overloads build the view tree and hand the root to bind. Bind fetches every child by
 * id in declaration order and stops at the first one missing, so a binding only exists once all
 * eleven are found. Nothing here sets content or listeners; the binding only exposes the views,
 * and callers fill them through these fields.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.live.PlayingView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemCameraRecordMusicBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundedImageView ivMusicCover;

    @NonNull
    public final ImageView ivMusicDelete;

    @NonNull
    public final ImageView ivMusicLocalCoverIcon;

    /**
     * Declared as PlayingView despite its prefix. The generic result of findChildViewById is cast
     * to this class when it is assigned in bind, so a layout view of another class throws
     * ClassCastException there instead of returning null.
     */
    @NonNull
    public final PlayingView ivMusicPlaying;

    @NonNull
    public final ImageView ivMusicTrim;

    /**
     * The containers are required lookups as well, so removing one from the layout makes bind
     * throw even if no caller touches it.
     */
    @NonNull
    public final LinearLayout layoutMusicActions;

    @NonNull
    public final FrameLayout layoutMusicCover;

    @NonNull
    public final LinearLayout layoutMusicText;

    @NonNull
    public final TextView tvMusicArtist;

    @NonNull
    public final TextView tvMusicTitle;

    @NonNull
    public final TextView tvMusicUse;

    private ItemCameraRecordMusicBinding(@NonNull ConstraintLayout rootView,
            @NonNull RoundedImageView ivMusicCover, @NonNull ImageView ivMusicDelete,
            @NonNull ImageView ivMusicLocalCoverIcon, @NonNull PlayingView ivMusicPlaying,
            @NonNull ImageView ivMusicTrim, @NonNull LinearLayout layoutMusicActions,
            @NonNull FrameLayout layoutMusicCover, @NonNull LinearLayout layoutMusicText,
            @NonNull TextView tvMusicArtist, @NonNull TextView tvMusicTitle,
            @NonNull TextView tvMusicUse) {
        this.rootView = rootView;
        this.ivMusicCover = ivMusicCover;
        this.ivMusicDelete = ivMusicDelete;
        this.ivMusicLocalCoverIcon = ivMusicLocalCoverIcon;
        this.ivMusicPlaying = ivMusicPlaying;
        this.ivMusicTrim = ivMusicTrim;
        this.layoutMusicActions = layoutMusicActions;
        this.layoutMusicCover = layoutMusicCover;
        this.layoutMusicText = layoutMusicText;
        this.tvMusicArtist = tvMusicArtist;
        this.tvMusicTitle = tvMusicTitle;
        this.tvMusicUse = tvMusicUse;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCameraRecordMusicBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for callers that attach the root themselves, such as an adapter
        // creating a detached row.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCameraRecordMusicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching: the parent only supplies layout params, and
        // adding the view manually below keeps the return value the item root rather than the
        // parent.
        View root = inflater.inflate(R.layout.item_camera_record_music, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, because the add goes
            // through it without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCameraRecordMusicBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is not found.
        int id;
        missingId:
        {
            // Lookups run top to bottom. If, say, both the cover and the trim icon were absent,
            // only the cover's id would be reported, because the first break ends the block.
            id = R.id.iv_music_cover;
            RoundedImageView ivMusicCover = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicCover == null) {
                break missingId;
            }

            id = R.id.iv_music_delete;
            ImageView ivMusicDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicDelete == null) {
                break missingId;
            }

            id = R.id.iv_music_local_cover_icon;
            ImageView ivMusicLocalCoverIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicLocalCoverIcon == null) {
                break missingId;
            }

            id = R.id.iv_music_playing;
            // If this lookup fails, the reported id is the playing view's, not any of the later
            // ones still unchecked.
            PlayingView ivMusicPlaying = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicPlaying == null) {
                break missingId;
            }

            id = R.id.iv_music_trim;
            ImageView ivMusicTrim = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicTrim == null) {
                break missingId;
            }

            id = R.id.layout_music_actions;
            LinearLayout layoutMusicActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutMusicActions == null) {
                break missingId;
            }

            id = R.id.layout_music_cover;
            FrameLayout layoutMusicCover = ViewBindings.findChildViewById(rootView, id);
            if (layoutMusicCover == null) {
                break missingId;
            }

            id = R.id.layout_music_text;
            LinearLayout layoutMusicText = ViewBindings.findChildViewById(rootView, id);
            if (layoutMusicText == null) {
                break missingId;
            }

            id = R.id.tv_music_artist;
            TextView tvMusicArtist = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicArtist == null) {
                break missingId;
            }

            id = R.id.tv_music_title;
            TextView tvMusicTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicTitle == null) {
                break missingId;
            }

            id = R.id.tv_music_use;
            TextView tvMusicUse = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicUse == null) {
                break missingId;
            }

            // Reached only after all eleven lookups returned non-null. The cast requires the
            // layout root to be a ConstraintLayout.
            return new ItemCameraRecordMusicBinding((ConstraintLayout) rootView, ivMusicCover,
                    ivMusicDelete, ivMusicLocalCoverIcon, ivMusicPlaying, ivMusicTrim,
                    layoutMusicActions, layoutMusicCover, layoutMusicText, tvMusicArtist,
                    tvMusicTitle, tvMusicUse);
        }
        // Runs only after a break, with id holding the failed lookup. Its resource name is added
        // to the message so the missing view can be found in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
