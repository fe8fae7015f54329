/*
 * Binds the chat location-permission prompt layout, giving typed access to its continue and later
 * text views and to its LinearLayout root. Either inflate overload builds the views from the
 * layout and delegates to bind, which can also wrap a view inflated elsewhere. A binding is
 * constructed only once both children have been found.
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

public final class DialogChatLocationPermissionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvLocationContinue;

    @NonNull
    public final TextView tvLocationLater;

    private DialogChatLocationPermissionBinding(@NonNull LinearLayout rootView,
                                                @NonNull TextView tvLocationContinue,
                                                @NonNull TextView tvLocationLater) {
        this.rootView = rootView;
        this.tvLocationContinue = tvLocationContinue;
        this.tvLocationLater = tvLocationLater;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChatLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for the overload below with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChatLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // When attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.dialog_chat_location_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChatLocationPermissionBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order. If tv_location_continue is missing, the exception names it
        // and tv_location_later is never searched for.
        id = R.id.tv_location_continue;
        TextView tvLocationContinue = ViewBindings.findChildViewById(rootView, id);
        if (tvLocationContinue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.tv_location_later;
        // A null result means the layout lacks this id. It is reported as a NullPointerException
        // carrying the full resource name rather than leaving the field null.
        TextView tvLocationLater = ViewBindings.findChildViewById(rootView, id);
        if (tvLocationLater == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return new DialogChatLocationPermissionBinding((LinearLayout) rootView, tvLocationContinue, tvLocationLater);
    }
}
