// Stand-in for TUIKit (TUICore), written from the app's calls.
package com.tencent.qcloud.tuicore;

import android.app.Application;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.io.File;

public class TUIConfig {
    private static Context appContext;
    private static String selfNickName;
    private static String selfFaceUrl;

    static {
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                selfNickName = info.getNickName();
                selfFaceUrl = info.getFaceUrl();
            }
        });
    }

    /**
     * The application of this process (TUIKit is started by its host, not by the app's code); read each time, as a
     * test host makes a new application per test.
     */
    public static synchronized Context getAppContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application instanceof Application) {
                appContext = (Application) application;
            }
        } catch (ReflectiveOperationException ignored) {
            // no application yet
        }
        return appContext;
    }

    public static int getDefaultAvatarImage() {
        return com.tencent.qcloud.tuikit.timcommon.R.drawable.core_default_user_icon_light;
    }

    public static int getDefaultGroupAvatarImage() {
        return com.tencent.qcloud.tuikit.timcommon.R.drawable.core_default_user_icon_light;
    }

    public static String getImageBaseDir() {
        return dir("image");
    }

    public static String getRecordDir() {
        return dir("record");
    }

    private static String dir(String name) {
        File dir = new File(getAppContext().getFilesDir(), "tuikit/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getSelfNickName() {
        return selfNickName;
    }

    public static String getSelfFaceUrl() {
        return selfFaceUrl;
    }

    public static boolean isEnableGroupGridAvatar() {
        return true;
    }

    /** Conversation lists show the do-not-disturb icon only once the mute state is confirmed. */
    public static boolean isPreferConfirmedDisturbIcon() {
        return true;
    }
}
