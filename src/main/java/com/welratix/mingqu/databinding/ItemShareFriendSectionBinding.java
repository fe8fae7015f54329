/*
 * Wraps the item_share_friend_section layout, whose root is a single TextView, so tvSection and
 * the root are the same view. Both inflate overloads end in bind, which only checks the argument
 * and casts it.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class ItemShareFriendSectionBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvSection;

    private ItemShareFriendSectionBinding(@NonNull TextView rootView, @NonNull TextView tvSection) {
        this.rootView = rootView;
        this.tvSection = tvSection;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShareFriendSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShareFriendSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent only sizes the root's layout params; adding it is done separately and
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_share_friend_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShareFriendSectionBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        if (rootView == null) {
            // A null root is rejected with a message naming the parameter, since the annotation is
            // not enforced at run time.
            throw new NullPointerException("rootView");
        }

        // No search is needed because the root is the label, and a root of another type throws
        // ClassCastException.
        TextView tvSection = (TextView) rootView;

        return new ItemShareFriendSectionBinding((TextView) rootView, tvSection);
    }
}
