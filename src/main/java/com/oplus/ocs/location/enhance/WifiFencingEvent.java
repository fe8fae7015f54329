/*
 * Turns a Wi-Fi fence broadcast Intent into a value object. fromIntent reads an error code, a
 * transition, a fitness score and two serialized lists from fixed extra keys, and the getters
 * return them unchanged. Missing numeric extras fall back to -1, which hasError treats as no
 * error.
 */
package com.oplus.ocs.location.enhance;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WifiFencingEvent {
    public static final String EXTRA_KEY_ERROR_CODE = "com.oplus.ocs.location.extra.wifiFence_error_code";
    public static final String EXTRA_KEY_FENCE_FITNESS = "com.oplus.ocs.location.extra.wifiFence_fitness";
    public static final String EXTRA_KEY_TRANSITION = "com.oplus.ocs.location.extra.transition";
    public static final String EXTRA_KEY_TRIGGERING_WIFIFENCES = "com.oplus.ocs.location.extra.wifiFence_list";
    public static final String EXTRA_KEY_TRIGGERING_WIFIINFOS = "com.oplus.ocs.location.extra.triggering_wifiInfos";
    public static final String TAG = "WifiFencingEvent";
    /**
     * Holds -1 when the Intent carried no error code; hasError relies on that.
     */
    public final int mErrorCode;
    public final int mWifiFenceTransition;
    public final float mWifiFenceSimilarity;
    public final List<WifiFence> mTriggeringWifiFences;
    public final List<WifiInfo> mTriggeringWifiInfos;

    /**
     * Stores both lists by reference without copying, so later changes to the caller's lists show
     * through the getters.
     */
    public WifiFencingEvent(int errorCode, int transition, float similarity, List<WifiFence> wifiFences, List<WifiInfo> wifiInfos) {
        this.mErrorCode = errorCode;
        this.mWifiFenceTransition = transition;
        this.mWifiFenceSimilarity = similarity;
        this.mTriggeringWifiFences = wifiFences;
        this.mTriggeringWifiInfos = wifiInfos;
    }

    /**
     * Returns null for a null Intent; absent extras give errorCode -1, transition -1, similarity
     * -1.0f and null lists.
     */
    public static WifiFencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        int errorCode = intent.getIntExtra(EXTRA_KEY_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_KEY_TRANSITION, -1);
        float similarity = intent.getFloatExtra(EXTRA_KEY_FENCE_FITNESS, -1.0f);
        // The cast is unchecked: a non-ArrayList extra throws ClassCastException here, while
        // element types are not checked until a caller reads an element.
        ArrayList wifiInfos = (ArrayList) intent.getSerializableExtra(EXTRA_KEY_TRIGGERING_WIFIINFOS);
        ArrayList wifiFences = (ArrayList) intent.getSerializableExtra(EXTRA_KEY_TRIGGERING_WIFIFENCES);
        String message = "fromIntent: errorCode=" + errorCode + " ,transition=" + transition + " ,fenceSimi=" + similarity + " ,wifiInfos=" + wifiInfos + " ,wifiFences=" + wifiFences;
        return new WifiFencingEvent(errorCode, transition, similarity, wifiFences, wifiInfos);
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public List<WifiFence> getTriggeringWifiFences() {
        return this.mTriggeringWifiFences;
    }

    public List<WifiInfo> getTriggeringWifiInfos() {
        return this.mTriggeringWifiInfos;
    }

    public float getWifiFenceSimilarity() {
        return this.mWifiFenceSimilarity;
    }

    public int getWifiFenceTransition() {
        return this.mWifiFenceTransition;
    }

    /**
     * True for any code except -1, so an Intent without the error extra reports no error.
     */
    public boolean hasError() {
        return this.mErrorCode != -1;
    }
}
