/*
 * Provides, through getInstance, a lazily created shared LocationClient that registers with the
 * framework under a fixed API descriptor and feature list. It forwards work to the
 * BaseLocationClient held in unitInterface. Every forwarding path first calls isAvailable or
 * checkNotDestroyed, and both treat a null unitInterface as destroyed.
 */
package com.oplus.ocs.location;

import android.content.Context;
import android.os.Build;

import com.oplus.ocs.base.common.CapabilityInfo;
import com.oplus.ocs.base.common.Feature;
import com.oplus.ocs.base.common.api.Api;
import com.oplus.ocs.base.common.api.OplusApi;
import com.oplus.ocs.base.internal.ClientSettings;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.enhance.ScpLocCallback;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient extends OplusApi<Api.ApiOptions.NoOptions, LocationClient> {
    public static final List<Feature> FEATURES = new ArrayList<>();
    public static final Api.ClientKey<LocationServiceClient> CLIENT_KEY = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<LocationServiceClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER = new ServiceClientBuilder();
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationClient.API", CLIENT_BUILDER, CLIENT_KEY);

    public static volatile LocationClient instance = null;

    public BaseLocationClient unitInterface;

    public LocationClient(Context context, BaseLocationClient baseLocationClient) {
        // The version number given to ClientSettings equals the value getVersion returns, so the
        // two must change together. unitInterface.init runs here, so the delegate is initialised
        // before any call reaches it.
        super(context, API, null, new ClientSettings(context.getPackageName(), 100007, FEATURES), false);
        this.unitInterface = baseLocationClient;
        this.unitInterface.init(context);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void checkAuthResult(CapabilityInfo capabilityInfo) {
        String message = "checkAuthResult: capabilityInfo= " + capabilityInfo.toString();
        checkNotDestroyed();
        unitInterface.onAuthResult(capabilityInfo.getAuthResult());
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the re-check inside synchronized means only one instance is created even when
     * threads race past the first check. Once the instance exists, later calls ignore their
     * context argument.
     */
    public static LocationClient getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationClient.class) {
                if (instance == null) {
                    instance = new LocationClient(context.getApplicationContext(), new OcsLocationClient());
                    instance.addThis2Cache();
                }
            }
        }
        return instance;
    }

    public final void checkNotDestroyed() {
        if (unitInterface == null) {
            throw new RuntimeException("LocationUnitInterface has already destroyed, call it before destroy()");
        }
    }

    public final void queryScpLocation(int i, ScpLocCallback scpLocCallback, TaskImpl<List<String>> taskImpl) {
        if (isAvailable(taskImpl)) {
            this.unitInterface.queryScpLocation(i, scpLocCallback, taskImpl);
        }
    }

    /**
     * Unlike checkNotDestroyed, this reports a null unitInterface by failing the given task
     * instead of throwing, and returns whether the caller may go ahead.
     */
    public final boolean isAvailable(TaskImpl<?> taskImpl) {
        boolean available = unitInterface != null;
        if (!available) {
            taskImpl.setException(new RuntimeException("LocationUnitInterface has already destroyed, call it before destroy()"));
        }
        return available;
    }

    @Override
    public final boolean hasFeature(String str) {
        // The result depends only on Build.BRAND, compared case-insensitively against a fixed
        // list; the feature name passed in is not consulted.
        if ("OPPO".equalsIgnoreCase(Build.BRAND) ||
                "realme".equalsIgnoreCase(Build.BRAND) ||
                "oneplus".equalsIgnoreCase(Build.BRAND) ||
                "oplus".equalsIgnoreCase(Build.BRAND)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int getVersion() {
        return 100007;
    }

}
