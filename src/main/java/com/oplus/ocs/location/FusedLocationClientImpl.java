/*
 * Builds a LocationClient through ClientBuilderFactory for the given context and attaches
 * connection listeners. The success listener does nothing, and the failure listener formats the
 * error code and message of the ConnectionResult into a local string. The resulting client and the
 * context are kept as final fields for callers to read.
 */
package com.oplus.ocs.location;

import android.content.Context;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

public final class FusedLocationClientImpl {
    public final Context context;
    public final LocationClient client;

    public FusedLocationClientImpl(Context context) {
        this.context = context;
        client = ClientBuilderFactory.getClient(context)
                .addOnConnectionSucceedListener(new OnConnectionSucceedListener() {
                    @Override
                    public void onConnectionSucceed() {

                    }
                })
                .addOnConnectionFailedListener(new OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        String message = "FusedLocationProviderClientImpl authentication fail, errorCode: " + connectionResult.getErrorCode() + ", errorMessage: " + connectionResult.getErrorMessage();
                    }
                });
    }
}
