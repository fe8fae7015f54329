/*
 * Binds the fans list screen's layout to typed fields. inflate creates the views, and bind
 * resolves seven ids below the root plus the root itself, which doubles as rlMagnifyPicture. If
 * any id is not found, bind throws an exception that names it. Otherwise the private constructor
 * stores all nine references, each of them non-null.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityMyFansBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText editFans;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView recycleMyFans;

    /**
     * The root view itself, the same object as rootView, not a separate child.
     */
    @NonNull
    public final RelativeLayout rlMagnifyPicture;

    @NonNull
    public final SmartRefreshLayout swipeLoadRefresh;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvHid;

    @NonNull
    public final TextView tvTitle;

    private ActivityMyFansBinding(@NonNull RelativeLayout rootView, @NonNull EditText editFans,
            @NonNull ImageView ivBack, @NonNull RecyclerView recycleMyFans,
            @NonNull RelativeLayout rlMagnifyPicture, @NonNull SmartRefreshLayout swipeLoadRefresh,
            @NonNull TextView tvCancel, @NonNull TextView tvHid, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.editFans = editFans;
        this.ivBack = ivBack;
        this.recycleMyFans = recycleMyFans;
        this.rlMagnifyPicture = rlMagnifyPicture;
        this.swipeLoadRefresh = swipeLoadRefresh;
        this.tvCancel = tvCancel;
        this.tvHid = tvHid;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMyFansBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false, so the root gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyFansBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so parent at most supplies layout params. The root is
        // added by hand below.
        View root = inflater.inflate(R.layout.activity_my_fans, parent, false);
        // A true flag requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyFansBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // Lookups follow the constructor's parameter order, and the first null ends the block.
        // Only that one id is reported, even if later views are missing too.
        missingId: {
            id = R.id.edit_fans;
            EditText editFans = ViewBindings.findChildViewById(rootView, id);
            if (editFans == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.recycle_my_fans;
            RecyclerView recycleMyFans = ViewBindings.findChildViewById(rootView, id);
            if (recycleMyFans == null) {
                break missingId;
            }

            // The root needs no lookup because the search only looks below it. A root that is not
            // a RelativeLayout throws ClassCastException here.
            RelativeLayout rlMagnifyPicture = (RelativeLayout) rootView;

            id = R.id.swipe_load_refresh;
            // The lookup is generic, so a view of an unrelated type under this id fails with
            // ClassCastException at the assignment, not with the missing-view error.
            SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeLoadRefresh == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_hid;
            TextView tvHid = ViewBindings.findChildViewById(rootView, id);
            if (tvHid == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is passed twice from the same cast, as rootView and as rlMagnifyPicture.
            return new ActivityMyFansBinding((RelativeLayout) rootView, editFans, ivBack,
                    recycleMyFans, rlMagnifyPicture, swipeLoadRefresh, tvCancel, tvHid, tvTitle);
        }
        // Reached only through a break. For example, a layout without edit_fans yields "Missing
        // required view with ID: com.welratix.mingqu:id/edit_fans".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
