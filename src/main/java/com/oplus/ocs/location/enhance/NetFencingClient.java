/*
 * Public entry point for registering, listing and removing Wi-Fi and cell fences, and for sending
 * commands through the service proxy. Each method creates a fresh TaskImpl. When a local check
 * fails, the method records the exception on that task and returns it. Otherwise it hands the
 * task, with the arguments, to the service through the shared NetFencingClientImpl's serviceProxy.
 * The caller always gets the task back and reads the result or error from it. Both constructors
 * keep only the application context and build the one impl that every call uses.
 */
package com.oplus.ocs.location.enhance;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.LocationServiceProxy;

import java.util.List;

/**
 * 用于使用网络围栏的入口。
 * <p>请先实例化NetFencingClient, 然后再使用对应接口完成该SDK的调用
 * </p>
 * @see com.oplus.ocs.location.enhance.NetFencingClient#NetFencingClient(Context)
 * @see com.oplus.ocs.location.enhance.NetFencingClient#NetFencingClient(Activity)
 */
public class NetFencingClient {

    /**
     * Holds the application context, not the Activity, so a client that outlives an Activity does
     * not keep it reachable.
     */
    public final Context mContext;

    /**
     * The add methods delegate to this object entirely; the other methods read its context for
     * permission checks and its serviceProxy to reach the service.
     */
    public NetFencingClientImpl mNetFencingClientImpl;

    public static final int WIFI_FENCE_CAPACITY = 1;

    public static final int CELL_FENCE_CAPACITY = 2;

    /**
     * 在使用SDK提供的能力之前，请务必先创建此实例。
     * <p>添加、移除围栏等接口需要应用具备定位权限。</p>
     *
     * @param context 上下文为应用的Context。
     */
    public NetFencingClient(Context context) {
        // A null context throws NullPointerException here, before any impl is created.
        mContext = context.getApplicationContext();
        mNetFencingClientImpl = new NetFencingClientImpl(mContext);
    }

    /**
     * 在使用SDK提供的能力之前，请务必先创建此实例。
     * <p>添加、移除围栏等接口需要应用具备定位权限。</p>
     *
     * @param activity activity为应用当前展示的Activity。
     */
    public NetFencingClient(Activity activity) {
        mContext = activity.getApplicationContext();
        mNetFencingClientImpl = new NetFencingClientImpl(mContext);
    }

    /**
     * 向网络注册基站围栏。
     *
     * @param cellFencingRequest
     * <p> 包含Cellfence对应请求信息。
     * </p>
     * @param pendingIntent
     * <p> 用户自定义的接收围栏信息的PendingIntent。
     * </p>
     * @return
     * <p>返回一个Task 对象 {@link Task}。<br/>
     * </p>
     */
    public Task<Void> addCellFences(CellFencingRequest cellFencingRequest, PendingIntent pendingIntent) {
        // Same as the three-argument form, with no status callback.
        return mNetFencingClientImpl.addCellFences(cellFencingRequest, pendingIntent, null);
    }

    public Task<Void> addCellFences(CellFencingRequest cellFencingRequest, PendingIntent pendingIntent, ICellFenceStatusCallback callback) {
        return mNetFencingClientImpl.addCellFences(cellFencingRequest, pendingIntent, callback);
    }

    /**
     * 向网络注册WiFi围栏。
     *
     * @param wifiFencingRequest
     * <p> 包含WifiFence对应请求信息。
     * </p>
     * @param pendingIntent
     * <p> 用户自定义的接收围栏信息的PendingIntent。
     * </p>
     * @return
     * <p>返回一个Task 对象 {@link Task}。<br/>
     * </p>
     */
    public Task<Void> addWifiFences(WifiFencingRequest wifiFencingRequest, PendingIntent pendingIntent) {
        // Same as the three-argument form, with no status callback.
        return mNetFencingClientImpl.addWifiFences(wifiFencingRequest, pendingIntent, null);
    }

    public Task<Void> addWifiFences(WifiFencingRequest wifiFencingRequest, PendingIntent pendingIntent, IWifiFenceStatusCallback callback) {
        return mNetFencingClientImpl.addWifiFences(wifiFencingRequest, pendingIntent, callback);
    }

    /**
     * 返回围栏容量。
     *
     * @return
     * 返回一个Task, 其结果为围栏容量。
     */
    public Task<Integer> getIdFenceCapacity() {
        // Unlike the remove methods, there is no permission check; only checkService decides
        // whether the request is forwarded.
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Integer> task = new TaskImpl<>();
        LocationServiceProxy proxy = client.serviceProxy;
        // the request is only forwarded when the service is available
        if (proxy.checkService(task)) {
            proxy.service.getIdFenceCapacity(task);
        }
        return task;
    }

    /**
     * 返回已注册的所有wifi的围栏Id。
     *
     * @return
     * 返回一个Task, 其结果为id集合。
     */
    public Task<List<String>> getAllWifiFenceIds() {
        // Same pattern as getIdFenceCapacity: no permission check, forwarded only after
        // checkService.
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<List<String>> task = new TaskImpl<>();
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.getAllWifiFenceIds(task);
        }
        return task;
    }

    /**
     * 返回已注册的所有基站的围栏Id。
     *
     * @return
     * <p>
     * 返回一个Task, 其结果为id集合。
     * </p>
     */
    public Task<List<String>> getAllCellFenceIds() {
        // Same pattern as getAllWifiFenceIds, but for cell fence ids.
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<List<String>> task = new TaskImpl<>();
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.getAllCellFenceIds(task);
        }
        return task;
    }

    /**
     * 移除已注册的所有基站的围栏。
     *
     * @param pendingIntent
     * <p> 添加的时候传入的pendingIntent, 不可为null
     * </p>
     *
     * @return
     * <p>
     * 返回一个Task 对象 {@link Task}。<br/>
     * </p>
     */
    public Task<Void> removeCellFences(PendingIntent pendingIntent) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        "removeCellFences: PendingIntent=".concat(String.valueOf(pendingIntent));
        // The permission check comes before the null check, so a caller without location
        // permission gets a SecurityException even when pendingIntent is null.
        if (!PermissionHelper.hasLocationPermission(client.context)) {
            task.setException(new SecurityException("The lack of location permission"));
            return task;
        }
        if (pendingIntent == null) {
            task.setException(new IllegalArgumentException("Input is null"));
            return task;
        }
        LocationServiceProxy proxy = client.serviceProxy;
        // Reached only with permission granted and a non-null pendingIntent.
        if (proxy.checkService(task)) {
            proxy.service.removeCellFences(pendingIntent, task);
        }
        return task;
    }

    /**
     * 移除已注册的所有wifi的围栏。
     *
     * @param pendingIntent
     * <p> 添加的时候传入的pendingIntent, 不可为null
     * </p>
     *
     * @return
     * <p>
     * 返回一个Task 对象 {@link Task}。<br/>
     * </p>
     */
    public Task<Void> removeWifiFences(PendingIntent pendingIntent) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        "removeWifiFences: PendingIntent=".concat(String.valueOf(pendingIntent));
        // Same order as the cell variant: the permission failure wins over a null pendingIntent.
        if (!PermissionHelper.hasLocationPermission(client.context)) {
            task.setException(new SecurityException("The lack of location permission"));
            return task;
        }
        if (pendingIntent == null) {
            task.setException(new IllegalArgumentException("Input is null"));
            return task;
        }
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.removeWifiFences(pendingIntent, task);
        }
        return task;
    }

    /**
     * 移除指定Id的基站围栏。
     *
     * @param fenceIds
     * <p>已注册的围栏Id列表: fenceIds list.
     * </p>
     * @return
     * <p>
     * 返回一个Task 对象 {@link Task}。<br/>
     * </p>
     */
    public Task<Void> removeCellFences(List<String> fenceIds) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        String log = "removeCellFences: cellFenceRequestIds=" + fenceIds + ",pkgname="
                + client.context.getPackageName();
        if (!PermissionHelper.hasLocationPermission(client.context)) {
            task.setException(new SecurityException("The lack of location permission"));
            return task;
        }
        // Only null is rejected; an empty id list is forwarded to the service as is.
        if (fenceIds == null) {
            task.setException(new IllegalArgumentException("Input is null"));
            return task;
        }
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.removeCellFences(fenceIds, task);
        }
        return task;
    }

    /**
     * 移除指定Id的wifi围栏。
     *
     * @param fenceIds
     * <p>已注册的围栏Id列表: fenceIds list.
     * </p>
     * @return
     * <p>
     * 返回一个Task 对象 {@link Task}。<br/>
     * </p>
     */
    public Task<Void> removeWifiFences(List<String> fenceIds) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        String log = "removeWifiFences: wifiFenceRequestIds=" + fenceIds + ",pkgname="
                + client.context.getPackageName();
        if (!PermissionHelper.hasLocationPermission(client.context)) {
            task.setException(new SecurityException("The lack of location permission"));
            return task;
        }
        // As in removeCellFences(List), an empty list passes this check.
        if (fenceIds == null) {
            task.setException(new IllegalArgumentException("Input is null"));
            return task;
        }
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.removeWifiFences(fenceIds, task);
        }
        return task;
    }

    /**
     * Behaves as sendCommand2Scp with the command fixed at 1. Like that method, it calls
     * sendScpCommand on the proxy directly, without the checkService gate used elsewhere.
     */
    public Task<List<String>> getRecentLocation(ScpLocCallback callback) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<List<String>> task = new TaskImpl<>();
        if (!PermissionHelper.hasLocationPermission(client.context)) {
            task.setException(new SecurityException("The lack of location permission"));
            return task;
        }
        client.serviceProxy.sendScpCommand(1, callback, task);
        return task;
    }

    /**
     * The command value and the callback are passed on unchecked; only the location permission is
     * verified here.
     */
    public Task<List<String>> sendCommand2Scp(int command, ScpLocCallback callback) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<List<String>> task = new TaskImpl<>();
        if (!PermissionHelper.hasLocationPermission(client.context)) {
            task.setException(new SecurityException("The lack of location permission"));
            return task;
        }
        client.serviceProxy.sendScpCommand(command, callback, task);
        return task;
    }

    /**
     * Overloaded by callback type, so a literal null argument will not compile without a cast.
     * Neither overload checks location permission; only a null callback is rejected before
     * checkService.
     */
    public Task<Void> setResultCallback(ICellFenceResultCallback resultCallback) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        "setCellFenceListener: resultCallback=".concat(String.valueOf(resultCallback));
        if (resultCallback == null) {
            task.setException(new IllegalArgumentException("resultCallback is null"));
            return task;
        }
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.setCellFenceResultCallback(resultCallback, task);
        }
        return task;
    }

    /**
     * The Wi-Fi counterpart of the overload above, with the same null rejection and no permission
     * check.
     */
    public Task<Void> setResultCallback(IWifiFenceResultCallback resultCallback) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        "setWifiFenceListener: resultCallback=".concat(String.valueOf(resultCallback));
        if (resultCallback == null) {
            task.setException(new IllegalArgumentException("resultCallback is null"));
            return task;
        }
        LocationServiceProxy proxy = client.serviceProxy;
        if (proxy.checkService(task)) {
            proxy.service.setWifiFenceResultCallback(resultCallback, task);
        }
        return task;
    }

    public Task<Void> setWifiScanInterval(int interval, int duration) {
        NetFencingClientImpl client = mNetFencingClientImpl;
        TaskImpl<Void> task = new TaskImpl<>();
        String log = "setWifiScanInterval: interval = " + interval + ", duration = " + duration;
        // Zero is allowed for both values: (0, 0) is forwarded, while (5, -1) fails and falls
        // through to the exception below.
        if (interval >= 0 && duration >= 0) {
            LocationServiceProxy proxy = client.serviceProxy;
            if (proxy.checkService(task)) {
                proxy.service.setWifiScanInterval(interval, duration, task);
            }
            return task;
        }
        task.setException(new IllegalArgumentException("wifi scan interval or duration are not allowed to be less than 0"));
        return task;
    }
}
