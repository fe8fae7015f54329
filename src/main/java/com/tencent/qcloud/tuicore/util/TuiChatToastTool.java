/*
 * Shows short toasts through ToastUtils at the centre, top or bottom of the screen, each with a
 * dark background and white text, and drops a repeat of the message that is currently marked as
 * showing. Every show goes through showIfNotDuplicate, which posts to the main looper, so the
 * shared fields showingMessage and clearTask are only read and written on the main thread. It
 * records the message, schedules clearTask to forget it 2000 ms later, then runs the ShowBlock
 * that builds the toast. cancel hides the toast and resets that state. Centre toasts go to the
 * ToastUtil delegate first and reach the fallback only when no delegate takes them.
 */
package com.tencent.qcloud.tuicore.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Toast 工具类
 * 使用 ToastUtils 实现，支持三档位置控制：中间、顶部、底部
 * 同样的消息在 2000ms 内只会出现一次
 */
public class TuiChatToastTool {

    private static final long SHOW_DURATION_MS = 2000;
    /**
     * Bound to the main looper, so every runnable that touches showingMessage or clearTask runs on
     * one thread, in the order it was posted, without locking.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Message treated as on screen, or null when none is. It is reset by clearTask or by cancel.
     */
    private static String showingMessage;
    /**
     * Pending reset of showingMessage. Each new show removes the previous one before posting its
     * own, so at most one is queued.
     */
    private static Runnable clearTask;

    private interface ShowBlock {
        void onShow(String message);
    }

    /**
     * A null or empty message returns before anything is posted. The duplicate check runs inside
     * the posted runnable, so calls from several threads are compared in posting order. Example:
     * "Saved" at 0 ms shows and clears at 2000 ms, a second "Saved" at 1500 ms is dropped, and one
     * at 2500 ms shows again. If "Error" shows at 1000 ms, the "Saved" reset is removed and
     * showingMessage becomes "Error", so "Saved" at 1500 ms shows.
     */
    private static void showIfNotDuplicate(final String message, final ShowBlock showBlock) {
        if (message == null || message.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message.equals(showingMessage)) {
                    return;
                }
                showingMessage = message;
                if (clearTask != null) {
                    mainHandler.removeCallbacks(clearTask);
                }
                clearTask = new Runnable() {
                    @Override
                    public void run() {
                        // Only clears the message this task was made for, so it never wipes a
                        // newer message.
                        if (message.equals(showingMessage)) {
                            showingMessage = null;
                        }
                    }
                };
                mainHandler.postDelayed(clearTask, SHOW_DURATION_MS);
                // Runs after the state update, on the main thread, so ShowBlock implementations
                // can build views directly.
                showBlock.onShow(message);
            }
        });
    }

    private TuiChatToastTool() {
    }

    /**
     * 取消当前展示的 Toast，并清空去重状态
     */
    public static void cancel() {
        // Posted rather than run inline, so it is queued behind shows that were posted earlier and
        // cannot be undone by them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.cancel();
                clearShowingState();
            }
        });
    }

    private static void clearShowingState() {
        if (clearTask != null) {
            mainHandler.removeCallbacks(clearTask);
        }
        clearTask = null;
        showingMessage = null;
    }

    /**
     * 显示居中 Toast（优先交给已注册的 delegate，否则使用黑色背景）
     * @param message 显示内容
     */
    public static void setCenterToast(String message) {
        // A true result means a registered delegate handled the message, and no de-duplication
        // happens here.
        if (ToastUtil.dispatchCenterToastToDelegate(message)) {
            return;
        }
        showCenterToastFallback(message);
    }

    /** 未注册 delegate 时的默认黑色背景居中提示（包内可调用） */
    static void showCenterToastFallback(final String message) {
        showIfNotDuplicate(message, new ShowBlock() {
            @Override
            public void onShow(String msg) {
                ToastUtils.make()
                        .setGravity(Gravity.CENTER, 0, 0)
                        .setBgColor(Color.parseColor("#1C1C1E"))  // 黑色背景
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .show(msg);
            }
        });
    }

    /**
     * 显示顶部 Toast
     * @param message 显示内容
     */
    public static void setTopToast(String message) {
        showIfNotDuplicate(message, new ShowBlock() {
            @Override
            public void onShow(String msg) {
                // Gravity TOP with a y offset of 300 pixels down from the top edge.
                ToastUtils.make()
                        .setGravity(Gravity.TOP, 0, 300)
                        .setBgColor(Color.parseColor("#1C1C1E"))
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .show(msg);
            }
        });
    }

    /**
     * 显示底部 Toast
     * 默认偏移值：导航栏高度 + 100dp
     * @param message 显示内容
     */
    public static void setBottomToast(String message) {
        showIfNotDuplicate(message, new ShowBlock() {
            @Override
            public void onShow(String msg) {
                ToastUtils toastUtils = ToastUtils.make();
                // Passing 0 selects the computed default offset of navigation bar height plus
                // 100dp.
                setBottomGravity(0, toastUtils);
                toastUtils.setBgColor(Color.parseColor("#1C1C1E"))
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .show(msg);
            }
        });
    }

    /**
     * 设置底部 Toast 的重力和位置
     * @param customOffset 自定义偏移值，为0时使用默认偏移值：导航栏高度 + 100dp
     * @param toastUtils ToastUtils 实例
     */
    public static void setBottomGravity(int customOffset, ToastUtils toastUtils) {
        if (customOffset == 0) {
            int defaultOffset = calculateDefaultBottomOffset();
            toastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, defaultOffset);
        } else {
            toastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, customOffset);
        }
    }

    /**
     * 计算默认的底部偏移值：导航栏高度 + 100dp
     */
    private static int calculateDefaultBottomOffset() {
        // 100dp is converted with the app's display metrics, and the float result is truncated by
        // the int cast. Example: at density 2.75, 100dp becomes 275 px. With a 126 px navigation
        // bar the offset is 401 px.
        android.content.res.Resources resources = Utils.getApp().getResources();
        
        int navigationBarHeight = getNavigationBarHeight();
        int regionCenter = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            100,
            resources.getDisplayMetrics()
        );
        
        return navigationBarHeight + regionCenter;
    }

    /**
     * 获取导航栏高度
     */
    private static int getNavigationBarHeight() {
        android.content.res.Resources resources = Utils.getApp().getResources();
        // Looks up the framework dimension resource by name and returns 0 when it does not exist.
        // It reads the resource value only and does not check whether a navigation bar is
        // currently visible.
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
