/*
 * Binds the view_live_sticker layout, whose root is a StickerInterceptRelativeLayout, to typed
 * fields for that root and two ImageView children. The inflate overloads inflate the layout and
 * pass its root to bind. bind checks the two images by id, in order, and throws a
 * NullPointerException naming the first one it cannot find, so an instance only exists when both
 * are present.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.viewmodel.live.common.StickerInterceptRelativeLayout;

/**
 * Binding for view_live_sticker with a StickerInterceptRelativeLayout root; flStickerItem and
 * getRoot() are the same object.
 */
public final class ViewLiveStickerBinding implements ViewBinding {
    @NonNull
    private final StickerInterceptRelativeLayout rootView;

    @NonNull
    public final StickerInterceptRelativeLayout flStickerItem;

    @NonNull
    public final ImageView ivStickerImage;

    @NonNull
    public final ImageView ivStickerRemove;

    private ViewLiveStickerBinding(@NonNull StickerInterceptRelativeLayout rootView,
            @NonNull StickerInterceptRelativeLayout flStickerItem,
            @NonNull ImageView ivStickerImage, @NonNull ImageView ivStickerRemove) {
        this.rootView = rootView;
        this.flStickerItem = flStickerItem;
        this.ivStickerImage = ivStickerImage;
        this.ivStickerRemove = ivStickerRemove;
    }

    @Override
    @NonNull
    public StickerInterceptRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewLiveStickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewLiveStickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; the parent only lends layout params, and attaching is
        // done by hand below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_live_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewLiveStickerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Only iv_sticker_image and iv_sticker_remove can fail inside this block; if the image
        // resolves but the remove button does not, id holds R.id.iv_sticker_remove at the break
        // and the message names it.
        missingId: {
            // Taken from the root by cast, not by lookup, so it can never trigger the missing-id
            // branch. A root that is not a StickerInterceptRelativeLayout throws ClassCastException.
            StickerInterceptRelativeLayout flStickerItem = (StickerInterceptRelativeLayout) rootView;

            id = R.id.iv_sticker_image;
            ImageView ivStickerImage = ViewBindings.findChildViewById(rootView, id);
            if (ivStickerImage == null) {
                break missingId;
            }

            id = R.id.iv_sticker_remove;
            ImageView ivStickerRemove = ViewBindings.findChildViewById(rootView, id);
            if (ivStickerRemove == null) {
                break missingId;
            }

            // The root is cast a second time here for the rootView field, giving the same object
            // already held in flStickerItem.
            return new ViewLiveStickerBinding((StickerInterceptRelativeLayout) rootView, flStickerItem,
                    ivStickerImage, ivStickerRemove);
        }
        // Reached only through a break, so id is always the last lookup tried; the name is
        // resolved from the view's resources for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
