// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;

import com.tencent.qcloud.tuicore.TUIConfig;

public class PermissionHelper {
    public static final int PERMISSION_MICROPHONE = 1;
    public static final int PERMISSION_CAMERA = 2;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** Reports whether the app holds the permission; without it the system asks the user over the screen on top. */
    public static void requestPermission(int type, PermissionCallback callback) {
        String permission = type == PERMISSION_CAMERA ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO;
        boolean granted = ContextCompat.checkSelfPermission(TUIConfig.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
        Activity top = ActivityUtils.getTopActivity();
        if (!granted && top != null) {
            ActivityCompat.requestPermissions(top, new String[] {permission}, type);
        }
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
