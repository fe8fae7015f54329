/*
 * Pays through the DyPay SDK using signed order fields taken from the server's pay response, then
 * asks the server for the order result once the SDK returns. The SDK's own result map is not read;
 * the outcome comes only from that query. A success or an undecided result without a result screen
 * goes to the shared FUPayCallBack, which is then cleared; otherwise PayResultActivity is opened
 * with the query result.
 */
package com.talvatia.pay.pay.payimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.bank.activity.PayResultActivity;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.sdk.FUPayCallBack;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.api.IDyPayResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 抖音支付
 */
public class DouyinPay implements BaseFUPay {

    @Override
    public String bankCode() {
        return "DouYinPay";
    }

    @Override
    public boolean isInstallBankApp(Context context) {
        // Always true here; whether the payment app can actually be used is checked inside pay
        // with DyPay.isDypayAppUsable.
        return true;
    }

    @Override
    public void pay(Activity context, FUPayParamModel model, AllPayRes allPayRes, FUPayCallBack fuPayCallBack) {
        try {
            if (DyPay.isDypayAppUsable(context)){
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("appid", allPayRes.getOrderJsonKeyValue("appid"));
                requestMap.put("partnerid", allPayRes.getOrderJsonKeyValue("partnerid"));
                requestMap.put("prepayid", allPayRes.getOrderJsonKeyValue("prepayid"));
                // The SDK's "package" entry is filled from the order JSON's "signpackage" field,
                // not a field named "package".
                requestMap.put("package", allPayRes.getOrderJsonKeyValue("signpackage"));
                requestMap.put("noncestr", allPayRes.getOrderJsonKeyValue("noncestr"));
                requestMap.put("timestamp", allPayRes.getOrderJsonKeyValue("timestamp"));
                requestMap.put("sign", allPayRes.getOrderJsonKeyValue("sign"));
                DyPay dypay = new DyPay(context);
                dypay.pay(requestMap, new IDyPayResultCallback() {
                                                @Override
                                                public void onResult(Map<String, String> resultMap) {
                                                    //支付返回后查询订单结果
                                                    requestOrderResult(context);
                                                }
                                            }
                        , true);

            }else {
                if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                    FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false,
                            "发生异常或未安装抖音APP", "1");
                    // Clearing the shared callback after reporting keeps the same callback from
                    // being fired a second time for this payment.
                    FUPayManager.getInstance().setFUPayCallBack(null);// 资源释放
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void requestOrderResult(Activity act) {
        // The listener's progress method is empty, so no countdown is shown for this payment
        // method.
        FUPayResultUtil.queryOnceNetResult(act, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void onQueryResult(boolean isSuc, String code, String message, AllQueryRes allQueryRes) {

                //给上游反馈，
                if (isSuc) {
                    if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                        FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(true, "支付成功", "8000");
                        FUPayManager.getInstance().setFUPayCallBack(null);// 资源释放
                    }

                    ActivityManager.getInstance().finishFUActivity();

                } else {
                    // The result screen is used only when a pay model exists and the result view
                    // is enabled; on this path the upstream callback is not called here and stays
                    // set.
                    if (FUPayManager.getInstance().getPayModel() != null && FUPayManager.getInstance().isShowFUResultView()) {

                        Intent intentT = new Intent();

                        intentT.setClass(act, PayResultActivity.class)
                                .putExtra("isSuccess", isSuc)
                                .putExtra("msg", message)
                                .putExtra("code", code)
                                .putExtra("allQueryRes", allQueryRes);
                        act.startActivity(intentT);

                    } else {
                        if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                            // Without a result screen, a non-success is reported upstream as "3"
                            // with a prompt to check the payment result, not as a definite
                            // failure.
                            FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "请查询支付结果", "3");
                            FUPayManager.getInstance().setFUPayCallBack(null);// 资源释放
                        }
                        ActivityManager.getInstance().finishFUActivity();
                    }
                }
            }

            @Override
            public void progress(int time) {

            }
        });
    }

}
