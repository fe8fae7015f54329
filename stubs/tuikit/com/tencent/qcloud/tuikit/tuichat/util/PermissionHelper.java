// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.TUIConfig;

public class PermissionHelper {
    public static final int PERMISSION_MICROPHONE = 1;
    public static final int PERMISSION_CAMERA = 2;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** Reports whether the app holds the permission; the app asks the user through its own permission screens. */
    public static void requestPermission(int type, PermissionCallback callback) {
        String permission = type == PERMISSION_CAMERA ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO;
        boolean granted = ContextCompat.checkSelfPermission(TUIConfig.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
