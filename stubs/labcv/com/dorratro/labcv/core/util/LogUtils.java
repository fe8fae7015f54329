// Stand-in for the effects SDK's log helper.
package com.dorratro.labcv.core.util;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("labcv", msg);
    }
}
