/*
 * Binds the sticker preview panel layout to typed fields. inflate builds the view tree and hands
 * it to bind, which looks up four required child views by id and returns an immutable binding
 * holding them and the root LinearLayout. Callers use the public final fields directly and reach
 * the root through getRoot.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class LayoutPreviewStickerPanelBinding implements ViewBinding {
    /**
     * Kept private so the root is reached only through getRoot, which returns it typed as a
     * LinearLayout rather than a plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final GridLayout gridPreviewStickers;

    @NonNull
    public final LinearLayout linearPreviewStickerTabs;

    @NonNull
    public final ScrollView scrollPreviewStickers;

    @NonNull
    public final View viewPreviewStickerTabIndicator;

    private LayoutPreviewStickerPanelBinding(@NonNull LinearLayout rootView,
            @NonNull GridLayout gridPreviewStickers,
            @NonNull LinearLayout linearPreviewStickerTabs,
            @NonNull ScrollView scrollPreviewStickers,
            @NonNull View viewPreviewStickerTabIndicator) {
        this.rootView = rootView;
        this.gridPreviewStickers = gridPreviewStickers;
        this.linearPreviewStickerTabs = linearPreviewStickerTabs;
        this.scrollPreviewStickers = scrollPreviewStickers;
        this.viewPreviewStickerTabIndicator = viewPreviewStickerTabIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPreviewStickerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree: with no parent the root gets no container layout params and is
        // not added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPreviewStickerPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create matching layout params for the
        // root, while attaching is done separately below. A caller passing true must therefore
        // also pass a non-null parent.
        View root = inflater.inflate(R.layout.layout_preview_sticker_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPreviewStickerPanelBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching. A break therefore leaves id naming the first
        // absent view in this order, and the exception below reports that one view only.
        missingId: {
            id = R.id.grid_preview_stickers;
            GridLayout gridPreviewStickers = ViewBindings.findChildViewById(rootView, id);
            if (gridPreviewStickers == null) {
                break missingId;
            }

            id = R.id.linear_preview_sticker_tabs;
            LinearLayout linearPreviewStickerTabs = ViewBindings.findChildViewById(rootView, id);
            if (linearPreviewStickerTabs == null) {
                break missingId;
            }

            id = R.id.scroll_preview_stickers;
            ScrollView scrollPreviewStickers = ViewBindings.findChildViewById(rootView, id);
            if (scrollPreviewStickers == null) {
                break missingId;
            }

            id = R.id.view_preview_sticker_tab_indicator;
            View viewPreviewStickerTabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (viewPreviewStickerTabIndicator == null) {
                break missingId;
            }

            // Reached only when all four lookups found a view; the cast requires the given root to
            // be a LinearLayout.
            return new LayoutPreviewStickerPanelBinding((LinearLayout) rootView, gridPreviewStickers,
                    linearPreviewStickerTabs, scrollPreviewStickers, viewPreviewStickerTabIndicator);
        }
        // getResourceName turns the numeric id into its readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
