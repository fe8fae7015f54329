/*
 * Bottom popup that lists join-type options in reversed order over a dimmed full-screen overlay
 * built by PopupWindowDimOverlayHelper, with a check mark on the selected one. The constructor
 * inflates the layout, wraps it in the overlay and creates the PopupWindow. setSelectList and
 * setSelectedIndex store state and rebuild the rows. show rebuilds the rows again and plays the
 * enter animation. A tap records the chosen list index, notifies the listener and starts an
 * animated dismiss. The dismissing flag blocks repeat dismissals until the window's dismiss
 * listener clears it.
 */
package com.tencent.qcloud.tuikit.timcommon;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.component.PopupWindowDimOverlayHelper;

import java.util.ArrayList;
import java.util.List;

public class TuiGroupJoinTypePopup {
    public interface OnSelectedListener {
        void onSelected(int index);
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private PopupWindowDimOverlayHelper.OverlayViews overlayViews;
    private final List<String> selectList = new ArrayList<>();
    /**
     * Maps row position to an index in selectList. Row 0 shows item 2, row 1 shows item 1 and row
     * 2 shows item 0, so only the first three list items can ever appear.
     */
    private final int[] displayToActualIndexes = new int[]{2, 1, 0};
    /**
     * Index into selectList, not a row position. -1, or any index that is out of range, shows no
     * check mark.
     */
    private int selectedActualIndex = -1;
    private OnSelectedListener onSelectedListener;
    /**
     * True from the start of an animated dismiss until onDismiss fires. It keeps overlay taps and
     * option clicks from starting a second dismiss animation.
     */
    private boolean dismissing;
    private LinearLayout optionContainer;

    public TuiGroupJoinTypePopup(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.tuichat_layout_group_join_type_popup, null);
        optionContainer = contentView.findViewById(R.id.option_container);
        // Hands the guarded dismiss to the helper, so a dismiss triggered by the overlay also
        // respects the dismissing flag.
        overlayViews = PopupWindowDimOverlayHelper.wrapBottomContent(activity, contentView, true, this::dismiss);
        popupWindow = overlayViews.createPopupWindow();
        // An empty ColorDrawable gives the window a background, which PopupWindow needs on older
        // Android versions for outside touches and the back key to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(0);
        // Clears the flag once the window has actually gone, so a later show can be dismissed
        // again.
        popupWindow.setOnDismissListener(() -> dismissing = false);
    }

    /**
     * The list is copied into selectList. A null list leaves it empty, and then no rows are
     * rendered.
     */
    public void setSelectList(List<String> list) {
        selectList.clear();
        if (list != null) {
            selectList.addAll(list);
        }
        renderOptions();
    }

    /**
     * Takes a selectList index, the same value onSelected reports, not a row position.
     */
    public void setSelectedIndex(int index) {
        selectedActualIndex = index;
        renderOptions();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Rebuilds the rows first so the latest list and selection are shown. The activity window is
     * made opaque before the full-screen popup appears.
     */
    public void show(View anchorView, int gravity) {
        renderOptions();
        PopupWindowDimOverlayHelper.ensureActivityWindowOpaque(activity);
        PopupWindowDimOverlayHelper.showFullScreen(popupWindow, anchorView);
        PopupWindowDimOverlayHelper.animateEnter(overlayViews);
    }

    private void dismiss() {
        // Returns early when a dismiss is already running, or when the window is missing or not
        // showing.
        if (dismissing || popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        dismissing = true;
        PopupWindowDimOverlayHelper.dismissWithAnimation(popupWindow, overlayViews);
    }

    /**
     * Clears and re-inflates every row on each call. It runs after every state change, including a
     * tap.
     */
    private void renderOptions() {
        if (optionContainer == null) {
            return;
        }
        optionContainer.removeAllViews();
        for (int displayIndex = 0; displayIndex < displayToActualIndexes.length; displayIndex++) {
            int actualIndex = displayToActualIndexes[displayIndex];
            // Skips slots whose mapped index is outside the list. Example: with two items, slot 0
            // maps to index 2 and is skipped, so slots 1 and 2 show items 1 and 0.
            if (actualIndex < 0 || actualIndex >= selectList.size()) {
                continue;
            }
            View itemView = LayoutInflater.from(optionContainer.getContext()).inflate(R.layout.tuichat_item_group_join_type, optionContainer, false);
            View lineView = itemView.findViewById(R.id.view_line);
            TextView title = itemView.findViewById(R.id.option_title);
            ImageView check = itemView.findViewById(R.id.option_check);
            title.setText(selectList.get(actualIndex));
            check.setVisibility(actualIndex == selectedActualIndex ? View.VISIBLE : View.GONE);
            // The selection and re-render happen before the listener runs, so the check mark has
            // already moved. The listener gets the selectList index, then the popup dismisses.
            itemView.setOnClickListener(v -> {
                selectedActualIndex = actualIndex;
                renderOptions();
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(actualIndex);
                }
                dismiss();
            });
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // The style is chosen by slot number, not by visible position. Slot 0 is a top card
            // with no divider, slot 1 a bottom card with a divider, and slot 2 a separate card
            // with a 14 px top margin. When slot 0 is skipped, the first visible row still gets
            // the slot 1 style.
            if (displayIndex == 0) {
                params.topMargin = 0;
                itemView.setBackgroundResource(R.drawable.tuichat_group_join_type_card_bg_top);
                lineView.setVisibility(View.GONE);
            } else if (displayIndex == 1) {
                params.topMargin = 0;
                itemView.setBackgroundResource(R.drawable.tuichat_group_join_type_card_bg_bottom);
                lineView.setVisibility(View.VISIBLE);
            } else {
                params.topMargin = 14;
                itemView.setBackgroundResource(R.drawable.tuichat_group_join_type_card_bg);
                lineView.setVisibility(View.GONE);
            }
            itemView.setLayoutParams(params);
            optionContainer.addView(itemView);
        }
    }
}
