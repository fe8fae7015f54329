/*
 * Counts down a whole number of seconds on a Handler, calling onTick with the seconds left about
 * once a second and onFinish when the time left drops below zero. start() records an end time in
 * whole seconds of elapsedRealtime and posts the first message. Each handled message works out the
 * time left again and posts itself one second later. cancel() sets a flag and removes pending
 * messages; both methods and the handler lock on the instance.
 */
package com.welratix.mingqu.tool.time;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 计时器
 */
public abstract class CountDownTime {

    /**
     * 总共计时时间
     */
    private final long mSecondsInFuture;

    //倒计时间提醒，每隔一秒提醒一次
    private static final int MSG = 1;
    /**
     * 停掉计时器的时间
     */
    private long mStopTimeInFuture;

    /**
     * 停止计时器
     */
    private boolean mCancelled = false;

    public CountDownTime(long seconds) {
        mSecondsInFuture = seconds;
    }

    /**
     * 停止计时
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * 开始计时
     */
    public final synchronized CountDownTime start() {
        // Clearing the flag lets a cancelled timer start again. A zero or negative duration calls
        // onFinish at once, on the caller's thread, with no tick.
        mCancelled = false;
        //如果计时时间不大于0，直接完成
        if (mSecondsInFuture <= 0) {
            onFinish();
            return this;
        }
        //修改停止计时器的时间
        mStopTimeInFuture = (SystemClock.elapsedRealtime() / 1000) + mSecondsInFuture;
        //使用handler，开启计时
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * 回调接口，计时计时间提醒，每隔一秒(ticker)提醒一次
     *
     * @param secondsUntilFinished 剩余时间
     */
    public abstract void onTick(long secondsUntilFinished);

    /**
     * 回调接口，完成计时
     */
    public abstract void onFinish();

    /**
     * The Handler is built with the no-argument constructor, so messages run on the looper of the
     * thread that creates this object.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTime.this) {
                if (mCancelled) { // 如果已停止
                    return;
                }
                //剩余时间
                final long secondsLeft = mStopTimeInFuture - (SystemClock.elapsedRealtime() / 1000);
                // Example: 3 seconds started at elapsed second 100 give an end of 103. Ticks
                // report 3, 2, 1 and 0, and second 104 gives -1 and onFinish. Because seconds are
                // truncated, the first interval can be shorter than one second.
                if (secondsLeft < 0) { // 如果剩余时间<0，完成此次计时
                    onFinish();
                } else {
                    onTick(secondsLeft);
                    // Only the tick branch reschedules, so the loop stops after onFinish or when
                    // cancel removes the pending message.
                    sendMessageDelayed(obtainMessage(MSG), 1000);
                }
            }
        }
    };

}
