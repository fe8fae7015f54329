// Stand-in for TUIKit (TUICore), written from the app's calls.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;

public class TUILogin {
    /** No calling or recording scene is ever entered by the app. */
    private static int currentBusinessScene;

    public static Context getAppContext() {
        return TUIConfig.getAppContext();
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public static int getCurrentBusinessScene() {
        return currentBusinessScene;
    }
}
