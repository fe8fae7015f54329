/*
 * Wraps the view_no_appiont_user layout, whose root is a LinearLayout, with no child references;
 * the binding exposes only that root. Both inflate overloads end in bind, which rejects null and
 * casts the view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ViewNoAppiontUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ViewNoAppiontUserBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewNoAppiontUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewNoAppiontUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent is fine unless attachToParent is true, because the view is then added to
        // parent by hand below.
        View root = inflater.inflate(R.layout.view_no_appiont_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewNoAppiontUserBinding bind(@NonNull View rootView) {
        // Turns a null argument into a NullPointerException with the message "rootView" before the
        // cast, since no child lookup would otherwise catch it.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout throws ClassCastException here.
        return new ViewNoAppiontUserBinding((LinearLayout) rootView);
    }
}
