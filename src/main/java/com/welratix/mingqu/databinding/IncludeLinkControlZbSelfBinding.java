/*
 * Wraps a minimal control bar layout whose root is a HorizontalScrollView, and holds one image,
 * one LinearLayoutCompat row and one text view. bind finds the three in order and throws, naming
 * the first one missing, and both inflate overloads end in bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLinkControlZbSelfBinding implements ViewBinding {
    /**
     * Private; getRoot() returns it typed as HorizontalScrollView.
     */
    @NonNull
    private final HorizontalScrollView rootView;

    @NonNull
    public final ImageView ivSettingMute;

    @NonNull
    public final LinearLayoutCompat layoutSettingMute;

    @NonNull
    public final TextView tvSettingMute;

    /**
     * Private, so instances come only from bind once all three children are found.
     */
    private IncludeLinkControlZbSelfBinding(@NonNull HorizontalScrollView rootView, @NonNull ImageView ivSettingMute,
            @NonNull LinearLayoutCompat layoutSettingMute, @NonNull TextView tvSettingMute) {
        this.rootView = rootView;
        this.ivSettingMute = ivSettingMute;
        this.layoutSettingMute = layoutSettingMute;
        this.tvSettingMute = tvSettingMute;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeLinkControlZbSelfBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the caller must add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeLinkControlZbSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false and adds the view only when asked; attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.include_link_control_zb_self, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeLinkControlZbSelfBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each id is stored before its lookup, so if only tv_setting_mute is absent, two views are
        // found and the message names tv_setting_mute.
        missingId: {
            id = R.id.iv_setting_mute;
            ImageView ivSettingMute = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingMute == null) {
                break missingId;
            }

            id = R.id.layout_setting_mute;
            LinearLayoutCompat layoutSettingMute = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingMute == null) {
                break missingId;
            }

            id = R.id.tv_setting_mute;
            TextView tvSettingMute = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingMute == null) {
                break missingId;
            }

            // The root cast comes last, so a root of another type throws ClassCastException only
            // after all three children were found.
            return new IncludeLinkControlZbSelfBinding((HorizontalScrollView) rootView, ivSettingMute, layoutSettingMute,
                    tvSettingMute);
        }
        // Converts the id left by the break into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
