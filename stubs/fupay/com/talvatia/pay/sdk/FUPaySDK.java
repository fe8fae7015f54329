// Stand-in for the FUPay SDK entry point. No FUPay service is reachable here, so no order is placed and no payment
// app is opened: the outcome comes from the order query (the project's PayQueryManager), which finds it unpaid.
package com.talvatia.pay.sdk;

import android.app.Activity;

import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.utils.FUPayResultUtil;

public class FUPaySDK {
    public static void initWXApi(String wxAppId) {
        FUPayManager.getInstance().wxAppId = wxAppId;
    }

    public static void setPayEnvType(EnvType envType) {
        FUPayManager.getInstance().envType = envType;
    }

    public static void setShowFUResultView(boolean show) {
        FUPayManager.getInstance().showFUResultView = show;
    }

    public static void startPayType(Activity activity, FUPayType payType, FUPayParamModel model, FUPayCallBack callBack) {
        FUPayManager manager = FUPayManager.getInstance();
        manager.payModel = model;
        manager.setFUPayCallBack(callBack);
        FUPayResultUtil.queryOnceNetResult(activity, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void onQueryResult(boolean isSuc, String code, String message, AllQueryRes allQueryRes) {
                FUPayCallBack current = manager.getFUPayCallBack();
                if (current == null) return;
                manager.setFUPayCallBack(null);
                current.payResultCallBack(isSuc, message, code);
            }

            @Override
            public void progress(int time) {
            }
        });
    }
}
