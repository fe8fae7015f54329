/*
 * Keeps one EventChannel per FlutterEngine and pushes login, logout, city-choice and cart events
 * to the Dart side. Registering an engine creates its channel and installs a stream handler. When
 * Dart subscribes, that handler stores the engine's EventSink, and it removes the sink again on
 * cancel. Every notify method looks the sink up by engine, so an engine that is registered but not
 * listening receives no events. The login-synced and logout paths also call methods on a
 * MethodChannel for each registered engine. Both maps are plain mutable maps with no locking.
 */
package com.welratix.mingqu.flutter

import android.util.Log

import com.alibaba.fastjson2.JSON
import com.welratix.mingqu.tool.log.LogTools

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * 管理各 Flutter 引擎的 EventChannel，向 Flutter 推送登录、登出等事件。
 */
object FlutterEventChannelManager {
    private const val TAG = "FlutterEventChannelManager"
    
    /**
     * Platform channel names must be identical on the native and Dart sides. Events and method
     * calls travel on two separate names.
     */
    private const val EVENT_CHANNEL_NAME = "com.mq_module/native/events"
    private const val METHOD_CHANNEL_NAME = "com.mq_module/native"
    
    // 存储多个引擎的 EventChannel（每个引擎一个）
    private val eventChannels = mutableMapOf<FlutterEngine, EventChannel>()
    /**
     * An entry exists only while Dart is listening. It is added in onListen and removed in
     * onCancel or on unregister.
     */
    private val eventSinks = mutableMapOf<FlutterEngine, EventChannel.EventSink?>()
    
    /**
     * 注册 EventChannel
     */
    fun registerEventChannel(engine: FlutterEngine) {
        try {
            // 注册 EventChannel
            val eventChannel = EventChannel(
                engine.dartExecutor.binaryMessenger,
                EVENT_CHANNEL_NAME
            )
            
            // The handler captures the engine, so each sink is stored under the engine whose
            // channel Dart subscribed to.
            eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                    LogTools.getInstance().debug("$TAG: EventChannel 已连接，Engine: ${engine.hashCode()}")
                    eventSinks[engine] = events
                }
                
                override fun onCancel(arguments: Any?) {
                    LogTools.getInstance().debug("$TAG: EventChannel 已取消，Engine: ${engine.hashCode()}")
                    eventSinks.remove(engine)
                }
            })
            
            // Registering the same engine again replaces its map entry with the new channel.
            eventChannels[engine] = eventChannel
            LogTools.getInstance().debug("$TAG: ✅ EventChannel 已注册，Engine: ${engine.hashCode()}")
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: ⚠️ 注册 EventChannel 失败: ${e.message}")
            Log.e(TAG, "注册 EventChannel 失败", e)
        }
    }
    
    /**
     * 取消注册 EventChannel
     */
    fun unregisterEventChannel(engine: FlutterEngine) {
        try {
            // Once both entries are gone, every notify method and the MethodChannel loops skip
            // this engine.
            eventChannels.remove(engine)
            eventSinks.remove(engine)
            LogTools.getInstance().debug("$TAG: ✅ EventChannel 已取消注册，Engine: ${engine.hashCode()}")
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: ⚠️ 取消注册 EventChannel 失败: ${e.message}")
            Log.e(TAG, "取消注册 EventChannel 失败", e)
        }
    }
    
    /**
     * Sends a cart sheet refresh to the given engine's event stream as well, for pages that
     * listen there instead of on the method channel.
     */
    fun notifyBatchAddSheetRefresh(engine: FlutterEngine, method: String, payload: Map<String, Any?>) {
        // Returns silently when Dart has not subscribed on this engine.
        val sink = eventSinks[engine] ?: return
        try {
            // Uses the same {event, data} envelope as the other notifications, with the method
            // name as the event.
            sink.success(mapOf("event" to method, "data" to payload))
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: $method 事件发送失败: ${e.message}")
        }
    }

    /**
     * 优品中心购物车变化（加购、移除、onResume 同步）也经该引擎的事件流推送：{event: method, data: args}。
     */
    fun notifyLiveQualityCenterCartChanged(engine: FlutterEngine, method: String, args: Any?) {
        val sink = eventSinks[engine] ?: return
        try {
            sink.success(mapOf("event" to method, "data" to args))
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: $method 事件发送失败: ${e.message}")
        }
    }

    /**
     * 通知 Flutter 登录成功
     */
    fun notifyFlutterLoginSuccess() {
        LogTools.getInstance().debug("$TAG: 🔔 准备通知 Flutter 登录成功...")
        
        // The login snapshot is built once and the same map is sent to every listening engine.
        val loginInfo = FlutterHostLoginInfo.currentLoginInfoMap()
        val event = mapOf(
            "event" to "loginSuccess",
            "data" to loginInfo
        )
        
        var successCount = 0
        
        // An exception from one sink is logged and does not stop delivery to the remaining
        // engines.
        eventSinks.forEach { (engine, sink) ->
            if (sink != null) {
                try {
                    sink.success(event)
                    successCount++
                    LogTools.getInstance().debug("$TAG: ✅ 已通知 Flutter 登录成功，Engine: ${engine.hashCode()}")
                } catch (e: Exception) {
                    LogTools.getInstance().debug("$TAG: ⚠️ 通知 Flutter 登录成功失败，Engine: ${engine.hashCode()}, 错误: ${e.message}")
                    Log.e(TAG, "通知 Flutter 登录成功失败", e)
                }
            }
        }
        
        // The branch tests the map rather than the count. With two sinks where one throws, this
        // logs an engine count of 1.
        if (eventSinks.isEmpty()) {
            LogTools.getInstance().debug("$TAG: ⚠️ 没有已注册的 EventChannel，无法通知 Flutter 登录成功")
        } else {
            LogTools.getInstance().debug("$TAG: 📊 登录成功通知已发送，Engine 数: $successCount")
        }
    }

    /**
     * 通知 Flutter 登录信息已同步：经 EventChannel 发送登录成功，
     * 并通过 MethodChannel 调用 onLoginStatusChanged 请求刷新拼团首页。
     */
    fun notifyFlutterLoginSynced() {
        // The event goes out first. The MethodChannel call then reaches every registered engine,
        // including engines that are not listening.
        notifyFlutterLoginSuccess()
        val args: Map<String, Any> = mapOf("refreshGroupBuyHome" to true)
        eventChannels.keys.forEach { engine ->
            try {
                MethodChannel(engine.dartExecutor.binaryMessenger, METHOD_CHANNEL_NAME)
                    .invokeMethod(
                        "onLoginStatusChanged",
                        args,
                        object : MethodChannel.Result {
                            // Only error is logged. A success or notImplemented reply is ignored.
                            override fun success(result: Any?) {}
                            override fun error(
                                errorCode: String,
                                errorMessage: String?,
                                errorDetails: Any?,
                            ) {
                                LogTools.getInstance().debug(
                                    "$TAG: onLoginStatusChanged error: $errorCode $errorMessage",
                                )
                            }

                            override fun notImplemented() {}
                        },
                    )
            } catch (e: Exception) {
                LogTools.getInstance().debug("$TAG: ⚠️ onLoginStatusChanged 异常 Engine ${engine.hashCode()}: ${e.message}")
            }
        }
        LogTools.getInstance().debug("$TAG: notifyFlutterLoginSynced 已派发，MethodChannel 尝试数=${eventChannels.size}")
    }

    /**
     * 将选城结果仅投递到指定的 Flutter 引擎。
     */
    fun notifyGroupBuyChoseCityResult(targetEngine: FlutterEngine?, address: Map<String, Any?>) {
        // A null engine or a missing sink ends the call with a log line only, and nothing is sent.
        if (targetEngine == null) {
            LogTools.getInstance().debug("$TAG: notifyGroupBuyChoseCityResult 跳过，engine=null")
            return
        }
        val sink = eventSinks[targetEngine]
        if (sink == null) {
            LogTools.getInstance().debug(
                "$TAG: notifyGroupBuyChoseCityResult 无 EventSink，可能未 listen，engine=${targetEngine.hashCode()}",
            )
            return
        }
        // If serialization throws, the JSON string falls back to "{}". Dart receives the raw map
        // alongside the string.
        val json = try {
            JSON.toJSONString(address)
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: Address 转 JSON 失败: ${e.message}")
            "{}"
        }
        val event = mapOf(
            "event" to "groupBuyChoseCityResult",
            "data" to mapOf("address" to address, "json" to json),
        )
        try {
            sink.success(event)
            LogTools.getInstance().debug("$TAG: ✅ groupBuyChoseCityResult 已发往 Engine ${targetEngine.hashCode()}")
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: ⚠️ groupBuyChoseCityResult 发送失败: ${e.message}")
            Log.e(TAG, "groupBuyChoseCityResult 发送失败", e)
        }
    }
    
    /**
     * 通知 Flutter 登出。[reason] 省略时为 native；为 tokenExpired 时 MethodChannel 回退调用 onTokenExpired。
     */
    @JvmOverloads
    fun notifyFlutterLogout(reason: String = "native") {
        LogTools.getInstance().debug("$TAG: 🔔 准备通知 Flutter 登出... reason=$reason")
        
        val event = mapOf(
            "event" to "logout",
            "data" to mapOf("reason" to reason)
        )
        
        var successCount = 0
        // Counts both sends that threw and entries whose sink is null.
        var failCount = 0
        
        eventSinks.forEach { (engine, sink) ->
            if (sink != null) {
                try {
                    sink.success(event)
                    successCount++
                    LogTools.getInstance().debug("$TAG: ✅ EventChannel 登出已发送 Engine: ${engine.hashCode()}")
                } catch (e: Exception) {
                    failCount++
                    LogTools.getInstance().debug("$TAG: ⚠️ EventChannel 登出失败 Engine: ${engine.hashCode()}, ${e.message}")
                    Log.e(TAG, "EventChannel 登出失败", e)
                }
            } else {
                failCount++
            }
        }
        
        if (eventSinks.isEmpty()) {
            LogTools.getInstance().debug("$TAG: ⚠️ 没有已注册的 EventChannel，无法通知 Flutter 登出")
            Log.w(TAG, "没有已注册的 EventChannel，无法通知 Flutter 登出")
        } else {
            LogTools.getInstance().debug("$TAG: 📊 登出通知 - 成功: $successCount, 失败: $failCount")
        }

        // The MethodChannel fallback runs only when no sink accepted the event and at least one
        // engine is registered. For example, reason "tokenExpired" calls onTokenExpired, while
        // "native" calls onLogout.
        if (successCount == 0 && eventChannels.isNotEmpty()) {
            val args: Map<String, Any> = mapOf("reason" to reason)
            val method = if (reason == "tokenExpired") "onTokenExpired" else "onLogout"
            eventChannels.keys.forEach { engine ->
                try {
                    MethodChannel(engine.dartExecutor.binaryMessenger, METHOD_CHANNEL_NAME)
                        .invokeMethod(method, args)
                    LogTools.getInstance().debug("$TAG: ✅ 已 fallback MethodChannel.$method Engine: ${engine.hashCode()}")
                } catch (e: Exception) {
                    LogTools.getInstance().debug("$TAG: ⚠️ MethodChannel 登出失败: ${e.message}")
                }
            }
        }
    }
    
    /**
     * 获取已注册的引擎数量
     */
    fun getRegisteredEngineCount(): Int {
        // Counts registered channels, not engines that are currently listening.
        return eventChannels.size
    }
}
