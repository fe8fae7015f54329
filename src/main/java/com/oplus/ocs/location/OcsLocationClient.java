/*
 * Client-side bridge that forwards location, geofence, Wi-Fi fence, cell fence, indoor/outdoor
 * detection and parking-lot requests to a bound remote location service, and completes each
 * TaskImpl with the result or the exception. init must run first: it decides from the OS version
 * whether binding is allowed, starts the bind, and creates the handler that later receives
 * deferred fence calls. The remote interface reaches the service field only through
 * OcsServiceConnection. Most calls check both that field and the auth flag set by onAuthResult
 * before using it. Service-side events come back through small Stub transport classes that forward
 * to the caller's callbacks.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.oplus.ocs.base.common.AuthResult;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.enhance.CellFence;
import com.oplus.ocs.location.enhance.CellFencingRequest;
import com.oplus.ocs.location.enhance.ICellFenceResultCallback;
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback;
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback;
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.ScpLocCallback;
import com.oplus.ocs.location.enhance.WifiFence;
import com.oplus.ocs.location.enhance.WifiFencingRequest;
import com.oplus.os.OplusBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * When the service is unbound or auth has failed, each public operation takes one of three paths:
 * it fails at once through checkReady with IllegalStateException, it fails at once with a
 * RuntimeException, or (for geofence, Wi-Fi fence and cell fence calls) it wraps its arguments and
 * task in a PendingTask and posts it to handler with a RETRY_DELAY_MS delay. When the client is
 * ready, a RemoteException from the service is routed into the task instead of being thrown.
 */
public final class OcsLocationClient extends BaseLocationClient {
    /**
     * Maps each LocationCallback to the single binder transport registered for it, so that removal
     * can hand the service the same transport object that the request registered. All access
     * synchronizes on the map itself, because HashMap alone is not thread-safe.
     */
    public final Map<LocationCallback, LocationCallbackTransport> transports = new HashMap<>();
    /**
     * One connection instance is reused for every bindService call, so repeated rebind attempts
     * from isServiceAvailable share the same callbacks that set and clear service.
     */
    public final ServiceConnection connection = new OcsServiceConnection();
    public Context context = null;
    /**
     * Set once in init and sent with nearly every remote call, so the service can attribute each
     * request to this app.
     */
    public String packageName = null;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected. Every
     * readiness check tests it, so calls made right after init usually see null because binding
     * completes asynchronously.
     */
    public IOcsLocationService service = null;
    public LocationHandler.Callback handlerCallback = null;
    /**
     * Created at the end of init. The deferred paths read it without a null check, so init must
     * run before any fence method.
     */
    public LocationHandler handler = null;
    /**
     * 给用户返回是否校验成功，除非判断接口报错，否则返回true
     */
    public boolean mAuthCheckFlag = true;
    /**
     * Stays false unless init reads an OS version above 25. While it is false, bindOcsService does
     * nothing, so service can never become non-null.
     */
    public boolean isVersionFlag = false;

    /**
     * Order matters here: isVersionFlag is reset and computed before bindOcsService, which reads
     * it. For example, version 25 leaves the flag false and no bind happens, while version 26 sets
     * it true and binds. If OplusBuild throws, the exception is printed and the flag stays false.
     * Calling init again rebinds and replaces the handler.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        isVersionFlag = false;
        try {
            int version = OplusBuild.getOplusOSVERSION();
            if (version > 25) {
                isVersionFlag = true;
            }
            String log = "checkOSVersionAvailable, Version= " + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding is asynchronous; service stays null until onServiceConnected fires.
        bindOcsService();
        String log = "packagename=" + packageName;

        // HandlerCallback is given this client, and the new LocationHandler is built around it.
        handlerCallback = new HandlerCallback(this);
        handler = new LocationHandler(handlerCallback);
    }

    /**
     * Any code other than 1001 clears the flag, and a later 1001 sets it again, so the most recent
     * result wins. Until the first result arrives, the flag's initial true value lets calls
     * through.
     */
    @Override
    public void onAuthResult(AuthResult result) {
        // 鉴权结果 1001 表示校验成功
        mAuthCheckFlag = (result.getErrrorCode() == 1001);
        String log = "mAuthCheckFlag=" + mAuthCheckFlag;
        if (!mAuthCheckFlag) {
            String errorLog = "Auth Check Error with code -> " + result.getErrrorCode();
        }
    }

    /**
     * Listeners for indoor/outdoor status. The copy-on-write set lets IodStatusTransport iterate a
     * snapshot while other threads register or unregister. It also rejects duplicates, so add
     * reports false for a callback that is already present.
     */
    public Set<ParkingLotClient.StatusCallback> mIoCallbacks = new CopyOnWriteArraySet<>();
    /**
     * A single binder listener shared by all entries in mIoCallbacks. It is non-null only while it
     * is registered with the service.
     */
    public IodStatusTransport mIoDetectorTransport = null;

    /**
     * Makes a synchronous remote call: the result, which may be null from the service, is set on
     * the task before the method returns. A client that is not ready fails the task through
     * checkReady instead.
     */
    @Override
    public void getLastLocation(TaskImpl<Location> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            Location result = service.getLastLocation(packageName);
            impl.setResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Works like getLastLocation, but asks the service for the location stored under id for this
     * package.
     */
    @Override
    public void getLocationById(int id, TaskImpl<Location> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            Location result = service.getLocationById(id, packageName);
            impl.setResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Pushes a location to the service on behalf of this package. On success the task completes
     * with null.
     */
    @Override
    public void setLocation(Location loc, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            service.setLocation(loc, packageName);
            impl.setResult(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Switches the service's mock mode for this package, with the same checkReady and
     * RemoteException handling as getLastLocation.
     */
    @Override
    public void setMockMode(boolean isMockMode, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            String log = " -> setMockMode: " + isMockMode;
            service.setMockMode(isMockMode, packageName);
            impl.setResult(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Passing null as the transport makes the service match the registration by pendingIntent
     * alone. The transports map is not touched, because intent-based requests never add to it.
     */
    @Override
    public void removeLocationUpdates(PendingIntent pendingIntent, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            String log = " -> removeLocationUpdates: " + pendingIntent;
            service.removeLocationUpdates(null, pendingIntent, packageName);
            impl.setResult(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * The map entry is removed only after the service call succeeds. A RemoteException therefore
     * leaves the mapping in place, and a later retry uses the same transport.
     */
    @Override
    public void removeLocationUpdatesByCallback(LocationCallback callback, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        synchronized (transports) {
            // There is no entry when the callback was never requested, was already removed, or
            // when its last request failed and the entry was dropped.
            LocationCallbackTransport transport = transports.get(callback);
            if (transport == null) {
                impl.setException(new IllegalArgumentException("callback is mismatch"));
                return;
            }
            // service is read again inside the lock, since onServiceDisconnected can clear it
            // after checkReady has passed.
            if (service != null) {
                try {
                    String log = " -> removeLocationUpdates: " + transport;
                    service.removeLocationUpdates(transport, null, packageName);
                    transports.remove(callback);
                    impl.setResult(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    impl.setException(e);
                }
            }
        }
    }

    /**
     * Reuses an existing transport for the same callback, so a repeated request does not register
     * a second binder object. success is set only after the remote call returns. The finally block
     * drops the map entry whenever the call threw, including an entry left by an earlier
     * successful request.
     */
    @Override
    public void requestLocationUpdatesByCallback(LocationRequest request, LocationCallback callback, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        boolean success = false;
        // Holding the map lock across the remote call keeps concurrent request and remove calls
        // for the same callback from interleaving their map updates.
        synchronized (transports) {
            LocationCallbackTransport transport = transports.get(callback);
            if (transport == null) {
                transport = new LocationCallbackTransport(callback);
                transports.put(callback, transport);
            }
            try {
                requestLocationUpdates(transport, request, null);
                success = true;
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            } finally {
                if (!success) {
                    transports.remove(callback);
                }
            }
        }
    }

    /**
     * Intent-based requests pass a null transport, so nothing is stored in transports and removal
     * must also go by intent.
     */
    @Override
    public void requestLocationUpdatesByIntent(LocationRequest request, PendingIntent pendingIntent, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            requestLocationUpdates(null, request, pendingIntent);
            impl.setResult(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Uses the same map bookkeeping and failure cleanup as requestLocationUpdatesByCallback, but
     * sends the request to the service's Ex entry point.
     */
    @Override
    public void requestLocationUpdatesExByCallback(LocationRequest request, LocationCallback callback, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        boolean success = false;
        synchronized (transports) {
            LocationCallbackTransport transport = transports.get(callback);
            if (transport == null) {
                transport = new LocationCallbackTransport(callback);
                transports.put(callback, transport);
            }
            try {
                requestLocationUpdatesEx(transport, request, null);
                success = true;
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            } finally {
                if (!success) {
                    transports.remove(callback);
                }
            }
        }
    }

    /**
     * The intent-based counterpart of the Ex request; it passes a null transport and leaves the
     * map alone.
     */
    @Override
    public void requestLocationUpdatesExByIntent(LocationRequest request, PendingIntent pendingIntent, TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            requestLocationUpdatesEx(null, request, pendingIntent);
            impl.setResult(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * The service's LocationSettingsStates is wrapped twice, first in LocationSettingsResult and
     * then in LocationSettingsResponse, which is the type the task carries.
     */
    @Override
    public void getLocationSettings(TaskImpl<LocationSettingsResponse> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            LocationSettingsStates states = service.getLocationSettings(packageName);
            LocationSettingsResult result = new LocationSettingsResult(states);
            impl.setResult(new LocationSettingsResponse(result));
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Unlike the checkReady methods, a client that is not ready does not fail here. The request,
     * intent and callback are packed into a GeofenceAddRequest inside a PendingTask, posted with
     * what=12 and delayed by RETRY_DELAY_MS, and the task is not completed by this method. On the
     * ready path a RemoteException only completes the task exceptionally.
     */
    @Override
    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent, IGeofenceStatusCallback callback, TaskImpl<Void> impl) {
        // The conditions are evaluated left to right: when the client is unbound,
        // isServiceAvailable starts a rebind and isAuthPassed is not consulted.
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                addGeofencesInternal(request, pendingIntent, callback);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "addGeofences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 12;
            // GeofenceAddRequest and PendingTask are inner classes of LocationHandler, so the
            // locationHandler.new syntax ties them to this handler instance.
            LocationHandler.GeofenceAddRequest addRequest = locationHandler.new GeofenceAddRequest(request, pendingIntent, callback);
            message.obj = locationHandler.new PendingTask<>(addRequest, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * The deferred form uses what=13 and carries the PendingIntent itself as the PendingTask
     * payload.
     */
    @Override
    public void removeGeofencesByIntent(PendingIntent pendingIntent, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                removeGeofencesInternal(pendingIntent);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "removeGeofences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 13;
            message.obj = locationHandler.new PendingTask<>(pendingIntent, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * The deferred form uses what=14 with the id list as payload. The ready path removes by ids
     * and passes a null intent.
     */
    @Override
    public void removeGeofencesByIds(List<String> geofenceIds, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                removeGeofencesByIdsInternal(geofenceIds);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "removeGeofences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 14;
            message.obj = locationHandler.new PendingTask<>(geofenceIds, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * This is the only fence method that accepts a null task. With no task, it still returns the
     * ids synchronously when the client is ready; when it is not ready, it queues nothing and
     * returns the empty list. A deferred call (what=16, null payload) also returns the empty list
     * at once, so the real ids reach only the task.
     */
    @Override
    public List<String> getGeofenceIds(TaskImpl<List<String>> impl) {
        List<String> result = new ArrayList<>();
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                result = getGeofenceIdsInternal();
                if (impl != null) {
                    impl.setResult(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                if (impl != null) {
                    impl.setException(e);
                }
            }
            return result;
        } else {
            if (impl != null) {
                LocationHandler locationHandler = handler;
                String log = "getGeofenceIds delay " + LocationHandler.RETRY_DELAY_MS + "ms";
                Message message = Message.obtain();
                message.what = 16;
                message.obj = locationHandler.new PendingTask<>(null, impl);
                locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
            }
        }
        return result;
    }

    /**
     * Returns 0 both when the call is deferred (what=11) and when the remote call throws. A return
     * of 0 therefore does not separate a real capacity of zero from a failure; the task does.
     */
    @Override
    public int getGeofenceCapacity(TaskImpl<Integer> impl) {
        int result = 0;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                result = getGeofenceCapacityInternal();
                impl.setResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            }
            return result;
        } else {
            LocationHandler locationHandler = handler;
            String log = "getGeofenceCapacity delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 11;
            message.obj = locationHandler.new PendingTask<>(null, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
        return 0;
    }


    /**
     * The service receives a fresh listener that wraps callback, built by
     * setGeofenceResultCallbackInternal. The deferred form uses what=15 with the callback as
     * payload.
     */
    @Override
    public void setGeofenceResultCallback(IGeofenceResultCallback callback, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                setGeofenceResultCallbackInternal(callback);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "setGeofenceResultCallback delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 15;
            message.obj = locationHandler.new PendingTask<>(callback, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Delegates to the two-argument overload, which throws RemoteException. The deferred form
     * wraps min and type in an IntervalRequest under what=17.
     */
    @Override
    public void setLocationInterval(int min, int type, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                setLocationInterval(min, type);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "setLocationInterval delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 17;
            LocationHandler.IntervalRequest intervalRequest = locationHandler.new IntervalRequest(min, type);
            message.obj = locationHandler.new PendingTask<>(intervalRequest, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Indoor calls are never deferred: a client that is not ready fails the task at once with a
     * RuntimeException asking the caller to try later.
     */
    @Override
    public void setIndoorTimeBefore(long beforeMs, TaskImpl<Void> impl) {
        String log = " -> getIndoorTimeMs: timeBefore = " + beforeMs + " | mPkgName = " + packageName;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                service.setIndoorTimeBefore(beforeMs, packageName);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    /**
     * Returns -1 when the client is not ready or the remote call throws. Otherwise it returns the
     * service's value, which is also set on the task.
     */
    @Override
    public long getIndoorTime(long timestamp, TaskImpl<Long> impl) {
        String log = " -> getIndoorTimeMs: parkingTimeMs = " + timestamp + " | mPkgName = " + packageName;
        long retTime = -1;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                retTime = service.getIndoorTime(timestamp, packageName);
                impl.setResult(retTime);

            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
        return retTime;
    }

    @Override
    public int getParkingLotCapability(TaskImpl<Integer> impl) {
        // 服务不可用时返回 -1，远程调用出错时返回 0
        String log = " -> getParkinglotCapability: mPkgName = " + packageName;
        // Unlike the neighbouring indoor methods, this one does not check auth, so it still
        // reaches the service after a failed auth result.
        if (isServiceAvailable()) {
            try {
                int retCapability = service.getParkingLotCapability(packageName);
                impl.setResult(retCapability);
                return retCapability;
            } catch (RemoteException e) {
                impl.setException(e);
                return 0;
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
        return -1;
    }

    /**
     * Returns false both when location is disabled and on any failure; only the task separates
     * these cases.
     */
    @Override
    public boolean isLocationEnabled(TaskImpl<Boolean> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                boolean enabled = service.isLocationEnabled();
                impl.setResult(enabled);
                return enabled;
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
        return false;
    }

    /**
     * The first callback registers one shared IodStatusTransport with the service, and later
     * callbacks are only added to mIoCallbacks. A null cb skips the service and yields false, and
     * a duplicate cb yields false from the set's add.
     */
    @Override
    public void registerIoDetectorCallback(ParkingLotClient.StatusCallback cb, TaskImpl<Boolean> impl) {
        String log = " -> registerIoDetectorCallback, mPkgName = " + packageName;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                boolean result = false;
                if (cb != null) {
                    if (mIoDetectorTransport == null) {
                        IodStatusTransport transport = new IodStatusTransport();
                        // The transport is kept only after the service confirms registration. If
                        // the service answers false, both the transport and the callback are
                        // discarded and the task receives false, so the next register call tries
                        // the service again.
                        if (service.registerIoDetectorCallback(transport, packageName)) {
                            mIoDetectorTransport = transport;
                            result = mIoCallbacks.add(cb);
                        }
                    } else {
                        result = mIoCallbacks.add(cb);
                    }
                }
                impl.setResult(result);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    /**
     * The service registration is dropped only when the last callback leaves the set; in that case
     * the task receives the service's answer instead of the local removal result. Removing an
     * unknown callback yields false with no remote call. For example, with two callbacks
     * registered, removing one reports true, and removing the second calls the service and reports
     * its result.
     */
    @Override
    public void unregisterIoDetectorCallback(ParkingLotClient.StatusCallback cb, TaskImpl<Boolean> impl) {
        String log = " -> unRegisterIoDetectorCallback, mPkgName = " + packageName;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                boolean removeResult = false;
                if (mIoCallbacks.remove(cb)) {
                    removeResult = true;
                    if (mIoCallbacks.isEmpty() && mIoDetectorTransport != null) {
                        boolean unregisterResult = service.unregisterIoDetectorCallback(mIoDetectorTransport, packageName);
                        impl.setResult(unregisterResult);
                        // Clearing the field makes the next register call create and register a
                        // fresh transport.
                        mIoDetectorTransport = null;
                        return;
                    }
                }
                impl.setResult(removeResult);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    /**
     * Requires both the service and auth. stopIod below requires only the service, so stopping
     * still works after an auth failure.
     */
    @Override
    public void startIod(TaskImpl<Void> impl) {
        String log = " -> startIod: mPkgName = " + packageName;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                service.startIod(packageName);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    @Override
    public void stopIod(TaskImpl<Void> impl) {
        String log = " -> stopIod: mPkgName = " + packageName;
        // Auth is not checked here, as in getParkingLotCapability.
        if (isServiceAvailable()) {
            try {
                service.stopIod(packageName);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    /**
     * Lets RemoteException reach the caller; the task-based overload catches it. service is used
     * without a check, so callers must confirm availability first.
     */
    public final void setLocationInterval(int min, int type) throws RemoteException {
        String log = " -> setLocationInterval: interval: " + min + ", duration: " + type;
        service.setLocationInterval(min, type, packageName);
    }

    /**
     * In this class's callers, exactly one of transport and pendingIntent is non-null, and that
     * choice tells the service how to deliver updates.
     */
    private void requestLocationUpdates(LocationCallbackTransport transport, LocationRequest request, PendingIntent pendingIntent) throws RemoteException {
        String result = " -> requestLocationUpdates transport:" + transport + ",request" + request + ",pendingIntent:" + pendingIntent;
        service.requestLocationUpdates(transport, request, pendingIntent, packageName);
    }

    /**
     * Follows the same contract as requestLocationUpdates, for the service's Ex entry point.
     */
    private void requestLocationUpdatesEx(LocationCallbackTransport transport, LocationRequest request, PendingIntent pendingIntent) throws RemoteException {
        String result = " -> requestLocationUpdatesEx transport:" + transport + ",request" + request + ",pendingIntent:" + pendingIntent;
        service.requestLocationUpdatesEx(transport, request, pendingIntent, packageName);
    }

    /**
     * A new GeofenceTransport is created for each call and not stored, so expiry notices for this
     * batch go only to this callback.
     */
    public final void addGeofencesInternal(GeofencingRequest request, PendingIntent pendingIntent, IGeofenceStatusCallback callback) throws RemoteException {
        GeofenceTransport transport = new GeofenceTransport(callback);
        String log = " -> addGeofences: " + request + ", " + packageName;
        service.addGeofences(request, pendingIntent, packageName, transport);
    }

    /**
     * Like setLocationInterval, this assumes service is non-null and lets RemoteException
     * propagate.
     */
    public final void setWifiScanIntervalInternal(int min, int type) throws RemoteException {
        String log = " -> setWifiScanInterval: interval: " + min + ", duration: " + type;
        service.setWifiScanInterval(min, type, packageName);
    }

    /**
     * Mirrors addGeofencesInternal, with a new WifiFenceTransport for each call.
     */
    public final void addWifiFencesInternal(WifiFencingRequest request, PendingIntent pendingIntent, IWifiFenceStatusCallback callback) throws RemoteException {
        WifiFenceTransport transport = new WifiFenceTransport(callback);
        String log = " -> addWifiFences: " + request + ", " + packageName;
        service.addWifiFences(request, pendingIntent, packageName, transport);
    }

    /**
     * Sends the intent with null ids, while removeGeofencesByIdsInternal sends the reverse. The
     * non-null argument selects the removal mode.
     */
    public final void removeGeofencesInternal(PendingIntent pendingIntent) throws RemoteException {
        String log = " -> removeGeofences: " + pendingIntent;
        service.removeGeofences(pendingIntent, null, packageName);
    }

    /**
     * Performs intent-only removal for Wi-Fi fences, with null ids.
     */
    public final void removeWifiFencesInternal(PendingIntent pendingIntent) throws RemoteException {
        String log = " -> removeWifiFences: " + pendingIntent;
        service.removeWifiFences(pendingIntent, null, packageName);
    }

    /**
     * Performs id-only removal, with a null intent.
     */
    public final void removeGeofencesByIdsInternal(List<String> geofenceIds) throws RemoteException {
        String log = " -> removeGeofences: " + geofenceIds;
        service.removeGeofences(null, geofenceIds, packageName);
    }

    public final void removeWifiFencesByIdsInternal(List<String> geofenceIds) throws RemoteException {
        String log = " -> removeWifiFences: " + geofenceIds;
        service.removeWifiFences(null, geofenceIds, packageName);
    }

    /**
     * Copies the service's list into a new ArrayList, so the caller gets a list it can modify
     * independently.
     */
    public final ArrayList<String> getGeofenceIdsInternal() throws RemoteException {
        ArrayList<String> retIds = new ArrayList<>();
        List<String> sourceIds = service.getGeofenceIds(packageName);
        retIds.addAll(sourceIds);
        return retIds;
    }

    public final int getGeofenceCapacityInternal() throws RemoteException {
        return service.getGeofenceCapacity(packageName);
    }

    /**
     * Each call registers a new anonymous listener that forwards the fence list, operation code
     * and request id from onGeofencingResult unchanged to callback.
     */
    public final void setGeofenceResultCallbackInternal(IGeofenceResultCallback callback) throws RemoteException {
        String log = " -> setGeofenceResultCallback: " + callback;
        service.setGeofenceResultCallback(new com.oplus.ocs.location.IGeofenceResultListener.Stub() {
            @Override
            public void onGeofencingResult(List<Geofence> list, int oper, String reqId) {
                String resultLog = " <- onGeofencingResult: " + list.toString() + "," + oper + "," + reqId;
                callback.onResult(list, oper, reqId);
            }
        }, packageName);
    }

    /**
     * Binder-side listener for one LocationCallback. Every event is dropped while isAuthPassed is
     * false, so a failed auth silences existing subscriptions without unregistering them. A null
     * callback also makes each event a no-op.
     */
    public final class LocationCallbackTransport extends com.oplus.ocs.location.ILocationListener.Stub {
        public final LocationCallback callback;

        public LocationCallbackTransport(LocationCallback callback) {
            this.callback = callback;
        }

        /**
         * Wraps a single Location in a LocationResult, so the callback has one entry point for all
         * location data.
         */
        @Override
        public void onLocation(Location location) {
            if (isAuthPassed()) {
                if (callback != null) {
                    callback.onLocationResult(new LocationResult(location));
                }
            }
        }

        @Override
        public void onLocationResultReceived(LocationResult result) {
            if (isAuthPassed()) {
                String log = " <- onLocationResult: " + result.toString();
                if (callback != null) {
                    callback.onLocationResult(result);
                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            if (isAuthPassed()) {
                String log = " onLocationAvailability: " + locationAvailability.toString();
                if (callback != null) {
                    callback.onLocationAvailability(locationAvailability);
                }
            }
        }

        /**
         * A batch delivery arrives at the callback as a single LocationResult holding the whole
         * list.
         */
        @Override
        public void onLocationListReceived(List<Location> locationList) {
            if (isAuthPassed()) {
                if (callback != null) {
                    callback.onLocationResult(new LocationResult(locationList));
                }
            }
        }
    }

    /**
     * Forwards only expiry events. It does not check auth, and it ignores events when the callback
     * is null.
     */
    public final class GeofenceTransport extends com.oplus.ocs.location.IGeofenceStatusListener.Stub {
        public final IGeofenceStatusCallback callback;

        public GeofenceTransport(IGeofenceStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGeofenceExpired(String geofenceId) {
            if (callback != null) {
                callback.onExpiredGeofence(geofenceId);
            }
        }
    }

    /**
     * onServiceConnected and onServiceDisconnected are the only places that write the service
     * field.
     */
    public final class OcsServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Init the connection with the binder.
            service = IOcsLocationService.Stub.asInterface(binder);
            // getVersion runs only after service has been set, so it reaches the remote call
            // instead of returning an empty string or triggering a rebind.
            String log = "version " + getVersion();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reset the connection.
            service = null;
        }
    }

    /**
     * Does nothing unless init saw a supported OS version. It uses an explicit intent, with an
     * action and a target package, plus BIND_AUTO_CREATE so the system starts the service if
     * needed; the binder arrives later on the connection.
     */
    private void bindOcsService() {
        if (!isOsVersionAvailable()) {
            return;
        }
        Intent intent = new Intent("com.oplus.location.OcsLocationService");
        intent.setPackage("com.oplus.location");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each call made while unbound issues a new bindService request using the same connection.
     * Because binding is asynchronous, the call that triggers a rebind still returns false.
     */
    public final boolean isServiceAvailable() {
        if (service != null) {
            return true;
        }
        // 服务未连接时重新绑定一次
        bindOcsService();
        return false;
    }

    /**
     * Reads the flag computed in init; the OS version is not queried again.
     */
    private boolean isOsVersionAvailable() {
        if (!isVersionFlag) {
            String log = "OSVersionAvailable Check Error: " + isVersionFlag;
        }
        return isVersionFlag;
    }

    /**
     * Reflects the latest onAuthResult, and is true before any result has arrived.
     */
    public final boolean isAuthPassed() {
        if (!mAuthCheckFlag) {
            String log = "Auth Check Error: " + mAuthCheckFlag;
        }
        return mAuthCheckFlag;
    }

    /**
     * Checks the service before auth, so an unbound client reports "ocs service is unavailable"
     * even if auth also failed, and a rebind is attempted. It returns false only after failing the
     * task, so callers can simply return.
     */
    private boolean checkReady(TaskImpl<?> impl) {
        if (!isServiceAvailable()) {
            impl.setException(new IllegalStateException("ocs service is unavailable"));
            return false;
        }
        if (!isAuthPassed()) {
            impl.setException(new IllegalStateException("sdk auth failure"));
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string when unbound and null when the remote call throws. Otherwise it
     * prefixes the service's answer with this client's version string and a colon, and it passes
     * the current auth state to the service.
     */
    public final String getVersion() {
        if (!isServiceAvailable()) {
            return "";
        }
        try {
            return "1.0.6:" + service.getVersion(isAuthPassed(), packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One instance serves every registered status callback. Each status change is delivered to all
     * callbacks in insertion order, iterating a snapshot of the set.
     */
    public final class IodStatusTransport extends com.oplus.ocs.location.IIodStatusListener.Stub {
        @Override
        public void onIodStatusChanged(int status) {
            String log = "onStatusChanged change to " + status + " ,now mIodStatusCallbacks size " + mIoCallbacks.size();
            for (ParkingLotClient.StatusCallback cb : mIoCallbacks) {
                cb.onStatusChanged(status);
            }
        }
    }

    /**
     * Created for each sendScpCommand call. Unlike LocationCallbackTransport, it forwards
     * locations without checking auth.
     */
    public final class ScpLocTransport extends com.oplus.ocs.location.enhance.IScpLocListener.Stub {
        public final ScpLocCallback callback;

        public ScpLocTransport(ScpLocCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScpLocation(Location location) {
            if (callback != null) {
                callback.onLocationResult(location);
            }
        }
    }

    /**
     * Per-call Wi-Fi fence expiry forwarder created by addWifiFencesInternal; a null callback
     * swallows the event.
     */
    public final class WifiFenceTransport extends com.oplus.ocs.location.enhance.IWifiFenceStatusListener.Stub {
        public final IWifiFenceStatusCallback callback;

        public WifiFenceTransport(IWifiFenceStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onWifiFenceExpired(String wifiFenceId) {
            if (callback != null) {
                callback.onExpiredWifiFence(wifiFenceId);
            }
        }
    }

    /**
     * Uses the same ready/defer split as addGeofences, with a WifiFenceAddRequest posted as
     * what=18.
     */
    @Override
    public void addWifiFences(final WifiFencingRequest request, final PendingIntent pendingIntent, final IWifiFenceStatusCallback callback, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                addWifiFencesInternal(request, pendingIntent, callback);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "addWifiFences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 18;
            LocationHandler.WifiFenceAddRequest addRequest = locationHandler.new WifiFenceAddRequest(request, pendingIntent, callback);
            message.obj = locationHandler.new PendingTask<>(addRequest, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * The deferred form uses what=19 with the intent as payload.
     */
    @Override
    public void removeWifiFencesByIntent(PendingIntent pendingIntent, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                removeWifiFencesInternal(pendingIntent);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "removeWifiFences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 19;
            message.obj = locationHandler.new PendingTask<>(pendingIntent, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * The deferred form uses what=20. The ready path removes by ids with a null intent and prints
     * the trace on failure.
     */
    @Override
    public void removeWifiFencesByIds(List<String> geofenceIds, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                removeWifiFencesByIdsInternal(geofenceIds);
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "removeWifiFences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 20;
            message.obj = locationHandler.new PendingTask<>(geofenceIds, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Unlike getGeofenceIds, this method needs a non-null task. A deferred call (what=22) returns
     * the empty list at once and leaves the ids for the task.
     */
    @Override
    public List<String> getWifiFenceIds(TaskImpl<List<String>> impl) {
        List<String> result = new ArrayList<>();
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                result = getWifiFenceIdsInternal();
                impl.setResult(result);
            } catch (RemoteException e) {
                impl.setException(e);
            }
            return result;
        } else {
            LocationHandler locationHandler = handler;
            String log = "getWifiFenceIds delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 22;
            message.obj = locationHandler.new PendingTask<>(null, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
        return result;
    }

    /**
     * The deferred form wraps min and type in a WifiScanIntervalRequest under what=23.
     */
    @Override
    public void setWifiScanInterval(int min, int type, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                setWifiScanIntervalInternal(min, type);
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "setWifiScanInterval delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 23;
            LocationHandler.WifiScanIntervalRequest intervalRequest = locationHandler.new WifiScanIntervalRequest(min, type);
            message.obj = locationHandler.new PendingTask<>(intervalRequest, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * The deferred form uses what=21 with the callback as payload.
     */
    @Override
    public void setWifiFenceResultCallback(final IWifiFenceResultCallback callback, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                setWifiFenceResultCallbackInternal(callback);
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "setWifiFenceResultCallback delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 21;
            message.obj = locationHandler.new PendingTask<>(callback, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Returns 0 when deferred (what=29) or on RemoteException, as getGeofenceCapacity does.
     */
    @Override
    public int getIdFenceCapacity(TaskImpl<Integer> impl) {
        int result = 0;
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                result = getIdFenceCapacityInternal();
                impl.setResult(result);
            } catch (RemoteException e) {
                impl.setException(e);
            }
            return result;
        } else {
            LocationHandler locationHandler = handler;
            String log = "getIdFenceCapacity delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 29;
            message.obj = locationHandler.new PendingTask<>(null, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
        return 0;
    }

    /**
     * Makes the same copy into a new list as getGeofenceIdsInternal.
     */
    public final ArrayList<String> getWifiFenceIdsInternal() throws RemoteException {
        ArrayList<String> retIds = new ArrayList<>();
        List<String> sourceIds = service.getWifiFenceIds(packageName);
        retIds.addAll(sourceIds);
        return retIds;
    }

    /**
     * Copies the service's cell fence ids the same way; used by getCellFenceIds.
     */
    public final ArrayList<String> getCellFenceIdsInternal() throws RemoteException {
        ArrayList<String> retIds = new ArrayList<>();
        List<String> sourceIds = service.getCellFenceIds(packageName);
        retIds.addAll(sourceIds);
        return retIds;
    }

    public final int getIdFenceCapacityInternal() throws RemoteException {
        return service.getIdFenceCapacity(packageName);
    }

    /**
     * Wraps callback in a fresh listener for each call and forwards the Wi-Fi fence results
     * unchanged.
     */
    public final void setWifiFenceResultCallbackInternal(IWifiFenceResultCallback callback) throws RemoteException {
        String log = " -> setWifiFenceResultCallback: " + callback;
        service.setWifiFenceResultCallback(new com.oplus.ocs.location.enhance.IWifiFenceResultListener.Stub() {
            @Override
            public void onWifiFencingResult(List<WifiFence> list, int oper, String reqId) {
                String resultLog = " <- onWifiFencingResult: " + list.toString() + "," + oper + "," + reqId;
                callback.onResult(list, oper, reqId);
            }
        }, packageName);
    }

    /**
     * Passes the bundle through without this client's package name. It returns null whenever the
     * task is failed.
     */
    @Override
    public final Bundle callExtra(Bundle data, TaskImpl<Bundle> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                Bundle result = service.callExtra(data);
                impl.setResult(result);
                return result;
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
        return null;
    }

    /**
     * Checks only the service, not auth. It catches every Exception, not just RemoteException, so
     * any failure while building the transport or calling the service ends up in the task. On
     * success the task gets null, and locations arrive later through the ScpLocTransport.
     */
    @Override
    public final void sendScpCommand(int command, ScpLocCallback callback, TaskImpl<List<String>> impl) {
        String log = " -> sendCommand2Scp: cmd = " + command + "| mPkgName = " + packageName;
        if (isServiceAvailable()) {
            try {
                ScpLocTransport transport = new ScpLocTransport(callback);
                service.sendScpCommand(command, packageName, transport);
                impl.setResult(null);
            } catch (Exception e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    /**
     * The packageName parameter shadows the field, so the service is asked about the given package
     * rather than this client's. Returns -1 when the client is not ready or the call fails.
     */
    @Override
    public final int getPackageCapability(String packageName, TaskImpl<Integer> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                int result = service.getPackageCapability(packageName);
                impl.setResult(result);
                return result;
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
        return -1;
    }

    /**
     * Sends the command and type with neither this client's package name nor a transport; on
     * success the task completes with null.
     */
    @Override
    public void sendCommand(String command, int type, TaskImpl<Void> impl) {
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                service.sendCommand(command, type);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            impl.setException(new RuntimeException("service is not available, please try later."));
        }
    }

    /**
     * Uses checkReady, so it fails at once instead of being deferred like the fence calls.
     */
    @Override
    public void resetService(TaskImpl<Void> impl) {
        if (!checkReady(impl)) {
            return;
        }
        try {
            service.resetService(packageName);
            impl.setResult(null);
        } catch (RemoteException e) {
            e.printStackTrace();
            impl.setException(e);
        }
    }

    /**
     * Add cell fences.
     *
     * @param request       The cell fence and its actions.
     * @param pendingIntent The pending intent to notify.
     * @param callback      The callback used to notify the result of adding cell fence.
     * @param impl          The specific task used to handle the service.
     */
    @Override
    public void addCellFences(final CellFencingRequest request, final PendingIntent pendingIntent, final ICellFenceStatusCallback callback, TaskImpl<Void> impl) {
        // When the client is not ready, the request is packed into a CellFenceAddRequest and
        // posted as what=24 instead of failing the task.
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                addCellFencesInternal(request, pendingIntent, callback);
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "addCellFences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 24;
            LocationHandler.CellFenceAddRequest addRequest = locationHandler.new CellFenceAddRequest(request, pendingIntent, callback);
            message.obj = locationHandler.new PendingTask<>(addRequest, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Remove the CellFences that request with PendingIntent.
     *
     * @param pendingIntent The PendingIntent used to add CellFence(s).
     * @param impl          The specific task used to handle the service.
     */
    @Override
    public void removeCellFencesByIntent(PendingIntent pendingIntent, TaskImpl<Void> impl) {
        // The deferred form uses what=25 with the intent as payload.
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                removeCellFencesByIntentInternal(pendingIntent);
                impl.setResult(null);
            } catch (RemoteException e) {
                e.printStackTrace();
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "removeCellFences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 25;
            message.obj = locationHandler.new PendingTask<>(pendingIntent, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Remove the CellFences by the IDs of them.
     *
     * @param cellFenceIds The ids of CellFence.
     * @param impl         The specific task used to handle the service.
     */
    @Override
    public void removeCellFencesByIds(List<String> cellFenceIds, TaskImpl<Void> impl) {
        // The ready path calls removeCellFencesInternal, which removes by ids with a null intent.
        // The deferred form uses what=26.
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                removeCellFencesInternal(cellFenceIds);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "removeCellFences delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 26;
            message.obj = locationHandler.new PendingTask<>(cellFenceIds, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * Get all the IDs which add actions have been called before.
     *
     * @param impl The ids or the reason of getting ids failed will get from this task.
     * @return the ids of CellFences.
     */
    @Override
    public List<String> getCellFenceIds(TaskImpl<List<String>> impl) {
        // Needs a non-null task. Deferred calls (what=28) return the empty list at once.
        List<String> result = new ArrayList<>();
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                result = getCellFenceIdsInternal();
                impl.setResult(result);
            } catch (RemoteException e) {
                impl.setException(e);
            }
            return result;
        } else {
            LocationHandler locationHandler = handler;
            String log = "getCellFenceIds delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 28;
            message.obj = locationHandler.new PendingTask<>(null, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
        return result;
    }

    /**
     * Set a callback using to notify the result of cell fence(s) enter or exit the fence.
     *
     * @param callback The callback which is called after the status of cell fence(s) changed.
     * @param impl     The specific task used to handle the service.
     */
    @Override
    public void setCellFenceResultCallback(final ICellFenceResultCallback callback, TaskImpl<Void> impl) {
        // The deferred form uses what=27 with the callback as payload.
        if (isServiceAvailable() && isAuthPassed()) {
            try {
                setCellFenceResultCallbackInternal(callback);
                impl.setResult(null);
            } catch (RemoteException e) {
                impl.setException(e);
            }
        } else {
            LocationHandler locationHandler = handler;
            String log = "setCellFenceResultCallback delay " + LocationHandler.RETRY_DELAY_MS + "ms";
            Message message = Message.obtain();
            message.what = 27;
            message.obj = locationHandler.new PendingTask<>(callback, impl);
            locationHandler.messageHandler.sendMessageDelayed(message, LocationHandler.RETRY_DELAY_MS);
        }
    }

    /**
     * A new CellFenceTransport is created for each call and not stored; it receives expiry events
     * for this request only.
     */
    public final void addCellFencesInternal(CellFencingRequest request, PendingIntent pendingIntent,
                                       ICellFenceStatusCallback callback) throws RemoteException {
        CellFenceTransport transport = new CellFenceTransport(callback);
        String log = " -> addCellFences: " + request + ", " + packageName;
        service.addCellFences(request, pendingIntent, packageName, transport);
    }

    /**
     * The null intent makes the service remove by the given ids.
     */
    public final void removeCellFencesInternal(List<String> cellFenceIds) throws RemoteException {
        String log = " -> removeCellFences: " + cellFenceIds;
        service.removeCellFences(null, cellFenceIds, packageName);
    }

    /**
     * The null id list makes the service remove by the given intent.
     */
    public final void removeCellFencesByIntentInternal(PendingIntent pendingIntent) throws RemoteException {
        String log = " -> removeCellFences: " + pendingIntent;
        service.removeCellFences(pendingIntent, null, packageName);
    }

    /**
     * Registers a fresh listener for each call that forwards cell fence results unchanged to
     * callback.
     */
    public final void setCellFenceResultCallbackInternal(ICellFenceResultCallback callback) throws RemoteException {
        String log = " -> setCellFenceResultCallback: " + callback;
        service.setCellFenceResultCallback(new com.oplus.ocs.location.enhance.ICellFenceResultListener.Stub() {
            @Override
            public void onCellFencingResult(List<CellFence> list, int oper, String reqId) {
                String resultLog = " <- onCellFencingResult: " + list.toString() + "," + oper + "," + reqId;
                callback.onResult(list, oper, reqId);
            }
        }, packageName);
    }

    /**
     * Forwards cell fence expiry to the callback supplied at add time; a null callback swallows
     * the event.
     */
    public final class CellFenceTransport extends com.oplus.ocs.location.enhance.ICellFenceStatusListener.Stub {
        public final ICellFenceStatusCallback callback;

        public CellFenceTransport(ICellFenceStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCellFenceExpired(String cellFenceId) {
            if (callback != null) {
                callback.onExpiredCellFence(cellFenceId);
            }
        }
    }
}
