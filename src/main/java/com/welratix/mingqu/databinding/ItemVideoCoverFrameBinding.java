/*
 * Wraps the item_video_cover_frame layout, a FrameLayout with a single ImageView child, so callers
 * reach that image through ivFrame instead of a lookup. Both inflate overloads end in bind, which
 * resolves the child once and throws if it is absent, so a built instance never holds null.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemVideoCoverFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivFrame;

    private ItemVideoCoverFrameBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFrame) {
        this.rootView = rootView;
        this.ivFrame = ivFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoCoverFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no container-based layout params until something adds it to
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoCoverFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params here; the view is added to it solely when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_video_cover_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoCoverFrameBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The ID is kept in id so that, on a break, the code after the block can name the missing
        // child.
        missingId: {
            id = R.id.iv_frame;
            ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
            if (ivFrame == null) {
                break missingId;
            }

            // The cast expects the layout root to be a FrameLayout and throws ClassCastException
            // otherwise.
            return new ItemVideoCoverFrameBinding((FrameLayout) rootView, ivFrame);
        }
        // The numeric ID becomes its resource name so the exception message, such as one ending in
        // id/iv_frame, is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
