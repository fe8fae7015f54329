/*
 * Pairs a context with a LocationClient obtained from ClientBuilderFactory. SettingsClient reads
 * context for its permission check and client for forwarding calls. The connection listeners do
 * nothing on success and only format the error details on failure.
 */
package com.oplus.ocs.location;

import android.content.Context;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

public final class SettingsClientImpl {
    public final LocationClient client;

    public final Context context;

    public SettingsClientImpl(Context context) {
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
                        String message = "SettingsClientImpl authentication fail, errorCode: " + connectionResult.getErrorCode() + ", errorMessage: " + connectionResult.getErrorMessage();
                    }
                });
    }
}
