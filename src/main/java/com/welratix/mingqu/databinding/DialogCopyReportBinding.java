/*
 * Binds the copy/report dialog layout. The layout holds a comment-action area with top, copy and
 * report entries, and a share-compose area with a cover image, text input, friend row, and save
 * and send entries. Callers use an inflate overload, or call bind on an existing view. bind
 * resolves all sixteen required children in a fixed order and either returns a binding with every
 * field set or throws for the first one absent. The fields are final and are assigned only in the
 * private constructor, so a binding always reflects the view tree it was built from.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.ShareFriendRowView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DialogCopyReportBinding implements ViewBinding {
    /**
     * The root that getRoot returns. It is the LinearLayout the layout inflates to, not a child
     * found by lookup.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etShareIdea;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivCommentTop;

    @NonNull
    public final ImageView ivReportComment;

    @NonNull
    public final RoundedImageView ivShareCover;

    @NonNull
    public final LinearLayout layoutCommentActions;

    @NonNull
    public final FrameLayout layoutShareBottom;

    @NonNull
    public final LinearLayout layoutShareCompose;

    @NonNull
    public final RelativeLayout rlCommentTop;

    @NonNull
    public final RelativeLayout rlReportComment;

    @NonNull
    public final ShareFriendRowView shareFriendRow;

    @NonNull
    public final TextView tvCommentTop;

    @NonNull
    public final TextView tvCopyComment;

    @NonNull
    public final TextView tvReportComment;

    @NonNull
    public final TextView tvSaveAlbum;

    @NonNull
    public final TextView tvShareSend;

    /**
     * Private, so instances come only from bind, which has already confirmed that every argument
     * is non-null.
     */
    private DialogCopyReportBinding(@NonNull LinearLayout rootView, @NonNull EditText etShareIdea,
            @NonNull ImageView ivClose, @NonNull ImageView ivCommentTop,
            @NonNull ImageView ivReportComment, @NonNull RoundedImageView ivShareCover,
            @NonNull LinearLayout layoutCommentActions, @NonNull FrameLayout layoutShareBottom,
            @NonNull LinearLayout layoutShareCompose, @NonNull RelativeLayout rlCommentTop,
            @NonNull RelativeLayout rlReportComment, @NonNull ShareFriendRowView shareFriendRow,
            @NonNull TextView tvCommentTop, @NonNull TextView tvCopyComment,
            @NonNull TextView tvReportComment, @NonNull TextView tvSaveAlbum,
            @NonNull TextView tvShareSend) {
        this.rootView = rootView;
        this.etShareIdea = etShareIdea;
        this.ivClose = ivClose;
        this.ivCommentTop = ivCommentTop;
        this.ivReportComment = ivReportComment;
        this.ivShareCover = ivShareCover;
        this.layoutCommentActions = layoutCommentActions;
        this.layoutShareBottom = layoutShareBottom;
        this.layoutShareCompose = layoutShareCompose;
        this.rlCommentTop = rlCommentTop;
        this.rlReportComment = rlReportComment;
        this.shareFriendRow = shareFriendRow;
        this.tvCommentTop = tvCommentTop;
        this.tvCopyComment = tvCopyComment;
        this.tvReportComment = tvReportComment;
        this.tvSaveAlbum = tvSaveAlbum;
        this.tvShareSend = tvShareSend;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCopyReportBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the root is created without parent layout
        // params and left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCopyReportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot set to false lets the inflater build layout params for
        // that parent, while attaching stays under attachToParent. If attachToParent is true and
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_copy_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCopyReportBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, which is the one reported if the block below is left
        // by a break.
        int id;
        // Lookups run in alphabetical id order and stop at the first miss. For example, if only
        // tv_save_album were absent, fourteen lookups succeed, the fifteenth fails, and
        // tv_share_send is never searched for.
        missingId: {
            id = R.id.et_share_idea;
            EditText etShareIdea = ViewBindings.findChildViewById(rootView, id);
            if (etShareIdea == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_comment_top;
            ImageView ivCommentTop = ViewBindings.findChildViewById(rootView, id);
            if (ivCommentTop == null) {
                break missingId;
            }

            id = R.id.iv_report_comment;
            ImageView ivReportComment = ViewBindings.findChildViewById(rootView, id);
            if (ivReportComment == null) {
                break missingId;
            }

            id = R.id.iv_share_cover;
            // The generic lookup's result is checked against RoundedImageView at this assignment.
            // A view of another class under this id therefore throws ClassCastException rather
            // than taking the missing-view path.
            RoundedImageView ivShareCover = ViewBindings.findChildViewById(rootView, id);
            if (ivShareCover == null) {
                break missingId;
            }

            id = R.id.layout_comment_actions;
            LinearLayout layoutCommentActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutCommentActions == null) {
                break missingId;
            }

            id = R.id.layout_share_bottom;
            FrameLayout layoutShareBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutShareBottom == null) {
                break missingId;
            }

            id = R.id.layout_share_compose;
            LinearLayout layoutShareCompose = ViewBindings.findChildViewById(rootView, id);
            if (layoutShareCompose == null) {
                break missingId;
            }

            id = R.id.rl_comment_top;
            RelativeLayout rlCommentTop = ViewBindings.findChildViewById(rootView, id);
            if (rlCommentTop == null) {
                break missingId;
            }

            id = R.id.rl_report_comment;
            RelativeLayout rlReportComment = ViewBindings.findChildViewById(rootView, id);
            if (rlReportComment == null) {
                break missingId;
            }

            id = R.id.share_friend_row;
            // The same typed assignment check applies to the project's friend-row view class.
            ShareFriendRowView shareFriendRow = ViewBindings.findChildViewById(rootView, id);
            if (shareFriendRow == null) {
                break missingId;
            }

            id = R.id.tv_comment_top;
            TextView tvCommentTop = ViewBindings.findChildViewById(rootView, id);
            if (tvCommentTop == null) {
                break missingId;
            }

            id = R.id.tv_copy_comment;
            TextView tvCopyComment = ViewBindings.findChildViewById(rootView, id);
            if (tvCopyComment == null) {
                break missingId;
            }

            id = R.id.tv_report_comment;
            TextView tvReportComment = ViewBindings.findChildViewById(rootView, id);
            if (tvReportComment == null) {
                break missingId;
            }

            id = R.id.tv_save_album;
            TextView tvSaveAlbum = ViewBindings.findChildViewById(rootView, id);
            if (tvSaveAlbum == null) {
                break missingId;
            }

            id = R.id.tv_share_send;
            TextView tvShareSend = ViewBindings.findChildViewById(rootView, id);
            if (tvShareSend == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which matches the field order.
            // Swapping two views of the same type would still compile but would bind the wrong
            // widgets.
            return new DialogCopyReportBinding((LinearLayout) rootView, etShareIdea, ivClose,
                    ivCommentTop, ivReportComment, ivShareCover, layoutCommentActions,
                    layoutShareBottom, layoutShareCompose, rlCommentTop, rlReportComment,
                    shareFriendRow, tvCommentTop, tvCopyComment, tvReportComment, tvSaveAlbum,
                    tvShareSend);
        }
        // Reached only by a break, with id left at the first missing child; getResourceName gives
        // its full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
