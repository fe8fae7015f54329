/*
 * Asks the user to confirm blocking another user, in a bottom sheet built by BottomDialogBridge
 * from an inflated layout. The constructor wires both buttons and a show listener. Because the
 * positive listener is read when the confirm button is clicked, setOnPositive may come at any
 * point before that tap. Confirm runs the listener, if one is set, then closes the sheet; the
 * other button only closes it, and a tap outside cancels it too.
 */
package com.tencent.qcloud.tuikit.timcommon.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.bridge.BottomDialogBridge;

public class TuiChatBlackUserPopup {
    private final Activity activity;
    private final BottomSheetDialog dialog;
    private OnClickListener positiveListener;

    @FunctionalInterface
    public interface OnClickListener {
        void onClick();
    }

    public TuiChatBlackUserPopup(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.tuichat_layout_popup_black_user, null);
        dialog = BottomDialogBridge.createBottomSheet(activity, view, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        // Once shown, the sheet container is made transparent and unclipped so the layout's own
        // background and shape show through. It opens fully expanded, with the collapsed state
        // skipped when dragged down.
        dialog.setOnShowListener(dialogInterface -> {
            FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                bottomSheet.setClipToOutline(false);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
            }
        });

        view.findViewById(R.id.popup_black_user_btn).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
            dismiss();
        });
        view.findViewById(R.id.popup_dismiss_btn).setOnClickListener(v -> dismiss());
    }

    public void setOnPositive(OnClickListener onPositive) {
        this.positiveListener = onPositive;
    }

    /**
     * Does nothing while the activity is finishing.
     */
    public void show() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Checks isShowing first, so a click arriving after the sheet has closed does nothing.
     */
    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
