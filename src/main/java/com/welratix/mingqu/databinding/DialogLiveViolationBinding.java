/*
 * Wraps the dialog_live_violation layout: a RelativeLayout root with an image view, a
 * CommonTabLayout, a text view and a ViewPager2. inflate builds the layout and hands it to bind,
 * which looks up the four views by id in order. bind throws a NullPointerException naming the
 * first one missing, so a returned binding has every field set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

/**
 * 违规查询弹窗-房间内
 */
public final class DialogLiveViolationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivClose;

    /**
     * Tab strip from the FlycoTabLayout library, held next to the ViewPager2 field; bind requires
     * both to be present.
     */
    @NonNull
    public final CommonTabLayout tabViolation;

    @NonNull
    public final TextView tvLine;

    @NonNull
    public final ViewPager2 viewPager2Violation;

    /**
     * Private; only bind constructs instances, after checking each view for null.
     */
    private DialogLiveViolationBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivClose, @NonNull CommonTabLayout tabViolation,
            @NonNull TextView tvLine, @NonNull ViewPager2 viewPager2Violation) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tabViolation = tabViolation;
        this.tvLine = tvLine;
        this.viewPager2Violation = viewPager2Violation;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLiveViolationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveViolationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params without attaching; attaching is done explicitly only
        // when requested.
        View root = inflater.inflate(R.layout.dialog_live_violation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveViolationBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Four lookups in the order iv_close, tab_violation, tv_line, viewPager2_violation; if the
        // tab strip is missing, checking stops there and tv_line and the pager are never searched.
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tab_violation;
            CommonTabLayout tabViolation = ViewBindings.findChildViewById(rootView, id);
            if (tabViolation == null) {
                break missingId;
            }

            id = R.id.tv_line;
            TextView tvLine = ViewBindings.findChildViewById(rootView, id);
            if (tvLine == null) {
                break missingId;
            }

            id = R.id.viewPager2_violation;
            ViewPager2 viewPager2Violation = ViewBindings.findChildViewById(rootView, id);
            if (viewPager2Violation == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws ClassCastException.
            return new DialogLiveViolationBinding((RelativeLayout) rootView, ivClose, tabViolation,
                    tvLine, viewPager2Violation);
        }
        // id still holds the value from the failed lookup, so the message names that exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
