/*
 * Wraps the item_video_detail_stat layout, a LinearLayout holding a help ImageView and two
 * TextViews for label and value, so callers get those three children as typed fields. Both inflate
 * overloads end in bind, which looks each child up once in a fixed order and throws on the first
 * one absent. A constructed instance therefore always has all three fields set.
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

public final class ItemVideoDetailStatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivStatHelp;

    @NonNull
    public final TextView tvStatLabel;

    @NonNull
    public final TextView tvStatValue;

    private ItemVideoDetailStatBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStatHelp,
            @NonNull TextView tvStatLabel, @NonNull TextView tvStatValue) {
        this.rootView = rootView;
        this.ivStatHelp = ivStatHelp;
        this.tvStatLabel = tvStatLabel;
        this.tvStatValue = tvStatValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Narrows the ViewBinding return type so callers get a LinearLayout without casting.
        return rootView;
    }

    @NonNull
    public static ItemVideoDetailStatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoDetailStatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params; the row is added to
        // it only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_video_detail_stat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoDetailStatBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Before each search id is set to the ID being sought, so a break leaves it naming the
        // missing child; with both the help icon and value absent, the help icon's ID is reported
        // because it is checked first.
        missingId: {
            id = R.id.iv_stat_help;
            ImageView ivStatHelp = ViewBindings.findChildViewById(rootView, id);
            if (ivStatHelp == null) {
                break missingId;
            }

            id = R.id.tv_stat_label;
            TextView tvStatLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvStatLabel == null) {
                break missingId;
            }

            id = R.id.tv_stat_value;
            TextView tvStatValue = ViewBindings.findChildViewById(rootView, id);
            if (tvStatValue == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException.
            return new ItemVideoDetailStatBinding((LinearLayout) rootView, ivStatHelp, tvStatLabel, tvStatValue);
        }
        // The ID is turned into its resource name so the exception states which view the layout
        // lacked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
