/*
 * Binds the fans-edit dialog layout, exposing its edit text, back image, tips container and submit
 * text view. The ConstraintLayout root is exposed both by getRoot and as rootLayout. The inflate
 * overloads inflate the layout and pass the root to bind, which looks up each child and throws for
 * the first one that is absent.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogFansEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText editFansClub;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout layoutTips;

    /**
     * Same object as the root returned by getRoot; bind takes it from the root view itself rather
     * than by a lookup.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView tvSubmit;

    private DialogFansEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText editFansClub, @NonNull ImageView ivBack,
            @NonNull LinearLayout layoutTips, @NonNull ConstraintLayout rootLayout,
            @NonNull TextView tvSubmit) {
        this.rootView = rootView;
        this.editFansClub = editFansClub;
        this.ivBack = ivBack;
        this.layoutTips = layoutTips;
        this.rootLayout = rootLayout;
        this.tvSubmit = tvSubmit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFansEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFansEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent is accepted unless attachToParent is true, in which case addView is called
        // on it and throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_fans_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFansEditBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id naming that child, and the code after the block
        // turns it into the exception.
        missingId: {
            id = R.id.edit_fans_club;
            EditText editFansClub = ViewBindings.findChildViewById(rootView, id);
            if (editFansClub == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.layout_tips;
            LinearLayout layoutTips = ViewBindings.findChildViewById(rootView, id);
            if (layoutTips == null) {
                break missingId;
            }

            // This is not a lookup, so it can never break to the missing-view path. The cast
            // throws ClassCastException if the root is not a ConstraintLayout, even after the
            // first three children were found.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.tv_submit;
            TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }

            // rootView is cast again and passed twice, once as the private root and once as
            // rootLayout, so both fields refer to one view.
            return new DialogFansEditBinding((ConstraintLayout) rootView, editFansClub, ivBack,
                    layoutTips, rootLayout, tvSubmit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
