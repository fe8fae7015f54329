/*
 * Turns a rightward horizontal drag of the main content in a SwipeRevealLayout into a one-time
 * dismiss request. onInterceptTouchEvent classifies each touch as vertical or horizontal once it
 * passes the touch slop, and intercepts only rightward horizontal drags. On ACTION_UP after such a
 * drag, dispatchTouchEvent starts a pending dismiss check. computeScroll and a delayed guard then
 * test whether the main view has moved right by at least 90% of its width, and onDismissRequested
 * fires at most once. A generation counter makes stale guard callbacks do nothing once the check
 * is cancelled or completed.
 */
package com.welratix.mingqu.view.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

public class HorizontalSwipeLayout extends SwipeRevealLayout {
    public interface OnDismissGestureListener {
        /**
         * 主内容被完全拖到屏幕外后的独立回调。
         */
        void onDismissRequested();
    }

    // 手势方向分类
    private static final int DIRECTION_UNDECIDED = 0;
    private static final int DIRECTION_HORIZONTAL = 1;
    private static final int DIRECTION_VERTICAL = 2;

    /**
     * Whichever axis leads must exceed the other by 1.25x. For example, dx 30 and dy 20 is
     * horizontal (30 > 25), dx 20 and dy 30 is vertical, and dx 24 and dy 20 stays undecided.
     */
    private static final float DIRECTION_LOCK_RATIO = 1.25f;
    /**
     * For a 1000 px main view, a dismiss needs its left edge at least 900 px past the left
     * padding.
     */
    private static final float DISMISS_POSITION_RATIO = 0.9f;
    /**
     * The time after release before the guard decides whether a drag that never reached the
     * threshold has ended.
     */
    private static final long SETTLE_GUARD_DELAY_MS = 360L;

    private final int mTouchSlop;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private float mDownX;
    private float mDownY;
    private int mGestureDirection = DIRECTION_UNDECIDED;
    private boolean mDismissGestureEnabled = true;
    /**
     * The enabled flag is copied at ACTION_DOWN, so toggling it mid-touch does not change how the
     * current touch is handled.
     */
    private boolean mDismissGestureAllowedForCurrentTouch = true;
    private boolean mDismissGesturePending;
    private boolean mDismissRequested;
    /**
     * Each cancel or completion increments this counter; a posted guard runs only if the value it
     * captured is still current.
     */
    private int mSettleCheckGeneration;
    private HorizontalSwipeLayout.OnDismissGestureListener mOnDismissGestureListener;

    public HorizontalSwipeLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取系统误触距离，用于方向区分
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // Every event asks the ancestors not to intercept, so scrolling parents cannot take
            // over touches that start in this layout.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The direction is read before dispatch because it is reset to undecided at the end of
        // this method.
        boolean horizontalGesture = mGestureDirection == DIRECTION_HORIZONTAL;
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (horizontalGesture) {
                mDismissGesturePending = true;
                // Checks right away in case the drag already passed the threshold; otherwise the
                // guard checks again later.
                checkDismissGestureComplete();
                if (mDismissGesturePending) {
                    scheduleSettleGuard();
                }
            } else {
                cancelDismissGestureCheck();
            }
            mGestureDirection = DIRECTION_UNDECIDED;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            cancelDismissGestureCheck();
            mGestureDirection = DIRECTION_UNDECIDED;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录按压起点
                mDownX = ev.getX();
                mDownY = ev.getY();
                mGestureDirection = DIRECTION_UNDECIDED;
                mDismissGestureAllowedForCurrentTouch = mDismissGestureEnabled;
                //只传递按压DOWN，不拦截事件，让内部控件先收到DOWN
                if (mDismissGestureAllowedForCurrentTouch) {
                    super.onInterceptTouchEvent(ev);
                    return false;
                } else {
                    // When dismissing is disabled, any pending check is cancelled and the touch is
                    // left to the children.
                    cancelDismissGestureCheck();
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                if (!mDismissGestureAllowedForCurrentTouch) {
                    return false;
                }
                //计算水平、垂直位移
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);

                int direction = mGestureDirection;
                if (direction == DIRECTION_UNDECIDED) {
                    // The direction is decided only once per touch, after the movement passes the
                    // touch slop. A leftward or diagonal drag stays undecided and is never
                    // intercepted.
                    if (absDx > mTouchSlop || absDy > mTouchSlop) {
                        // 垂直主导：垂直位移远大于水平
                        if (absDy > absDx * DIRECTION_LOCK_RATIO) {
                            direction = DIRECTION_VERTICAL;
                            mGestureDirection = DIRECTION_VERTICAL;
                        }
                        // 水平主导：必须向右滑 且 水平位移远大于垂直
                        else if (dx > 0 && absDx > absDy * DIRECTION_LOCK_RATIO) {
                            direction = DIRECTION_HORIZONTAL;
                            mGestureDirection = DIRECTION_HORIZONTAL;
                        }
                    }
                }

                // 垂直方向：不拦截
                if (direction == DIRECTION_VERTICAL) {
                    return false;
                }
                // 已锁定水平右滑：拦截，交给父类滑动布局处理
                else if (direction == DIRECTION_HORIZONTAL) {
                    // 转发MOVE事件给父类，保持滑动连贯性
                    super.onInterceptTouchEvent(ev);
                    // Returning true sends the rest of the gesture to onTouchEvent, which the
                    // parent class uses to drag the main view.
                    return true;
                }
                // 方向不明确：不拦截，尝试传递给内部控件
                else {
                    return false;
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDismissGestureAllowedForCurrentTouch) {
                    return false;
                }
                // 只有锁定水平滑动时，才传递UP/CANCEL给父类
                if (mGestureDirection == DIRECTION_HORIZONTAL) {
                    return super.onInterceptTouchEvent(ev);
                }
                return false;

            default:
                // Other actions, such as extra pointers, reach the parent class only during a
                // locked horizontal drag.
                return mDismissGestureAllowedForCurrentTouch
                        && mGestureDirection == DIRECTION_HORIZONTAL
                        && super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // A cancel during a horizontal drag closes the layout with animation rather than leaving
        // it partly open.
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                && mGestureDirection == DIRECTION_HORIZONTAL) {
            close(true);
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on each frame of the settle animation, so the threshold is checked as
        // the view slides.
        checkDismissGestureComplete();
    }

    public void setOnDismissGestureListener(
            HorizontalSwipeLayout.OnDismissGestureListener listener
    ) {
        mOnDismissGestureListener = listener;
    }

    /**
     * Disabling also cancels a pending check and closes an open layout with animation.
     */
    public void setDismissGestureEnabled(boolean enabled) {
        mDismissGestureEnabled = enabled;
        if (!enabled) {
            cancelDismissGestureCheck();
            if (!isClosed()) {
                close(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the listener and invalidates any posted guard, so nothing fires after the view is
        // detached.
        cancelDismissGestureCheck();
        mOnDismissGestureListener = null;
        super.onDetachedFromWindow();
    }

    private void scheduleSettleGuard() {
        // After 360 ms, if no newer cancel or completion has happened, it checks once more. If the
        // layout then sits closed with no dismiss, it drops the pending check.
        int generation = ++mSettleCheckGeneration;
        mMainHandler.postDelayed(() -> {
            if (generation != mSettleCheckGeneration) {
                return;
            }
            checkDismissGestureComplete();
            if (mDismissGesturePending && !mDismissRequested && isClosed()) {
                cancelDismissGestureCheck();
            }
        }, SETTLE_GUARD_DELAY_MS);
    }

    private void checkDismissGestureComplete() {
        // Fires only while a check is pending, no dismiss has been requested yet, and the main
        // view is far enough right.
        if (!mDismissGesturePending || mDismissRequested || !isMainViewOutsideScreen()) {
            return;
        }

        mDismissRequested = true;
        mDismissGesturePending = false;
        // Invalidates any guard that is already posted.
        mSettleCheckGeneration++;
        HorizontalSwipeLayout.OnDismissGestureListener listener = mOnDismissGestureListener;
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    private boolean isMainViewOutsideScreen() {
        // Child 1 is taken as the main view. With fewer than two children, or a width of 0 before
        // layout, the result is always false.
        if (getChildCount() < 2) {
            return false;
        }
        View mainView = getChildAt(1);
        if (mainView.getWidth() <= 0) {
            return false;
        }
        return mainView.getLeft() - getPaddingLeft()
                >= mainView.getWidth() * DISMISS_POSITION_RATIO;
    }

    private void cancelDismissGestureCheck() {
        mDismissGesturePending = false;
        mSettleCheckGeneration++;
    }

}
