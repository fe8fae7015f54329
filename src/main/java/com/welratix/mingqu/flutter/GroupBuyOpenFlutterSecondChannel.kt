/*
 * Registers a MethodChannel on a Flutter engine's binary messenger so Dart can ask native code to
 * open a route in GroupBuyPageActivity. For openFlutterSecond, the handler requires numeric lat
 * and lng and a route, adds a leading slash if needed, rewrites the query with
 * mergeLatLngIntoRoute and schedules the launch on the main thread. The Context given to register
 * is captured by the handler and used for every later launch.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.welratix.mingqu.activity.shop.GroupBuyPageActivity
import com.welratix.mingqu.tool.log.LogTools

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 供 Dart 调用：通过 [GroupBuyPageActivity] 的内嵌 Flutter 打开「团购收藏」等任意路由。
 */
object GroupBuyOpenFlutterSecondChannel {

    const val CHANNEL_NAME = "flutter/native"
    const val METHOD_OPEN_SECOND = "openFlutterSecond"

    fun register(engine: FlutterEngine, context: Context): MethodChannel {
        val ch = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME)
        ch.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            when (call.method) {
                METHOD_OPEN_SECOND -> {
                    try {
                        // Non-map arguments become an empty map, which then fails the lat/lng
                        // check. Any Number type is accepted for lat and lng; strings are not.
                        val args = call.arguments as? Map<*, *> ?: emptyMap<String, Any>()
                        val lat = (args["lat"] as? Number)?.toDouble()
                        val lng = (args["lng"] as? Number)?.toDouble()
                        if (lat == null || lng == null) {
                            result.error("INVALID_ARGUMENT", "需要 lat、lng", null)
                            return@setMethodCallHandler
                        }
                        // Only a missing or non-string key falls through to the next one. A
                        // present but blank route trims to "" and ends in the error below without
                        // trying path or initialRoute.
                        var route = (args["route"] as? String)?.trim()
                            ?: (args["path"] as? String)?.trim()
                            ?: (args["initialRoute"] as? String)?.trim()
                        if (route.isNullOrEmpty()) {
                            result.error("INVALID_ARGUMENT", "需要 route / path / initialRoute（如 /group_buy_collect_list）", null)
                            return@setMethodCallHandler
                        }
                        if (!route.startsWith("/")) {
                            route = "/$route"
                        }
                        val fullRoute = mergeLatLngIntoRoute(route, lat, lng)
                        LogTools.getInstance()
                            .debug("GroupBuyOpenFlutterSecondChannel: openFlutterSecond -> $fullRoute")
                        val startAction = Runnable {
                            GroupBuyPageActivity.start(context, fullRoute)
                        }
                        // An Activity runs the start through runOnUiThread; other contexts post it
                        // to the main looper, so the launch may happen after success is returned.
                        if (context is Activity) {
                            context.runOnUiThread(startAction)
                        } else {
                            Handler(Looper.getMainLooper()).post(startAction)
                        }
                        // Success means the launch was scheduled. When the start is posted, any
                        // exception it throws later is not caught by this try.
                        result.success(null)
                    } catch (e: Exception) {
                        LogTools.getInstance().debug("GroupBuyOpenFlutterSecondChannel: ${e.message}")
                        result.error("OPEN_FAILED", e.message, null)
                    }
                }
                else -> result.notImplemented()
            }
        }
        return ch
    }

    /**
     * 将 lat/lng 写入路由 query，替换原有的同名参数。
     */
    fun mergeLatLngIntoRoute(route: String, lat: Double, lng: Double): String {
        // The route is split at its first '?'. Pairs without '=' or with an empty key are dropped,
        // any existing lat or lng is removed, and the new values are appended last as Double text:
        // /a?x=1&lat=2 with 3.0 and 4.5 gives /a?x=1&lat=3.0&lng=4.5.
        val base = if (route.contains('?')) route.substringBefore('?') else route
        val query = if (route.contains('?')) route.substringAfter('?') else ""
        val pairs = query.split("&").filter { it.isNotBlank() }.mapNotNull { part ->
            val i = part.indexOf('=')
            if (i <= 0) null else {
                val k = Uri.decode(part.substring(0, i))
                val v = Uri.decode(part.substring(i + 1))
                k to v
            }
        }.filterNot { it.first == "lat" || it.first == "lng" }
        val all = buildList {
            addAll(pairs)
            add("lat" to lat.toString())
            add("lng" to lng.toString())
        }
        // Kept keys and values are decoded above and passed through Uri.encode once.
        return "$base?${all.joinToString("&") { (k, v) ->
            "${Uri.encode(k)}=${Uri.encode(v)}"
        }}"
    }
}
