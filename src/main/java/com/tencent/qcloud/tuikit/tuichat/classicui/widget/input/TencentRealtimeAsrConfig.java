package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.text.TextUtils;

/**
 * Static holder for the credentials and options of a realtime speech recognition client, and it
 * cannot be instantiated. The values start at fixed defaults. setup replaces the three
 * credentials, and isReady tells callers whether usable ones were given.
 */
public class TencentRealtimeAsrConfig {
    private static String appId = "YOUR_APP_ID";
    private static String secretId = "YOUR_SECRET_ID";
    private static String secretKey = "YOUR_SECRET_KEY";
    private static int projectId = 0;
    private static String engineModelType = "16k_zh";

    private TencentRealtimeAsrConfig() {
    }

    public static void setup(int appId, String secretId, String secretKey) {
        // Stores the numeric id as decimal text, so 42 becomes "42".
        setup(String.valueOf(appId), secretId, secretKey);
    }

    public static void setup(String appId, String secretId, String secretKey) {
        // A null becomes "", so the getters never return null and isReady reports false for it.
        TencentRealtimeAsrConfig.appId = appId != null ? appId : "";
        TencentRealtimeAsrConfig.secretId = secretId != null ? secretId : "";
        TencentRealtimeAsrConfig.secretKey = secretKey != null ? secretKey : "";
    }

    public static void setProjectId(int projectId) {
        TencentRealtimeAsrConfig.projectId = projectId;
    }

    public static void setEngineModelType(String engineModelType) {
        // A null or empty value is ignored, which keeps the previous model type ("16k_zh" at
        // first).
        if (!TextUtils.isEmpty(engineModelType)) {
            TencentRealtimeAsrConfig.engineModelType = engineModelType;
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static int getAppIdInt() {
        try {
            // A non-numeric id, including the initial default, yields 0 instead of throwing.
            return Integer.parseInt(appId);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getSecretId() {
        return secretId;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static int getProjectId() {
        return projectId;
    }

    public static String getEngineModelType() {
        return engineModelType;
    }

    public static boolean isReady() {
        // True only when all three credentials are non-empty and none still equals its initial
        // default.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretId) && !TextUtils.isEmpty(secretKey)
                && !"YOUR_APP_ID".equals(appId) && !"YOUR_SECRET_ID".equals(secretId) && !"YOUR_SECRET_KEY".equals(secretKey);
    }
}
