/*
 * Wraps the item_share_friend_row_empty layout, whose root is a single TextView, so the one public
 * field and the root are the same view. Both inflate overloads end in bind, which needs no child
 * lookup.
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

public final class ItemShareFriendRowEmptyBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvShareFriendEmpty;

    private ItemShareFriendRowEmptyBinding(@NonNull TextView rootView, @NonNull TextView tvShareFriendEmpty) {
        this.rootView = rootView;
        this.tvShareFriendEmpty = tvShareFriendEmpty;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShareFriendRowEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShareFriendRowEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; the view is added to it solely when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_share_friend_row_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShareFriendRowEmptyBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        if (rootView == null) {
            // @NonNull is not checked at run time, so a null argument is rejected here with a
            // message naming the parameter.
            throw new NullPointerException("rootView");
        }

        // The root is the label itself, so it is reused by casting rather than searched for, and a
        // root of another type throws ClassCastException.
        TextView tvShareFriendEmpty = (TextView) rootView;

        return new ItemShareFriendRowEmptyBinding((TextView) rootView, tvShareFriendEmpty);
    }
}
