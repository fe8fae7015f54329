/*
 * Exposes location-settings and Wi-Fi operations as asynchronous tasks. Each method creates a
 * fresh TaskImpl and returns it at once, having either failed it on the spot or handed it to
 * unitInterface on the LocationClient. Both constructors build a SettingsClientImpl over the
 * application context, and every call reads that object's client and context.
 */
package com.oplus.ocs.location;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskImpl;

public class SettingsClient {
    public final Context mContext;

    public SettingsClientImpl mSettingsClientImpl;

    public SettingsClient(Activity activity) {
        mContext = activity.getApplicationContext();
        mSettingsClientImpl = new SettingsClientImpl(mContext);
    }

    public SettingsClient(Context context) {
        mContext = context.getApplicationContext();
        mSettingsClientImpl = new SettingsClientImpl(mContext);
    }

    /**
     * Checks run in a fixed order: missing location permission fails the task with
     * SecurityException before a null request is looked at. So a caller without permission who
     * also passes null sees SecurityException, not IllegalArgumentException. The request object is
     * never passed on; only whether it is null matters here.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        String message = "checkLocationSettings pkgname=" + mContext.getPackageName();
        SettingsClientImpl settingsClientImpl = this.mSettingsClientImpl;
        TaskImpl<LocationSettingsResponse> taskImpl = new TaskImpl<>();
        if (!PermissionChecker.hasLocationPermission(settingsClientImpl.context)) {
            taskImpl.setException(new SecurityException("The lack of location permission"));
            return taskImpl;
        }
        if (locationSettingsRequest == null) {
            taskImpl.setException(new IllegalArgumentException("Input is null"));
            return taskImpl;
        }
        LocationClient client = settingsClientImpl.client;
        // When unitInterface is null, isAvailable sets an exception on this same task and returns
        // false, so the returned task already holds that failure; otherwise the task is handed on.
        if (client.isAvailable(taskImpl)) {
            client.unitInterface.checkLocationSettings(taskImpl);
        }
        return taskImpl;
    }

    /**
     * Unlike checkLocationSettings, this method and the ones below perform no permission or null
     * check; a null bundle or string goes straight to unitInterface.
     */
    public Task<Boolean> isSupportWifiSpecialScan() {
        SettingsClientImpl settingsClientImpl = this.mSettingsClientImpl;
        TaskImpl<Boolean> taskImpl = new TaskImpl<>();
        LocationClient client = settingsClientImpl.client;
        if (client.isAvailable(taskImpl)) {
            client.unitInterface.isSupportWifiSpecialScan(taskImpl);
        }
        return taskImpl;
    }

    public Task<Void> recordError(String str, int errorCode) {
        String message = "recordError errorCode=" + errorCode;
        SettingsClientImpl settingsClientImpl = this.mSettingsClientImpl;
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        LocationClient client = settingsClientImpl.client;
        if (client.isAvailable(taskImpl)) {
            client.unitInterface.recordError(str, errorCode, taskImpl);
        }
        return taskImpl;
    }

    public Task<Bundle> sendMapStatus(Bundle bundle) {
        SettingsClientImpl settingsClientImpl = this.mSettingsClientImpl;
        TaskImpl<Bundle> taskImpl = new TaskImpl<>();
        LocationClient client = settingsClientImpl.client;
        if (client.isAvailable(taskImpl)) {
            client.unitInterface.sendMapStatus(bundle, taskImpl);
        }
        return taskImpl;
    }

    public Task<Integer> startWifiScan(String packageName) {
        String message = "startWifiScan pkgname=" + String.valueOf(packageName);
        SettingsClientImpl settingsClientImpl = this.mSettingsClientImpl;
        TaskImpl<Integer> taskImpl = new TaskImpl<>();
        LocationClient client = settingsClientImpl.client;
        if (client.isAvailable(taskImpl)) {
            client.unitInterface.startWifiScan(packageName, taskImpl);
        }
        return taskImpl;
    }
}
