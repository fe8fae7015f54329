/*
 * Wraps a control bar layout whose root is a HorizontalScrollView, and holds typed references to
 * fifteen of its children: five images, three LinearLayoutCompat rows, one ConstraintLayout, five
 * text views and one plain view. bind looks the children up in a fixed order and stops at the
 * first one it cannot find. It then throws, naming that id, so a holder is built only when every
 * child is present. Both inflate overloads inflate the layout and then call bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLinkControlUserSelfBinding implements ViewBinding {
    /**
     * Private; getRoot() returns it typed as HorizontalScrollView, so callers can use scroll
     * methods without a cast.
     */
    @NonNull
    private final HorizontalScrollView rootView;

    @NonNull
    public final ImageView ivSettingCamera;

    @NonNull
    public final ImageView ivSettingClose;

    @NonNull
    public final ImageView ivSettingFlip;

    @NonNull
    public final ImageView ivSettingMute;

    @NonNull
    public final ImageView ivSettingVoice;

    @NonNull
    public final LinearLayoutCompat layoutSettingBeautify;

    @NonNull
    public final LinearLayoutCompat layoutSettingFlip;

    @NonNull
    public final LinearLayoutCompat layoutSettingMute;

    /**
     * Typed as ConstraintLayout, so the view declared under layout_voice_camera must be that class
     * or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout layoutVoiceCamera;

    @NonNull
    public final TextView tvSettingBeautify;

    @NonNull
    public final TextView tvSettingCamera;

    @NonNull
    public final TextView tvSettingFlip;

    @NonNull
    public final TextView tvSettingMute;

    @NonNull
    public final TextView tvSettingVoice;

    /**
     * Typed as plain View, so any widget under view_voice_camera is accepted, but callers get only
     * View methods.
     */
    @NonNull
    public final View viewVoiceCamera;

    /**
     * Private, so instances come only from bind; the arguments follow the same order as the
     * lookups in bind.
     */
    private IncludeLinkControlUserSelfBinding(@NonNull HorizontalScrollView rootView, @NonNull ImageView ivSettingCamera,
            @NonNull ImageView ivSettingClose, @NonNull ImageView ivSettingFlip, @NonNull ImageView ivSettingMute,
            @NonNull ImageView ivSettingVoice, @NonNull LinearLayoutCompat layoutSettingBeautify,
            @NonNull LinearLayoutCompat layoutSettingFlip, @NonNull LinearLayoutCompat layoutSettingMute,
            @NonNull ConstraintLayout layoutVoiceCamera, @NonNull TextView tvSettingBeautify,
            @NonNull TextView tvSettingCamera, @NonNull TextView tvSettingFlip, @NonNull TextView tvSettingMute,
            @NonNull TextView tvSettingVoice, @NonNull View viewVoiceCamera) {
        this.rootView = rootView;
        this.ivSettingCamera = ivSettingCamera;
        this.ivSettingClose = ivSettingClose;
        this.ivSettingFlip = ivSettingFlip;
        this.ivSettingMute = ivSettingMute;
        this.ivSettingVoice = ivSettingVoice;
        this.layoutSettingBeautify = layoutSettingBeautify;
        this.layoutSettingFlip = layoutSettingFlip;
        this.layoutSettingMute = layoutSettingMute;
        this.layoutVoiceCamera = layoutVoiceCamera;
        this.tvSettingBeautify = tvSettingBeautify;
        this.tvSettingCamera = tvSettingCamera;
        this.tvSettingFlip = tvSettingFlip;
        this.tvSettingMute = tvSettingMute;
        this.tvSettingVoice = tvSettingVoice;
        this.viewVoiceCamera = viewVoiceCamera;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeLinkControlUserSelfBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the caller must add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeLinkControlUserSelfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the parent only supplies layout params, then adds
        // the view when asked; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.include_link_control_user_self, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeLinkControlUserSelfBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup sets id before searching, so a break leaves id on the child that was
        // missing. If everything up to iv_setting_voice is found but layout_setting_beautify is
        // absent, five views are found, the message names layout_setting_beautify, and the nine
        // later ids are never searched.
        missingId: {
            id = R.id.iv_setting_camera;
            ImageView ivSettingCamera = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingCamera == null) {
                break missingId;
            }

            id = R.id.iv_setting_close;
            ImageView ivSettingClose = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingClose == null) {
                break missingId;
            }

            id = R.id.iv_setting_flip;
            ImageView ivSettingFlip = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingFlip == null) {
                break missingId;
            }

            id = R.id.iv_setting_mute;
            ImageView ivSettingMute = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingMute == null) {
                break missingId;
            }

            id = R.id.iv_setting_voice;
            ImageView ivSettingVoice = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingVoice == null) {
                break missingId;
            }

            id = R.id.layout_setting_beautify;
            // findChildViewById is generic, so the result is cast to the variable's declared type
            // at this assignment; a view of another class under this id throws ClassCastException
            // here, not the missing-view error.
            LinearLayoutCompat layoutSettingBeautify = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingBeautify == null) {
                break missingId;
            }

            id = R.id.layout_setting_flip;
            LinearLayoutCompat layoutSettingFlip = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingFlip == null) {
                break missingId;
            }

            id = R.id.layout_setting_mute;
            LinearLayoutCompat layoutSettingMute = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingMute == null) {
                break missingId;
            }

            id = R.id.layout_voice_camera;
            // The same assignment cast applies here: the view under layout_voice_camera must be a
            // ConstraintLayout.
            ConstraintLayout layoutVoiceCamera = ViewBindings.findChildViewById(rootView, id);
            if (layoutVoiceCamera == null) {
                break missingId;
            }

            id = R.id.tv_setting_beautify;
            TextView tvSettingBeautify = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingBeautify == null) {
                break missingId;
            }

            id = R.id.tv_setting_camera;
            TextView tvSettingCamera = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingCamera == null) {
                break missingId;
            }

            id = R.id.tv_setting_flip;
            TextView tvSettingFlip = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingFlip == null) {
                break missingId;
            }

            id = R.id.tv_setting_mute;
            TextView tvSettingMute = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingMute == null) {
                break missingId;
            }

            id = R.id.tv_setting_voice;
            TextView tvSettingVoice = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingVoice == null) {
                break missingId;
            }

            id = R.id.view_voice_camera;
            // The last lookup; because the variable is a plain View, only a missing view can fail
            // here, never a wrong type.
            View viewVoiceCamera = ViewBindings.findChildViewById(rootView, id);
            if (viewVoiceCamera == null) {
                break missingId;
            }

            // The root is cast only after all fifteen children are found, so a root that is not a
            // HorizontalScrollView throws ClassCastException at this point.
            return new IncludeLinkControlUserSelfBinding((HorizontalScrollView) rootView, ivSettingCamera,
                    ivSettingClose, ivSettingFlip, ivSettingMute, ivSettingVoice, layoutSettingBeautify,
                    layoutSettingFlip, layoutSettingMute, layoutVoiceCamera, tvSettingBeautify, tvSettingCamera,
                    tvSettingFlip, tvSettingMute, tvSettingVoice, viewVoiceCamera);
        }
        // Turns the id left by the break into its resource name, so the error names the first
        // missing child in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
