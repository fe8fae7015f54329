/*
 * Shows a bottom-sheet confirmation popup with a title, an optional description, a positive button
 * and a dismiss button, displayed full screen over a dimmed overlay built by
 * PopupWindowDimOverlayHelper. The constructor inflates the layout, wraps it in the overlay and
 * configures the PopupWindow once. Callers then set the texts and the positive listener before
 * calling show. Both buttons and the overlay's cancel callback close the popup through dismiss,
 * which starts an animated dismissal guarded by the dismissing flag.
 */
package com.tencent.qcloud.tuikit.timcommon.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.R;

public class TuiGroupDeletePopup {

    private final Activity activity;
    private PopupWindow popupWindow;
    private PopupWindowDimOverlayHelper.OverlayViews overlayViews;
    private TextView titleTv;
    private TextView descTv;
    private TextView positiveBtn;
    private TextView dismissBtn;

    /**
     * Set while an animated dismissal runs so repeated taps don't start a second one; the window's
     * dismiss listener clears it once the window is actually gone.
     */
    private boolean dismissing;

    private OnClickListener positiveOnClickListener;

    public TuiGroupDeletePopup(Activity activity) {
        super();
        this.activity = activity;
        View popupView = LayoutInflater.from(activity).inflate(R.layout.tuichat_layout_group_delete, null);
        titleTv = popupView.findViewById(R.id.tv_group_del_title);
        descTv = popupView.findViewById(R.id.tv_group_del_desc);
        positiveBtn = popupView.findViewById(R.id.popup_card_positive_btn);
        dismissBtn = popupView.findViewById(R.id.popup_dismiss_btn);
        overlayViews = PopupWindowDimOverlayHelper.wrapBottomContent(
                activity,
                popupView,
                popupView.findViewById(R.id.popup_cancel_surface),
                true,
                this::dismiss);
        popupWindow = overlayViews.createPopupWindow();
        // A background drawable is set so outside touches can dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        // Style 0 turns off the window's own animation; enter and exit motion come from the
        // helper's overlay animations instead.
        popupWindow.setAnimationStyle(0);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(() -> dismissing = false);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener always receives an empty tag, and the popup closes whether or not a
                // listener was set.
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

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setDesc(String desc) {
        descTv.setText(desc);
        // A null or empty description hides the view with GONE so it takes no space.
        if (TextUtils.isEmpty(desc)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
        }
    }

    public void setBtnText(String btnText) {
        positiveBtn.setText(btnText);
    }

    public void show(View anchor, int yOffset) {
        if (popupWindow != null) {
            // The activity window is made opaque first, then the popup is shown full screen, and
            // only then does the enter animation start.
            PopupWindowDimOverlayHelper.ensureActivityWindowOpaque(activity);
            PopupWindowDimOverlayHelper.showFullScreen(popupWindow, anchor);
            PopupWindowDimOverlayHelper.animateEnter(overlayViews);
        }
    }

    private void dismiss() {
        if (dismissing) {
            return;
        }
        // Does nothing if the popup isn't showing, for example when dismiss is called before show.
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissing = true;
            PopupWindowDimOverlayHelper.dismissWithAnimation(popupWindow, overlayViews);
        }
    }

    public void setOnPositive(OnClickListener listener) {
        positiveOnClickListener = listener;
    }

    @FunctionalInterface
    public interface OnClickListener {
        void onClick(String tag);
    }
}
