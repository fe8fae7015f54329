/*
 * Holds final references to the six text views of the dialog_live_warn layout under a LinearLayout
 * root. inflate builds the layout and passes its root to bind, which can also wrap a root inflated
 * elsewhere. bind searches for the six ids in a fixed order and throws a NullPointerException for
 * the first missing one. Any binding it returns therefore has no null view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 警告弹窗
 */
public final class DialogLiveWarnBinding implements ViewBinding {
    /**
     * Private root; getRoot returns it typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvClose;

    @NonNull
    public final TextView tvErrorHint;

    @NonNull
    public final TextView tvWarnCount;

    @NonNull
    public final TextView tvWarnTab;

    @NonNull
    public final TextView tvWarnTitle;

    /**
     * Private; bind is the only caller and passes the six views in field order.
     */
    private DialogLiveWarnBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
            @NonNull TextView tvClose, @NonNull TextView tvErrorHint,
            @NonNull TextView tvWarnCount, @NonNull TextView tvWarnTab, @NonNull TextView tvWarnTitle) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvClose = tvClose;
        this.tvErrorHint = tvErrorHint;
        this.tvWarnCount = tvWarnCount;
        this.tvWarnTab = tvWarnTab;
        this.tvWarnTitle = tvWarnTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLiveWarnBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveWarnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater create fitting layout
        // params while leaving the attach decision to attachToParent.
        View root = inflater.inflate(R.layout.dialog_live_warn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveWarnBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Six lookups from tv_cancel to tv_warn_title; for example, if only tv_warn_count is
        // absent, the first three pass and the block exits with id set to R.id.tv_warn_count.
        missingId: {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_close;
            TextView tvClose = ViewBindings.findChildViewById(rootView, id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tv_error_hint;
            TextView tvErrorHint = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorHint == null) {
                break missingId;
            }

            id = R.id.tv_warn_count;
            TextView tvWarnCount = ViewBindings.findChildViewById(rootView, id);
            if (tvWarnCount == null) {
                break missingId;
            }

            id = R.id.tv_warn_tab;
            TextView tvWarnTab = ViewBindings.findChildViewById(rootView, id);
            if (tvWarnTab == null) {
                break missingId;
            }

            id = R.id.tv_warn_title;
            TextView tvWarnTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvWarnTitle == null) {
                break missingId;
            }

            // Reached only when all six views resolved; the cast requires a LinearLayout root.
            return new DialogLiveWarnBinding((LinearLayout) rootView, tvCancel, tvClose,
                    tvErrorHint, tvWarnCount, tvWarnTab, tvWarnTitle);
        }
        // In the example above, the resource name ends in id/tv_warn_count, which identifies the
        // layout entry to restore.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
