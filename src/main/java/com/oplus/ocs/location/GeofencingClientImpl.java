/*
 * Wraps geofence registration in a task: addGeofences returns a TaskImpl that is either failed at
 * once or passed on to the LocationClient built in the constructor. What gets passed on is the
 * request, the pending intent, the status callback and the task. The connection listeners attached
 * there do nothing on success and only format the error code and message on failure.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.Context;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskImpl;

public final class GeofencingClientImpl {
    public final Context context;
    public final LocationClient client;

    public GeofencingClientImpl(Context context) {
        this.context = context;
        this.client = ClientBuilderFactory.getClient(context)
                .addOnConnectionSucceedListener(new OnConnectionSucceedListener() {
                    @Override
                    public void onConnectionSucceed() {

                    }
                })
                .addOnConnectionFailedListener(new OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        String message = "GeofencingClientImpl authentication fail, errorCode: " + connectionResult.getErrorCode() + ", errorMessage: " + connectionResult.getErrorMessage();
                    }
                });
    }

    /**
     * Permission is checked first, so missing permission yields SecurityException even when the
     * inputs are null. Only after that does a null request or a null intent fail with
     * IllegalArgumentException. The status callback may be null and is passed on as is, and every
     * branch returns the same task.
     */
    public final Task<Void> addGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingIntent, IGeofenceStatusCallback iGeofenceStatusCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        String message = "addGeofences, pkgname=" + context.getPackageName();
        boolean hasPermission = PermissionChecker.hasLocationPermission(context);
        if (hasPermission) {
            if (geofencingRequest == null || pendingIntent == null) {
                taskImpl.setException(new IllegalArgumentException("Input is null"));
            } else if (client.isAvailable(taskImpl)) {
                client.unitInterface.addGeofences(geofencingRequest, pendingIntent, iGeofenceStatusCallback, taskImpl);
            }
            return taskImpl;
        }
        taskImpl.setException(new SecurityException("The lack of location permission"));
        return taskImpl;
    }
}
