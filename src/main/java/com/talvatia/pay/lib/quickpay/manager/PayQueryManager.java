/*
 * Polls the server for a payment's final status and hands the result to an OnPayQueryListener.
 * doQuery resets the counter, sends the first query and starts the PayQueryTimerManager countdown.
 * Each answer that is still undecided (empty or "0" status) schedules another refreshOrderStatus
 * on a background HandlerThread after updateTimeSpace, until MAX_QUERY_TIME queries have run. A
 * decided status, the last allowed query or the end of the countdown calls stopQuery and builds
 * the listener's result. isStartQuery and isQuerying gate every refresh and are touched from the
 * caller's thread, the handler thread and the timer thread.
 */
package com.talvatia.pay.lib.quickpay.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.AllPayHelp;
import com.talvatia.pay.utils.LogUtils;

/**
 * 支付结果轮询查询，查到最终结果或达到最大次数/超时后回调上游
 */
public class PayQueryManager {
    private static final String TAG = PayQueryManager.class.getSimpleName();
    private static PayQueryManager instance;

    /**
     * Set in doQuery and cleared in stopQuery; while false, refreshOrderStatus returns without
     * querying, so queued refreshes after a stop do nothing.
     */
    private boolean isStartQuery = false;//判断是否已经点了支付按钮，做去重或者丢弃防止查询多次的判断
    private long updateTimeSpace = UPDATE_SECOND;//两次查询间隔，默认 200 毫秒

    private Handler handler;
    /**
     * True from the moment a request is sent until its callback either schedules the next poll or
     * stops, so a second refresh cannot start an overlapping request.
     */
    private boolean isQuerying = false;
    /**
     * Reset to 0 in doQuery and incremented just before each request, so it is 1 during the first
     * query.
     */
    private int queryTime = 0;//查询次数
    private static final int MSG_REFRESH_STATUS = 0;
    private static final long UPDATE_SECOND = 200;
    /**
     * Static and overwritten by every startQuery call; compared with queryTime after each answer
     * to decide whether to poll again.
     */
    private static long MAX_QUERY_TIME = 3;//最大查询次数

    private OnPayQueryListener onPayQueryListener;

    /**
     * The handler runs on its own started HandlerThread, so delayed refreshes and their work stay
     * off the main thread; stopQuery only removes messages and leaves the thread running.
     */
    private PayQueryManager() {
        //防止阻塞主线程
        HandlerThread handlerThread = new HandlerThread("payStatus");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH_STATUS) {
                    refreshOrderStatus();
                }
                return false;
            }
        });
    }

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create two
     * handler threads.
     */
    public synchronized static PayQueryManager getInstance() {
        if (instance == null) {
            instance = new PayQueryManager();
        }
        return instance;
    }

    /**
     * Only affects delays scheduled after this call; a refresh already queued keeps its old delay.
     */
    public void setUpdateTimeSpace(long updateTimeSpace) {
        this.updateTimeSpace = updateTimeSpace;
    }

    public void setOnPayQueryListener(OnPayQueryListener onPayQueryListener) {
        this.onPayQueryListener = onPayQueryListener;
    }

    /**
     * 配置最大查询次数后开始查询
     *
     * @param QUERY_TIME 最大查询次数
     */
    public void startQuery(long QUERY_TIME) {
        // With 0 or 1 the first answer is always treated as final, because queryTime is already 1
        // when it is compared.
        MAX_QUERY_TIME = QUERY_TIME;
        doQuery();
    }

    /**
     * 以默认最大查询次数 3 开始查询
     */
    public void startQuery() {
        MAX_QUERY_TIME = 3;
        doQuery();
    }


    /**
     * 开始查询
     */
    private void doQuery() {
        LogUtils.i(TAG + " 开始查询");
        LogUtils.i(TAG + " 最大查询次数：" + MAX_QUERY_TIME);
        isStartQuery = true;
        queryTime = 0;
        // The first request goes out immediately; later ones come from the handler messages
        // scheduled in queryOrder.
        refreshOrderStatus();

        //启动定时器操作 UI 展示
        PayQueryTimerManager.getInstance().startTimer();
        // The countdown is an overall deadline independent of the poll count: when it ends, the
        // listener gets code "3" with an AllQueryRes built from the local pay model and isNetData
        // false.
        PayQueryTimerManager.getInstance().setTimerCallback(new PayQueryTimerManager.TimerCallback() {
            @Override
            public void timerFinish() {
                LogUtils.i(TAG + " 超过最大时间还没有获取到界面，给调用者友好反馈");
                stopQuery();

                if (onPayQueryListener != null) {
                    AllQueryRes allQueryRes = new AllQueryRes();
                    allQueryRes.isNetData = false;
                    FUPayParamModel payModel = FUPayManager.getInstance().getPayModel();
                    allQueryRes.order_id = payModel.orderId;
                    allQueryRes.order_amt = payModel.orderAmt + "";
                    allQueryRes.mchnt_cd = payModel.mchntCd;

                    onPayQueryListener.onQueryResult(false, "3", "请查询支付结果", allQueryRes);
                }
            }

            @Override
            public void timerProgress(int time) {
                if (onPayQueryListener != null) {
                    onPayQueryListener.progress(time);
                }
            }
        });
    }

    /**
     * Also called from the timer thread when the countdown ends; repeat calls are harmless because
     * the timer cancel checks for null and removing absent messages does nothing.
     */
    public void stopQuery() {
        LogUtils.i(TAG + " 停止查询");
        isStartQuery = false;
        isQuerying = false;
        removeRefresh();
        //取消定时器
        PayQueryTimerManager.getInstance().cancelTimer();
    }


    public void refreshOrderStatus() {
        if (!isStartQuery) {
            LogUtils.i(TAG + " 已经发起查询了，本次操作丢弃");
            return;
        }

        if (isQuerying) {
            LogUtils.i(TAG + " 正在查询中，本次操作丢弃");
            return;
        }

        isQuerying = true;
        // Drops any pending delayed refresh so a direct call does not leave a duplicate poll
        // queued behind it.
        removeRefresh();
        queryTime++;
        queryOrder();
    }

    private void queryOrder() {
        LogUtils.i(TAG + " 当前查询次数：" + queryTime);
        FUPayParamModel payModel = FUPayManager.getInstance().getPayModel();

        DataManager.getInstance().doAllQuery(payModel, new OnDataListener<AllQueryRes>() {
            public void callBack(HttpStatus<AllQueryRes> d) {
                boolean isSuccess = false;
                String resultSt = "";
                // Defaults describe a failed request or one with no body: code "3", empty status,
                // not successful; a received answer switches the code to "1", and status "1" to
                // "8000".
                String resultCode = "3";
                String resultMsg = "请查询支付结果";

                AllQueryRes allQueryRes = null;
                if (d.success && d.obj != null) {
                    resultCode = "1";
                    try {
                        allQueryRes = d.obj;
                        allQueryRes.isNetData = true;
                        resultSt = allQueryRes.order_st;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status "1" is the only success; any other status gets its message from
                    // AllPayHelp, and an empty status keeps the default text.
                    if ("1".equals(resultSt)) {
                        isSuccess = true;
                        resultCode = "8000";
                        resultMsg = "支付成功";
                    } else {
                        resultMsg = AllPayHelp.getAllQueryOrderStDes(resultSt);
                    }
                }

                //1、获取到的客户端状态不成功
                //2、或者上游未返回明确状态，需查询
                //继续查
                if (!isSuccess && (TextUtils.isEmpty(resultSt) || "0".equals(resultSt))
                        && (queryTime < MAX_QUERY_TIME)) {

                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, updateTimeSpace);
                    }
                    // Cleared only after the next message is queued; if it stayed true,
                    // refreshOrderStatus would drop that message and polling would stall.
                    isQuerying = false;

                } else {
                    //查到最终支付结果了，组件显示
                    LogUtils.i(TAG + " 查询结果-suc：" + isSuccess);
                    LogUtils.i(TAG + " 查询结果-code：" + resultCode);
                    LogUtils.i(TAG + " 查询结果-msg：" + resultMsg);
                    //取消定时器
                    PayQueryTimerManager.getInstance().cancelTimer();

                    //查询到支付结果，停止查询
                    stopQuery();

                    //回调上游
                    if (onPayQueryListener != null) {
                        //没有网络查询结果时，用本地订单信息构造结果
                        if (allQueryRes == null) {
                            // Reached when the last request failed or returned no body, so the
                            // listener still gets the order id, amount and merchant code from the
                            // local pay model.
                            allQueryRes = new AllQueryRes();
                            allQueryRes.isNetData = false;
                            FUPayParamModel payModel = FUPayManager.getInstance().getPayModel();
                            allQueryRes.order_id = payModel.orderId;
                            allQueryRes.order_amt = payModel.orderAmt + "";
                            allQueryRes.mchnt_cd = payModel.mchntCd;
                        }

                        onPayQueryListener.onQueryResult(isSuccess, resultCode, resultMsg, allQueryRes);
                    }
                }
            }
        });
    }


    private void removeRefresh() {
        try {
            handler.removeMessages(MSG_REFRESH_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onQueryResult is called from the final branch of a poll or from the countdown deadline;
     * progress is called on each countdown tick with values from 10 down to 0.
     */
    public interface OnPayQueryListener {

        /**
         * @param isSuc    是否支付成功
         * @param code     回调码
         * @param message  回调消息
         * @param allQueryRes 查询结果模型
         */
        void onQueryResult(boolean isSuc, String code, String message, AllQueryRes allQueryRes);

        /**
         * @param time 进度 10 - 0
         */
        void progress(int time);
    }
}
