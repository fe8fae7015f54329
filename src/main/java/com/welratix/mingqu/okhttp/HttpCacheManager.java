/*
 * Supplies OkHttp disk caching for a fixed set of GET endpoints. createCache builds a 10 MiB cache
 * in the app cache directory. networkCacheInterceptor makes successful responses from those
 * endpoints cacheable for 300 seconds. offlineCacheInterceptor retries a failed request against
 * the cache and accepts entries up to seven days stale. Both interceptors use shouldCache to
 * choose which requests they handle.
 */
package com.welratix.mingqu.okhttp;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpCacheManager {

    private static final long CACHE_SIZE_BYTES = 10 * 1024 * 1024;
    private static final int DEFAULT_MAX_AGE_SECONDS = 300;

    private HttpCacheManager() {
    }

    public static Cache createCache(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "okhttp_http_cache");
        return new Cache(cacheDirectory, CACHE_SIZE_BYTES);
    }

    public static Interceptor networkCacheInterceptor() {
        return chain -> {
            Response originalResponse = chain.proceed(chain.request());
            if (!shouldCache(chain.request())
                    || !originalResponse.isSuccessful()
                    || originalResponse.body() == null) {
                return originalResponse;
            }

            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + DEFAULT_MAX_AGE_SECONDS)
                    .removeHeader("Pragma")
                    .build();
        };
    }

    public static Interceptor offlineCacheInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (!shouldCache(request)) {
                return chain.proceed(request);
            }
            try {
                // Only requests that match shouldCache reach this try; for all others, network
                // IOExceptions propagate unchanged.
                return chain.proceed(request);
            } catch (IOException offlineException) {
                // Fall back to a cached copy up to seven days old when the network fails
                CacheControl offlineCacheControl = new CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(7, TimeUnit.DAYS)
                        .build();
                Request offlineRequest = request.newBuilder()
                        .cacheControl(offlineCacheControl)
                        .build();
                Response offlineResponse = chain.proceed(offlineRequest);
                // With onlyIfCached, OkHttp answers 504 when no stored response is fresh enough or
                // within the allowed staleness. In that case the placeholder response is closed
                // and the original network error is rethrown.
                if (offlineResponse.code() == 504) {
                    offlineResponse.close();
                    throw offlineException;
                }
                return offlineResponse;
            }
        };
    }

    static boolean shouldCache(Request request) {
        if (!"GET".equalsIgnoreCase(request.method())) {
            return false;
        }
        String path = request.url().encodedPath();
        // Matching is by substring of the encoded path, so /v1/search-item/list matches as well as
        // /search-item.
        return path.contains("/consume-level")
                || path.contains("/report/configs")
                || path.contains("/broadcast/config")
                || path.contains("/getVodConfig")
                || path.contains("/search-item")
                || path.contains("/versionUpdate")
                || path.contains("/common/getVodConfig");
    }
}
