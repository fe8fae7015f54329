/*
 * Wraps the integer keyboard layout, whose root is a LinearLayout, and keeps typed references to
 * its button, delete image, number list, zero key and root. Both inflate overloads end in bind,
 * which looks up each required child by id and either builds the holder or throws, naming the
 * first id it could not find. Code that already has this layout inflated can call bind directly
 * and skip inflation.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

public final class IncludeIntegerKeyboardBinding implements ViewBinding {
    /**
     * Kept private and handed out only through getRoot(), which returns it as a LinearLayout
     * rather than a plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView keyboardBt;

    @NonNull
    public final ImageView keyboardDelete;

    @NonNull
    public final NonSwipeableRecyclerView keyboardNumList;

    @NonNull
    public final TextView keyboardNumZero;

    @NonNull
    public final LinearLayout layoutIntegerKeyboard;

    /**
     * Private, so an instance comes only from bind, after every reference has been found non-null.
     */
    private IncludeIntegerKeyboardBinding(@NonNull LinearLayout rootView, @NonNull TextView keyboardBt,
            @NonNull ImageView keyboardDelete, @NonNull NonSwipeableRecyclerView keyboardNumList,
            @NonNull TextView keyboardNumZero, @NonNull LinearLayout layoutIntegerKeyboard) {
        this.rootView = rootView;
        this.keyboardBt = keyboardBt;
        this.keyboardDelete = keyboardDelete;
        this.keyboardNumList = keyboardNumList;
        this.keyboardNumZero = keyboardNumZero;
        this.layoutIntegerKeyboard = layoutIntegerKeyboard;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeIntegerKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // parent and the caller must add it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeIntegerKeyboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false, so the parent is used only to build layout
        // params, and the view is then added by hand. When attachToParent is true the parent must
        // not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.include_integer_keyboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeIntegerKeyboardBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its id before searching, so a null result breaks out with id still
        // naming that view. If keyboard_bt is found but keyboard_delete is not, the message names
        // keyboard_delete and the last two ids are never searched.
        missingId: {
            id = R.id.keyboard_bt;
            TextView keyboardBt = ViewBindings.findChildViewById(rootView, id);
            if (keyboardBt == null) {
                break missingId;
            }

            id = R.id.keyboard_delete;
            ImageView keyboardDelete = ViewBindings.findChildViewById(rootView, id);
            if (keyboardDelete == null) {
                break missingId;
            }

            id = R.id.keyboard_num_list;
            NonSwipeableRecyclerView keyboardNumList = ViewBindings.findChildViewById(rootView, id);
            if (keyboardNumList == null) {
                break missingId;
            }

            id = R.id.keyboard_num_zero;
            TextView keyboardNumZero = ViewBindings.findChildViewById(rootView, id);
            if (keyboardNumZero == null) {
                break missingId;
            }

            // The root itself serves as layoutIntegerKeyboard, so this field and getRoot() return
            // the same LinearLayout. The cast throws ClassCastException if rootView is some other
            // type, even when all four children were found.
            LinearLayout layoutIntegerKeyboard = (LinearLayout) rootView;

            return new IncludeIntegerKeyboardBinding((LinearLayout) rootView, keyboardBt, keyboardDelete,
                    keyboardNumList, keyboardNumZero, layoutIntegerKeyboard);
        }
        // Reached only through a break; the numeric id of the first missing view is turned into
        // its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
