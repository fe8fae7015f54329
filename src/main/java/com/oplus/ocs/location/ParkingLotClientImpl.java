/*
 * Creates a LocationClient through ClientBuilderFactory for the context, with listeners that do
 * nothing on success and format the error code and message on failure.
 */
package com.oplus.ocs.location;

import android.content.Context;

public final class ParkingLotClientImpl {
    public final Context context;
    public final LocationClient client;

    public ParkingLotClientImpl(Context context) {
        this.context = context;
        this.client = ClientBuilderFactory.getClient(context).addOnConnectionSucceedListener(() -> {

        }).addOnConnectionFailedListener((connectionResult) -> {
            String message = "ParkingLotClientImpl authentication fail, errorCode: " + connectionResult.getErrorCode() + ", errorMessage: " + connectionResult.getErrorMessage();
        });
    }
}
