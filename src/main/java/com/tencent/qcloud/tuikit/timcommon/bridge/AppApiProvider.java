/*
 * Contract that the registered implementation fulfils for every AppApiBridge request.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

public interface AppApiProvider {

    void request(AppApiRequest request, AppApiCallback callback);
}
