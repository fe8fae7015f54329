/*
 * Binds the text-editing layout used when sending a video, rooted in a RelativeLayout, to typed
 * fields. inflate builds the tree and passes it to bind, which looks up the required children in a
 * fixed order and either returns an immutable binding or throws naming the first one it cannot
 * find. The root also serves as one of the named fields, so callers get it both from getRoot and
 * from rlTopicFriend.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.edit.MentionEditText;

public final class LayoutSendVideoEditBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MentionEditText editTxt;

    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final LinearLayout layoutView;

    @NonNull
    public final RecyclerView recyclePublish;

    @NonNull
    public final RelativeLayout rlTopicFriend;

    @NonNull
    public final TextView tvAtFriend;

    @NonNull
    public final TextView tvNoMore;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvPublishTxt;

    @NonNull
    public final TextView tvTopic;

    @NonNull
    public final TextView tvTxtNum;

    /**
     * Private, so instances come only from bind. There rootView and rlTopicFriend receive the same
     * object.
     */
    private LayoutSendVideoEditBinding(@NonNull RelativeLayout rootView,
            @NonNull MentionEditText editTxt, @NonNull LinearLayout layoutTop,
            @NonNull LinearLayout layoutView, @NonNull RecyclerView recyclePublish,
            @NonNull RelativeLayout rlTopicFriend, @NonNull TextView tvAtFriend,
            @NonNull TextView tvNoMore, @NonNull TextView tvOk, @NonNull TextView tvPublishTxt,
            @NonNull TextView tvTopic, @NonNull TextView tvTxtNum) {
        this.rootView = rootView;
        this.editTxt = editTxt;
        this.layoutTop = layoutTop;
        this.layoutView = layoutView;
        this.recyclePublish = recyclePublish;
        this.rlTopicFriend = rlTopicFriend;
        this.tvAtFriend = tvAtFriend;
        this.tvNoMore = tvNoMore;
        this.tvOk = tvOk;
        this.tvPublishTxt = tvPublishTxt;
        this.tvTopic = tvTopic;
        this.tvTxtNum = tvTxtNum;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSendVideoEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached tree with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSendVideoEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below, so attachToParent
        // set to true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_send_video_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSendVideoEditBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out with id still holding the id just searched, so the exception
        // below names the first missing view in this order.
        missingId: {
            id = R.id.edit_txt;
            // The assignment casts the result to MentionEditText. A view with this id but a
            // different class fails with a ClassCastException instead of the missing-view message.
            MentionEditText editTxt = ViewBindings.findChildViewById(rootView, id);
            if (editTxt == null) {
                break missingId;
            }

            id = R.id.layout_top;
            LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.layout_view;
            LinearLayout layoutView = ViewBindings.findChildViewById(rootView, id);
            if (layoutView == null) {
                break missingId;
            }

            id = R.id.recycle_publish;
            RecyclerView recyclePublish = ViewBindings.findChildViewById(rootView, id);
            if (recyclePublish == null) {
                break missingId;
            }

            // No lookup is made: the root itself is used as this field, so it has no null check.
            // The cast runs before the remaining lookups, so a root that is not a RelativeLayout
            // fails here even if later children are missing.
            RelativeLayout rlTopicFriend = (RelativeLayout) rootView;

            id = R.id.tv_at_friend;
            TextView tvAtFriend = ViewBindings.findChildViewById(rootView, id);
            if (tvAtFriend == null) {
                break missingId;
            }

            id = R.id.tv_no_more;
            TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
            if (tvNoMore == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.tv_publish_txt;
            TextView tvPublishTxt = ViewBindings.findChildViewById(rootView, id);
            if (tvPublishTxt == null) {
                break missingId;
            }

            id = R.id.tv_topic;
            TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
            if (tvTopic == null) {
                break missingId;
            }

            id = R.id.tv_txt_num;
            TextView tvTxtNum = ViewBindings.findChildViewById(rootView, id);
            if (tvTxtNum == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root appears here twice, once as the
            // root and once as rlTopicFriend.
            return new LayoutSendVideoEditBinding((RelativeLayout) rootView, editTxt, layoutTop,
                    layoutView, recyclePublish, rlTopicFriend, tvAtFriend, tvNoMore, tvOk,
                    tvPublishTxt, tvTopic, tvTxtNum);
        }
        // getResourceName maps the recorded id to its readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
