// Stand-in for the effects SDK's licence helper. There is no licence verifier here: every licence, file or online,
// is refused, so the effect engine never starts.
package com.dorratro.labcv.core.license;

import android.content.Context;

import com.dorratro.labcv.core.Config;
import com.dorratro.labcv.core.util.LogUtils;

public class EffectLicenseHelper {
    public static final int ERROR_LICENSE_REFUSED = -1;

    private static EffectLicenseHelper instance;
    private static volatile String licensePath = "";
    private static volatile boolean onlineModel;

    public static synchronized EffectLicenseHelper getInstance(Context context) {
        if (instance == null) instance = new EffectLicenseHelper();
        return instance;
    }

    public static void setBeautyLicense(String path) {
        licensePath = path;
    }

    public static void Online_or_offline_model(Context context) {
        onlineModel = Config.IS_ONLINE_MODEL;
    }

    /** 0 would mean a valid licence; this stand-in always answers ERROR_LICENSE_REFUSED. */
    public int checkLicense() {
        LogUtils.e("licence refused (" + (onlineModel ? "online" : "file " + licensePath) + ")");
        return ERROR_LICENSE_REFUSED;
    }
}
