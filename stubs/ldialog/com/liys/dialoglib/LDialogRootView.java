// Stand-in for the root view of com.liys.dialoglib.LDialog (LDialog library, not served here): holds the
// inflated layout, keeps it within the height set by LDialog.setMaxHeightPX and reports taps beside it.
package com.liys.dialoglib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class LDialogRootView extends FrameLayout {
    int maxHeight;
    /** Run for a tap on the root itself, outside the inflated layout. */
    Runnable onOutsideTap;

    LDialogRootView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit,
                    mode == View.MeasureSpec.EXACTLY ? mode : View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        boolean outside = content == null || event.getX() < content.getLeft() || event.getX() >= content.getRight()
                || event.getY() < content.getTop() || event.getY() >= content.getBottom();
        if (outside && event.getActionMasked() == MotionEvent.ACTION_UP && onOutsideTap != null) onOutsideTap.run();
        return outside;
    }
}
