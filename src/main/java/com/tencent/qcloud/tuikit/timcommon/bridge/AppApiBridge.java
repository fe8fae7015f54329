/*
 * Static entry point that forwards an AppApiRequest to a single registered AppApiProvider. When no
 * provider is registered, or the request is null, it reports an error to the callback instead.
 */
package com.tencent.qcloud.tuikit.timcommon.bridge;

public final class AppApiBridge {

    /**
     * Volatile, so a provider set or cleared on one thread is seen by request on another.
     */
    private static volatile AppApiProvider provider;

    private AppApiBridge() {
    }

    public static void setProvider(AppApiProvider appApiProvider) {
        provider = appApiProvider;
    }

    public static boolean hasProvider() {
        return provider != null;
    }

    public static void request(AppApiRequest request, AppApiCallback callback) {
        // Read once into a local, so a concurrent clear cannot null the provider between the check
        // and the call.
        AppApiProvider currentProvider = provider;
        if (currentProvider == null) {
            if (callback != null) {
                // Error code -1 means no provider is registered. Code -2 below means the request
                // was null. A null callback just skips the report.
                callback.onError(-1, "AppApiProvider is not registered");
            }
            return;
        }
        if (request == null) {
            if (callback != null) {
                callback.onError(-2, "AppApiRequest is null");
            }
            return;
        }
        // The callback, which may be null, is handed to the provider unchanged.
        currentProvider.request(request, callback);
    }

    public static void clear() {
        provider = null;
    }
}
