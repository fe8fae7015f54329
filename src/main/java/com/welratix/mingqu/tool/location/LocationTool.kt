/*
 * Requests a single location fix and delivers exactly one success or failure to the callback. The
 * request first checks permission and provider state, then tries a recent last-known fix, and
 * otherwise registers both GPS and network listeners. Local variables captured by the listeners
 * and by the nested completeLocation hold the best fix so far and a completion flag, so every path
 * ends through completeLocation. A main-looper timeout posted after registration falls back to the
 * best fix or to an error.
 */
package com.welratix.mingqu.tool.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.permission.PermissionTool

/**
 * 位置获取工具类
 * 支持高精度定位监听（GPS和网络定位），优先获取精度最高的位置
 * 需要确保应用已获得定位权限
 */
object LocationTool {

    /**
     * Prefix for every debug log line written by this object.
     */
    private const val TAG = "LocationTool"

    /**
     * 位置更新最小时间间隔（毫秒）
     * 设置为1秒，确保能持续获取位置更新
     */
    private const val MIN_TIME_BETWEEN_UPDATES = 1000L // 1秒

    /**
     * 位置更新最小距离变化（米）
     * 设置为1米，确保精度更高
     */
    private const val MIN_DISTANCE_CHANGE = 1f // 1米

    /**
     * 定位结果回调接口
     */
    interface LocationResultCallback {
        /**
         * 定位成功回调
         *
         * @param latitude   纬度
         * @param longitude  经度
         */
        fun onLocationSuccess(latitude: Double, longitude: Double)

        /**
         * 定位失败回调
         *
         * @param error 错误信息
         */
        fun onLocationFailed(error: String?)
    }

    /**
     * 获取当前位置（高精度定位）
     * 会持续监听位置更新，优先返回精度最高的位置
     * 如果精度未达到要求，会继续等待更好的位置结果
     *
     * @param context 上下文
     * @param callback 定位结果回调
     * @param timeoutMillis 超时时间（毫秒），默认15秒
     */
    fun getCurrentLocation(context: Context, callback: LocationResultCallback, timeoutMillis: Long = 15000L) {
        // 检查定位权限
        if (!PermissionTool.hasLocationRuntimePermission(context)) {
            // Fails before the LocationManager is touched, so no listener is ever registered on
            // this path.
            callback.onLocationFailed("未授予定位权限")
            return
        }

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // These locals are captured by reference, so the listeners, the delayed runnables and
        // completeLocation all read and write the same values.
        var isCompleted = false
        var bestLocation: Location? = null
        // The listeners are declared before completeLocation so it can unregister them, but they
        // are assigned only afterwards.
        var gpsListener: LocationListener? = null
        var networkListener: LocationListener? = null
        // Stays null until live updates are requested, so an early completion from the last-known
        // path skips the cancel through the safe call.
        var timeoutHandler: Handler? = null

        // 检查可用的定位提供者
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // With both providers off, no listener could ever fire, so the request fails at once.
        if (!isGpsEnabled && !isNetworkEnabled) {
            callback.onLocationFailed("定位服务未开启，请开启GPS或网络定位")
            return
        }

        /**
         * 完成定位，返回最佳位置结果
         */
        fun completeLocation(location: Location?, errorMsg: String?) {
            // Guard that keeps the callback to at most one call when a GPS fix, a delayed network
            // completion and the timeout race each other.
            if (isCompleted) return
            isCompleted = true

            // Clears every pending post on the timeout handler; the network listener's delayed
            // runnables use their own handlers and instead rely on isCompleted.
            timeoutHandler?.removeCallbacksAndMessages(null)

            // 移除所有监听器
            try {
                gpsListener?.let { locationManager.removeUpdates(it) }
                networkListener?.let { locationManager.removeUpdates(it) }
            } catch (e: Exception) {
                LogTools.getInstance().debug("$TAG--移除监听失败: ${e.message}")
            }

            // A fix at exactly (0.0, 0.0) counts as no fix, so a timeout carrying such a best fix
            // with no error message falls to the generic failure branch.
            if (location != null && (location.latitude != 0.0 || location.longitude != 0.0)) {
                LogTools.getInstance()
                    .debug("$TAG--定位成功: 纬度=${location.latitude}, 经度=${location.longitude}, 精度=${location.accuracy}米, 来源=${location.provider}")
                callback.onLocationSuccess(location.latitude, location.longitude)
            } else if (errorMsg != null) {
                LogTools.getInstance().debug("$TAG--定位失败: $errorMsg")
                callback.onLocationFailed(errorMsg)
            } else {
                callback.onLocationFailed("无法获取位置信息")
            }
        }

        // GPS定位监听器
        gpsListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Only a positive accuracy that is strictly better than the shared best is kept;
                // Android reports 0 for a fix with no accuracy, so such a fix is ignored. For
                // example, with a best of 80 m, a 60 m fix replaces it and a 90 m fix does not.
                if (location.accuracy > 0 && (bestLocation == null || location.accuracy < bestLocation!!.accuracy)) {
                    // 记录最佳位置
                    bestLocation = location
                    LogTools.getInstance().debug("$TAG--GPS定位更新: 精度=${location.accuracy}米")

                    // 如果精度足够高（小于50米），立即完成
                    if (location.accuracy < 50.0f) {
                        // A GPS fix under 50 m ends the request without waiting for the timeout.
                        completeLocation(location, null)
                    }
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun onProviderEnabled(provider: String) {
                LogTools.getInstance().debug("$TAG--GPS定位已启用")
            }

            override fun onProviderDisabled(provider: String) {
                LogTools.getInstance().debug("$TAG--GPS定位已禁用")
            }
        }

        // 网络定位监听器（用于快速获取位置）
        networkListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // This compares against the same bestLocation as the GPS listener, so a network
                // fix must also beat any earlier GPS fix.
                if (location.accuracy > 0 && (bestLocation == null || location.accuracy < bestLocation!!.accuracy)) {
                    bestLocation = location
                    LogTools.getInstance().debug("$TAG--网络定位更新: 精度=${location.accuracy}米")
                    // 网络定位精度通常比GPS低，但响应更快，如果精度较高可以使用
                    if (bestLocation == location && location.accuracy < 100.0f) {
                        // 延迟一下等待可能的GPS定位结果
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Completes only if nothing has replaced this fix in the 2 s. Example:
                            // a 70 m network fix arrives, then a 60 m GPS fix replaces it one
                            // second later; this runnable does nothing and the request waits for a
                            // better fix or the timeout. A 30 m GPS fix would instead complete at
                            // once.
                            if (!isCompleted && bestLocation == location) {
                                completeLocation(location, null)
                            }
                        }, 2000) // 等待2秒，看是否有更好的GPS位置
                    }
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun onProviderEnabled(provider: String) {
                LogTools.getInstance().debug("$TAG--网络定位已启用")
            }

            override fun onProviderDisabled(provider: String) {
                LogTools.getInstance().debug("$TAG--网络定位已禁用")
            }
        }

        LogTools.getInstance().debug("$TAG--开始获取位置，GPS=$isGpsEnabled, 网络=$isNetworkEnabled")

        // 先获取最后已知位置（快速响应）
        try {
            // GPS's cached fix is preferred, and the network one is read only when GPS yields
            // none.
            var lastKnownLocation: Location? = null
            if (isGpsEnabled) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            if (lastKnownLocation == null && isNetworkEnabled) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }

            // 如果最后已知位置不超过5分钟且精度足够，直接使用它
            if (lastKnownLocation != null &&
                System.currentTimeMillis() - lastKnownLocation.time < 5 * 60 * 1000L &&
                (lastKnownLocation.latitude != 0.0 || lastKnownLocation.longitude != 0.0) &&
                lastKnownLocation.accuracy < 100.0f
            ) {
                LogTools.getInstance()
                    .debug("$TAG--使用最后已知位置: ${lastKnownLocation.latitude}, ${lastKnownLocation.longitude}")
                // A cached fix is accepted only if it is under 5 minutes old (300000 ms), not at
                // (0, 0), and under 100 m accuracy; returning here means no updates are ever
                // requested.
                completeLocation(lastKnownLocation, null)
                return
            }
        } catch (e: Exception) {
            // A failure while reading cached fixes only logs and falls through to live updates.
            LogTools.getInstance().debug("$TAG--获取最后位置失败: ${e.message}")
        }

        // 请求位置更新，持续监听
        try {
            // 同时请求GPS和网络定位
            if (isGpsEnabled) {
                // This overload delivers callbacks on the calling thread's Looper, so the caller
                // must be on a thread that has one, such as the main thread.
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES,
                    MIN_DISTANCE_CHANGE,
                    gpsListener
                )
            }

            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BETWEEN_UPDATES,
                    MIN_DISTANCE_CHANGE,
                    networkListener
                )
            }
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG--请求位置更新失败: ${e.message}")
            // This reports directly instead of going through completeLocation, and no timeout is
            // posted.
            callback.onLocationFailed("请求定位失败: ${e.message}")
            return
        }

        // 设置超时：如果在指定时间内没有获取到足够精确的位置，返回当前最佳位置
        timeoutHandler = Handler(Looper.getMainLooper())
        // With the default of 15000 ms, whatever fix is best at 15 s is returned even if it missed
        // the 50 m GPS or 100 m network thresholds.
        timeoutHandler.postDelayed({
            if (!isCompleted) {
                if (bestLocation != null) {
                    LogTools.getInstance().debug("$TAG--超时，使用最佳位置: 精度=${bestLocation!!.accuracy}米")
                    completeLocation(bestLocation, null)
                } else {
                    // No listener produced a usable fix, so the timeout reports an error.
                    completeLocation(null, "定位超时，请检查GPS是否开启")
                }
            }
        }, timeoutMillis)
    }
}
