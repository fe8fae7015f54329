// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served here): child 0 is the view to
// reveal, child 1 the main view; dragging the main view to the right reveals child 0, and on release it
// settles open or closed, reporting slide, open and close. Written from the callers.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private int offset;
    private boolean opened;
    private boolean lockDrag;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * In this stub the attributes go only to FrameLayout, so the layout always reveals child 0 by
     * dragging the main view to the right; the library reads attributes such as dragEdge and mode
     * to choose the edge and the layout mode.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !lockDrag && child == mainView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(getPaddingLeft(), Math.min(left, getPaddingLeft() + range()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                offset = left - getPaddingLeft();
                if (swipeListener != null && range() > 0) swipeListener.onSlide(SwipeRevealLayout.this, (float) offset / range());
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = xvel > dragHelper.getMinVelocity() || (xvel >= 0 && offset > range() / 2);
                dragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? range() : 0), releasedChild.getTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) settled();
            }
        });
    }

    /** While locked the main view cannot be dragged. */
    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public boolean isClosed() {
        return offset == 0;
    }

    public boolean isOpened() {
        return range() > 0 && offset == range();
    }

    public void open(boolean animation) {
        moveTo(range(), animation);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
    }

    private void moveTo(int target, boolean animation) {
        View main = mainView();
        if (main == null) return;
        if (animation) {
            dragHelper.smoothSlideViewTo(main, getPaddingLeft() + target, main.getTop());
            postInvalidateOnAnimation();
        } else {
            main.offsetLeftAndRight(target - offset);
            offset = target;
            settled();
        }
    }

    private void settled() {
        boolean nowOpened = isOpened();
        if (nowOpened == opened || !(nowOpened || isClosed())) return;
        opened = nowOpened;
        if (swipeListener == null) return;
        if (opened) swipeListener.onOpened(this);
        else swipeListener.onClosed(this);
    }

    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(1);
    }

    private int range() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = mainView();
        if (main != null) main.offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }
}
