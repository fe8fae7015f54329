/*
 * Confirms a delete in a bottom sheet built by BottomDialogBridge from an inflated layout, and
 * reports the choice through an OnClickListener that receives a string. The constructor looks up
 * the positive and dismiss buttons, wires them, and installs a show listener that expands the
 * sheet. The positive button calls the listener with an empty string and then closes the sheet;
 * the dismiss button and taps outside only close it. Because the listener is read at click time,
 * setOnPositive may be called after construction.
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

public class TuiChatForwardDeletePopup {

    private final Activity activity;
    private BottomSheetDialog bottomSheetDialog;
    private TextView positiveBtn;
    private TextView dismissBtn;
    private OnClickListener positiveOnClickListener;

    @FunctionalInterface
    public interface OnClickListener {
        /**
         * Receives text for the action; the only caller in this class passes an empty string.
         */
        void onClick(String editText);
    }

    public TuiChatForwardDeletePopup(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.tuichat_layout_popup_delete, null);
        positiveBtn = view.findViewById(R.id.popup_card_positive_btn);
        dismissBtn = view.findViewById(R.id.popup_dismiss_btn);
        bottomSheetDialog = BottomDialogBridge.createBottomSheet(activity, view, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // On every show, the container is made transparent and unclipped so the layout's own
        // background shows, and the sheet is forced fully expanded with the collapsed state
        // skipped.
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

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and dismiss after it, so the sheet remains on screen
                // while the callback runs.
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick("");
                }
                dismiss();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void show(View view, int gravity) {
        // Shows the sheet unless the activity is finishing or no dialog exists.
        if (bottomSheetDialog != null && !activity.isFinishing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Closes only a showing sheet, so repeated taps make no second dismiss call.
     */
    private void dismiss() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }


    public void setOnPositive(OnClickListener onPositive) {
        this.positiveOnClickListener = onPositive;
    }
}
