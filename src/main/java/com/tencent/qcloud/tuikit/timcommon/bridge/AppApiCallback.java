/*
 * Outcome of a bridged request: either a result map on success, or an error code with a message.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

public interface AppApiCallback {

    void onSuccess(AppApiResult result);

    void onError(int errorCode, String errorMessage);
}
