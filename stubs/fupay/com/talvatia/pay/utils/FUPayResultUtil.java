// Stand-in for the FUPay SDK's result helper: one order query round through the project's PayQueryManager.
package com.talvatia.pay.utils;

import android.app.Activity;

import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;

public class FUPayResultUtil {
    public static void queryOnceNetResult(Activity activity, PayQueryManager.OnPayQueryListener listener) {
        PayQueryManager manager = PayQueryManager.getInstance();
        manager.setOnPayQueryListener(listener);
        manager.startQuery(1);
    }
}
