// Stand-in for the FUPay SDK's log helper.
package com.talvatia.pay.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "FUPay";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
