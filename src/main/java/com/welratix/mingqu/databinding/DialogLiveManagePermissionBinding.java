/*
 * Wraps the inflated manage-permission dialog layout and holds typed references to its back icon,
 * its title, two LinearLayout groups and four SwitchView toggles. Callers either call inflate,
 * which inflates the layout and hands the new view to bind, or call bind directly on a view
 * inflated elsewhere. bind resolves every child by ID in a fixed order and stops at the first one
 * that is missing, so a returned instance has all eight child fields set. The root must be a
 * ConstraintLayout, because bind casts it and getRoot returns it with that type.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

/**
 * 直播间 - 管理权限 View Binding
 */
public final class DialogLiveManagePermissionBinding implements ViewBinding {
    /**
     * Root of the inflated layout and the value getRoot returns; it is the same view that was
     * passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivManagePermissionBack;

    @NonNull
    public final LinearLayout layoutManagePermissionFixed;

    @NonNull
    public final LinearLayout layoutManagePermissionMic;

    /**
     * The four toggles are only the view objects found in the layout; this class reads and sets no
     * checked state and attaches no listeners, so whoever holds the binding must wire them.
     */
    @NonNull
    public final SwitchView switchManageBlacklist;

    @NonNull
    public final SwitchView switchManageHandleApply;

    @NonNull
    public final SwitchView switchManageMute;

    @NonNull
    public final SwitchView switchManageOperateMic;

    @NonNull
    public final TextView tvManagePermissionTitle;

    private DialogLiveManagePermissionBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivManagePermissionBack,
            @NonNull LinearLayout layoutManagePermissionFixed,
            @NonNull LinearLayout layoutManagePermissionMic,
            @NonNull SwitchView switchManageBlacklist,
            @NonNull SwitchView switchManageHandleApply,
            @NonNull SwitchView switchManageMute,
            @NonNull SwitchView switchManageOperateMic,
            @NonNull TextView tvManagePermissionTitle) {
        // The constructor is private, so bind is the only way to create an instance, and it passes
        // in only views it has already null-checked.
        this.rootView = rootView;
        this.ivManagePermissionBack = ivManagePermissionBack;
        this.layoutManagePermissionFixed = layoutManagePermissionFixed;
        this.layoutManagePermissionMic = layoutManagePermissionMic;
        this.switchManageBlacklist = switchManageBlacklist;
        this.switchManageHandleApply = switchManageHandleApply;
        this.switchManageMute = switchManageMute;
        this.switchManageOperateMic = switchManageOperateMic;
        this.tvManagePermissionTitle = tvManagePermissionTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLiveManagePermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's own layout_width and layout_height attributes are not turned into params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveManagePermissionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so that the inflater returns the layout's own
        // root rather than the parent; parent is still passed so the root gets layout params that
        // suit it.
        View root = inflater.inflate(R.layout.dialog_live_manage_permission, parent, false);
        // Attaching is done by hand after inflation; passing true with a null parent throws a
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveManagePermissionBinding bind(@NonNull View rootView) {
        // Each lookup searches the root's descendants, and the first missing ID throws, so later
        // views are never looked up; for example, if the back icon is absent, the title check
        // never runs.
        ImageView ivManagePermissionBack = ViewBindings.findChildViewById(rootView, R.id.iv_manage_permission_back);
        if (ivManagePermissionBack == null) {
            // The message carries the full resource name from getResourceName, in the form
            // package:id/entry, so a layout that lost an ID can be traced.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.iv_manage_permission_back));
        }

        LinearLayout layoutManagePermissionFixed = ViewBindings.findChildViewById(rootView, R.id.layout_manage_permission_fixed);
        if (layoutManagePermissionFixed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layout_manage_permission_fixed));
        }

        LinearLayout layoutManagePermissionMic = ViewBindings.findChildViewById(rootView, R.id.layout_manage_permission_mic);
        if (layoutManagePermissionMic == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layout_manage_permission_mic));
        }

        SwitchView switchManageBlacklist = ViewBindings.findChildViewById(rootView, R.id.switch_manage_blacklist);
        if (switchManageBlacklist == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.switch_manage_blacklist));
        }

        SwitchView switchManageHandleApply = ViewBindings.findChildViewById(rootView, R.id.switch_manage_handle_apply);
        if (switchManageHandleApply == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.switch_manage_handle_apply));
        }

        SwitchView switchManageMute = ViewBindings.findChildViewById(rootView, R.id.switch_manage_mute);
        if (switchManageMute == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.switch_manage_mute));
        }

        SwitchView switchManageOperateMic = ViewBindings.findChildViewById(rootView, R.id.switch_manage_operate_mic);
        if (switchManageOperateMic == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.switch_manage_operate_mic));
        }

        TextView tvManagePermissionTitle = ViewBindings.findChildViewById(rootView, R.id.tv_manage_permission_title);
        if (tvManagePermissionTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tv_manage_permission_title));
        }

        // The root cast throws a ClassCastException if the layout's top element is not a
        // ConstraintLayout, even after every child lookup has succeeded.
        return new DialogLiveManagePermissionBinding((ConstraintLayout) rootView, ivManagePermissionBack,
                layoutManagePermissionFixed, layoutManagePermissionMic, switchManageBlacklist,
                switchManageHandleApply, switchManageMute, switchManageOperateMic, tvManagePermissionTitle);
    }
}
