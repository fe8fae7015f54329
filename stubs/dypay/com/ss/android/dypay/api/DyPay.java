// Stand-in for the Douyin pay SDK. No Douyin cashier is reachable here: pay() takes no payment and reports back at
// once with an empty result (the caller then asks its server, which finds the order unpaid).
package com.ss.android.dypay.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DyPay {
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private final Context context;

    public DyPay(Context context) {
        this.context = context;
    }

    public static boolean isDypayAppUsable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(DOUYIN_PACKAGE) != null;
    }

    public void pay(Map<String, String> request, IDyPayResultCallback callback, boolean isLaunchToDouyinApp) {
        callback.onResult(new HashMap<>());
    }
}
