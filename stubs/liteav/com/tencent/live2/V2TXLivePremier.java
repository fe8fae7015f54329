// Stand-in for the Tencent LiteAV SDK (not served here in a version with the members the app calls): the
// players and pushers decode, capture and send nothing; they keep their settings and report the events
// the callers wait for. The licence given to setLicence is kept and stays in force: it is never
// verified here, and the observer is told so.
package com.tencent.live2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class V2TXLivePremier {
    /** Licence result reported by this stand-in: not verified. */
    private static final int LICENCE_NOT_VERIFIED = -1;

    private static String licenceUrl;
    private static String licenceKey;
    private static V2TXLivePremierObserver observer;

    public abstract static class V2TXLivePremierObserver {
        public void onLicenceLoaded(int result, String reason) {
        }

        public void onLog(int level, String log) {
        }
    }

    public static void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
        notifyLicence();
    }

    public static void setObserver(V2TXLivePremierObserver premierObserver) {
        observer = premierObserver;
        notifyLicence();
    }

    private static void notifyLicence() {
        V2TXLivePremierObserver target = observer;
        if (target == null || licenceUrl == null) return;
        new Handler(Looper.getMainLooper()).post(() -> target.onLicenceLoaded(LICENCE_NOT_VERIFIED,
                "licence not verified: no licence service is available"));
    }
}
