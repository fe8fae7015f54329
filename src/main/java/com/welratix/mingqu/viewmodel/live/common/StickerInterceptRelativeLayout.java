/*
 * Turns a long press into a drag that this layout reports, while children keep ordinary taps. Both
 * touch callbacks feed every event to track. On down, track arms the longPress runnable; it
 * disarms it on a move past the touch slop, an up or a cancel. When longPress fires, it sets
 * dragging and stops ancestors from intercepting. From then on, onInterceptTouchEvent claims the
 * gesture and each move reports its raw-pixel step to onDragMove. The up or cancel clears
 * dragging, marks the gesture as a relocation and runs onDragEnd.
 */
package com.welratix.mingqu.viewmodel.live.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that takes over the gesture after a long press and reports it as a drag (start,
 * moves in raw pixels, end). Children keep their taps; a tap that ends a drag can be told apart
 * through lastGestureWasStickerDragRelocation.
 */
public class StickerInterceptRelativeLayout extends RelativeLayout {
    public interface DragMove {
        void onMove(float dx, float dy);
    }

    private boolean dragEnabled = true;
    private boolean dragging;
    private boolean lastGestureWasStickerDragRelocation;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private final int touchSlop;
    /**
     * -1 means no event has been tracked yet, so the first event is never skipped.
     */
    private long trackedTime = -1;
    private int trackedAction = -1;
    private Runnable onLongPressDragStart;
    private DragMove onDragMove;
    private Runnable onDragEnd;
    /**
     * Runs after the long-press timeout unless it was removed first, and it still checks
     * dragEnabled before starting a drag.
     */
    private final Runnable longPress = () -> {
        if (!dragEnabled) return;
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        if (onLongPressDragStart != null) onLongPressDragStart.run();
    };

    public StickerInterceptRelativeLayout(Context context) {
        this(context, null);
    }

    public StickerInterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        // Only the pending long press is dropped; a drag already running continues until up or
        // cancel.
        if (!enabled) removeCallbacks(longPress);
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean getLastGestureWasStickerDragRelocation() {
        return lastGestureWasStickerDragRelocation;
    }

    public void setOnLongPressDragStart(Runnable listener) {
        onLongPressDragStart = listener;
    }

    public void setOnDragMove(DragMove listener) {
        onDragMove = listener;
    }

    public void setOnDragEnd(Runnable listener) {
        onDragEnd = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // While dragging, each later event is intercepted, so the touched child gets a cancel and
        // the moves arrive at onTouchEvent.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        boolean handled = super.onTouchEvent(event);
        // Claiming the down while drag is enabled keeps the gesture's later events coming here
        // even where no child takes them, so the long press can fire.
        return dragging || (dragEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN) || handled;
    }

    private void track(MotionEvent ev) {
        // An event that reached onInterceptTouchEvent and then onTouchEvent is counted once.
        if (ev.getEventTime() == trackedTime && ev.getActionMasked() == trackedAction) return;
        trackedTime = ev.getEventTime();
        trackedAction = ev.getActionMasked();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastGestureWasStickerDragRelocation = false;
                dragging = false;
                // Raw screen coordinates do not shift when this view moves, so deltas measure the
                // finger alone.
                downX = lastX = ev.getRawX();
                downY = lastY = ev.getRawY();
                removeCallbacks(longPress);
                if (dragEnabled) postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                float y = ev.getRawY();
                if (dragging) {
                    // Steps are measured from the previous move, not the down: moves to x 100 then
                    // 112 report dx 12, and a move with no change is not reported.
                    if (onDragMove != null && (x != lastX || y != lastY)) onDragMove.onMove(x - lastX, y - lastY);
                } else if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    // Before the long press fires, movement over touchSlop on either axis from the
                    // down point cancels it, so a scroll or swipe never becomes a drag.
                    removeCallbacks(longPress);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) {
                    dragging = false;
                    lastGestureWasStickerDragRelocation = true;
                    if (onDragEnd != null) onDragEnd.run();
                }
                break;
            default:
                break;
        }
    }
}
