/*
 * Confirms deleting a conversation, in a bottom sheet built by BottomDialogBridge from an inflated
 * layout. The constructor finds the delete and dismiss buttons and wires them. The positive
 * listener is read at click time, so setOnPositive can come after construction. Delete runs the
 * listener, if set, then closes the sheet; dismiss, or a tap outside, closes it without calling
 * anything.
 */
package com.tencent.qcloud.tuikit.timcommon.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.bridge.BottomDialogBridge;

public class TuiChatDeleteConversationPopup {
    private final Activity activity;
    private final BottomSheetDialog bottomSheetDialog;
    private OnClickListener positiveOnClickListener;

    @FunctionalInterface
    public interface OnClickListener {
        void onClick();
    }

    public TuiChatDeleteConversationPopup(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.tuichat_layout_popup_delete_conversation, null);
        TextView deleteBtn = view.findViewById(R.id.popup_delete_conversation_btn);
        TextView dismissBtn = view.findViewById(R.id.popup_dismiss_btn);
        bottomSheetDialog = BottomDialogBridge.createBottomSheet(activity, view, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // Applied on each show: the sheet container becomes transparent and unclipped so the
        // layout draws its own background and corners. Its behaviour is set fully expanded with
        // the collapsed state skipped, so dragging down hides the sheet instead of stopping
        // part-way.
        bottomSheetDialog.setOnShowListener(dialogInterface -> {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                bottomSheet.setClipToOutline(false);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
            }
        });

        // The listener runs before dismiss, so the sheet is still showing while it executes.
        deleteBtn.setOnClickListener(v -> {
            if (positiveOnClickListener != null) {
                positiveOnClickListener.onClick();
            }
            dismiss();
        });
        dismissBtn.setOnClickListener(v -> dismiss());
    }


    /**
     * Does nothing while the activity is finishing.
     */
    public void show() {
        if (!activity.isFinishing()) {
            bottomSheetDialog.show();
        }
    }


    public void setOnPositive(OnClickListener positiveOnClickListener) {
        this.positiveOnClickListener = positiveOnClickListener;
    }


    /**
     * Checks isShowing first, so a repeated tap makes no second dismiss call.
     */
    private void dismiss() {
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }
}
