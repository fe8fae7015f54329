/*
 * Wraps a small control bar layout whose root is a HorizontalScrollView, and holds two image, two
 * LinearLayoutCompat row and two text references. bind searches the six ids in a fixed order, and
 * either builds the holder or throws, naming the first missing id. Both inflate overloads inflate
 * the layout and then call bind.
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

public final class IncludeLinkControlUserZbBinding implements ViewBinding {
    /**
     * Private; getRoot() returns it typed as HorizontalScrollView.
     */
    @NonNull
    private final HorizontalScrollView rootView;

    @NonNull
    public final ImageView ivSettingInfo;

    @NonNull
    public final ImageView ivSettingSub;

    @NonNull
    public final LinearLayoutCompat layoutSettingInfo;

    @NonNull
    public final LinearLayoutCompat layoutSettingSub;

    @NonNull
    public final TextView tvSettingInfo;

    @NonNull
    public final TextView tvSettingSub;

    /**
     * Private, so an instance exists only once bind has found all six children; the arguments
     * follow the lookup order.
     */
    private IncludeLinkControlUserZbBinding(@NonNull HorizontalScrollView rootView, @NonNull ImageView ivSettingInfo,
            @NonNull ImageView ivSettingSub, @NonNull LinearLayoutCompat layoutSettingInfo,
            @NonNull LinearLayoutCompat layoutSettingSub, @NonNull TextView tvSettingInfo,
            @NonNull TextView tvSettingSub) {
        this.rootView = rootView;
        this.ivSettingInfo = ivSettingInfo;
        this.ivSettingSub = ivSettingSub;
        this.layoutSettingInfo = layoutSettingInfo;
        this.layoutSettingSub = layoutSettingSub;
        this.tvSettingInfo = tvSettingInfo;
        this.tvSettingSub = tvSettingSub;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeLinkControlUserZbBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the caller must add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeLinkControlUserZbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false and adds the view afterwards only when asked,
        // so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.include_link_control_user_zb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeLinkControlUserZbBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A missing child breaks out with id still holding its id. If iv_setting_info and
        // iv_setting_sub are found but layout_setting_info is not, the message names
        // layout_setting_info and the three later ids are skipped.
        missingId: {
            id = R.id.iv_setting_info;
            ImageView ivSettingInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingInfo == null) {
                break missingId;
            }

            id = R.id.iv_setting_sub;
            ImageView ivSettingSub = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingSub == null) {
                break missingId;
            }

            id = R.id.layout_setting_info;
            // The generic lookup is cast to LinearLayoutCompat at this assignment, so a view of
            // another class under this id throws ClassCastException rather than the missing-view
            // error.
            LinearLayoutCompat layoutSettingInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingInfo == null) {
                break missingId;
            }

            id = R.id.layout_setting_sub;
            LinearLayoutCompat layoutSettingSub = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingSub == null) {
                break missingId;
            }

            id = R.id.tv_setting_info;
            TextView tvSettingInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingInfo == null) {
                break missingId;
            }

            id = R.id.tv_setting_sub;
            TextView tvSettingSub = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingSub == null) {
                break missingId;
            }

            // The root cast runs only after all six lookups succeed; a root of another type throws
            // ClassCastException here.
            return new IncludeLinkControlUserZbBinding((HorizontalScrollView) rootView, ivSettingInfo, ivSettingSub,
                    layoutSettingInfo, layoutSettingSub, tvSettingInfo, tvSettingSub);
        }
        // Reached only through a break; turns that id into its resource name for the error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
