/*
 * Runs a one-second countdown on a java.util.Timer and reports each step and its end through a
 * TimerCallback. startTimer replaces any running timer and restarts count at COUNT_MAX; the first
 * tick comes 100 ms later. Ticks decrement count and report it, so progress values run 10 down to
 * 0, and the tick after reaching 0 cancels the timer and calls timerFinish, about 11.1 seconds
 * after the start. Callbacks run on the Timer's own thread.
 */
package com.talvatia.pay.lib.quickpay.manager;

import com.talvatia.pay.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PayQueryTimerManager {

    private static final String TAG = PayQueryTimerManager.class.getSimpleName();

    private static PayQueryTimerManager payQueryTimerManager;

    private Timer timer;

    private TimerCallback timerCallback;

    private PayQueryTimerManager(){

    }

    public static final int COUNT_MAX = 11;

    /**
     * Static and shared across restarts; startTimer resets it before scheduling, and only the
     * timer task changes it after that.
     */
    static int count = COUNT_MAX;

    public synchronized static PayQueryTimerManager getInstance(){
        if (payQueryTimerManager == null){
            payQueryTimerManager = new PayQueryTimerManager();
        }

        return payQueryTimerManager;
    }

    public void setTimerCallback(TimerCallback timerCallback){
        this.timerCallback = timerCallback;
    }

    /**
     * 开启定时器
     */
    public void startTimer() {
        LogUtils.e(TAG + " 开启定时器");

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        count = COUNT_MAX;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count != 0) {
                    count--;
                    if (timerCallback != null) {
                        timerCallback.timerProgress(count);
                    }
                } else {
                    //取消定时器
                    cancelTimer();
                    LogUtils.e(TAG + " 定时器计时结束,通知查询界面展示结果");

                    if (timerCallback != null){
                        timerCallback.timerFinish();
                    }
                }
            }
        }, 100, 1000);
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        LogUtils.e(TAG + " 取消定时器");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface TimerCallback {

        /**
         * 倒计时完成
         */
        void timerFinish();

        /**
         * 倒计时进度 [10, 0]
         */
        void timerProgress(int progress);

    }

}
