package com.oplus.ocs.location.enhance;

import android.app.PendingIntent;
import android.content.Context;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.LocationApiClient;
import com.oplus.ocs.location.LocationApiProvider;

/**
 * Adds cell and wifi fences through the location client; every outcome, including local failures,
 * arrives through the returned Task.
 */
public final class NetFencingClientImpl {
    public final Context context;
    public final LocationApiClient client;

    public NetFencingClientImpl(Context context) {
        this.context = context;
        // The connection success listener does nothing; only failure is observed, and that handler
        // only builds a message.
        this.client = LocationApiProvider.getClient(context).addOnConnectionSucceedListener(new OnConnectionSucceedListener() {
            @Override
            public final void onConnectionSucceed() {
            }
        }).addOnConnectionFailedListener(new OnConnectionFailedListener() {
            @Override
            public final void onConnectionFailed(ConnectionResult connectionResult) {
                String message = "NetFencingClientImpl authentication fail, errorCode: " + connectionResult.getErrorCode() + ", errorMessage: " + connectionResult.getErrorMessage();
            }
        });
    }

    /**
     * Checks run in order: location permission, then null request or PendingIntent, then client
     * availability. Each failure completes the task and returns before the service is called. The
     * status callback is not checked and may be null.
     */
    public final Task<Void> addCellFences(CellFencingRequest cellFencingRequest, PendingIntent pendingIntent, ICellFenceStatusCallback iCellFenceStatusCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        String message = "addCellFences, pkgname=" + this.context.getPackageName();
        if (!LocationPermissionHelper.hasLocationPermission(this.context)) {
            taskImpl.setException(new SecurityException("The lack of location permission"));
            return taskImpl;
        }
        if (cellFencingRequest == null || pendingIntent == null) {
            taskImpl.setException(new IllegalArgumentException("Input is null"));
            return taskImpl;
        }
        // The task is passed in so the availability check can complete it; the request is
        // forwarded only when this returns true.
        if (this.client.checkAvailable(taskImpl)) {
            this.client.fenceService.addCellFences(cellFencingRequest, pendingIntent, iCellFenceStatusCallback, taskImpl);
        }
        return taskImpl;
    }

    /**
     * Same check order and failure handling as addCellFences.
     */
    public final Task<Void> addWifiFences(WifiFencingRequest wifiFencingRequest, PendingIntent pendingIntent, IWifiFenceStatusCallback iWifiFenceStatusCallback) {
        TaskImpl<Void> taskImpl = new TaskImpl<>();
        String message = "addWifiFences, pkgname=" + this.context.getPackageName();
        if (!LocationPermissionHelper.hasLocationPermission(this.context)) {
            taskImpl.setException(new SecurityException("The lack of location permission"));
            return taskImpl;
        }
        if (wifiFencingRequest == null || pendingIntent == null) {
            taskImpl.setException(new IllegalArgumentException("Input is null"));
            return taskImpl;
        }
        if (this.client.checkAvailable(taskImpl)) {
            this.client.fenceService.addWifiFences(wifiFencingRequest, pendingIntent, iWifiFenceStatusCallback, taskImpl);
        }
        return taskImpl;
    }
}
