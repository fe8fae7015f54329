/*
 * Relays product add and remove messages, and resume sync requests, to the quality-center page's
 * Flutter engine, which is held as a weak reference. tryHandle claims the two product methods,
 * normalizes their arguments and forwards them. It returns false for anything else, so the caller
 * can try other handlers. Every path ends in forwardToQualityCenter. That method drops the message
 * when no engine is bound, otherwise posts to the main thread, confirms the same engine is still
 * bound, invokes the method on "com.mq_module/native" and pushes a cart-changed event with the
 * same arguments.
 */
package com.welratix.mingqu.flutter

import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

/**
 * 直播热销商品（优品中心）与原生页同步。
 *
 * 流程：
 * 1. 优品中心 Flutter 独页绑定 [bindQualityCenterEngine]。
 * 2. [tryHandle] 处理 [METHOD_PRODUCT_ADDED] / [METHOD_PRODUCT_REMOVED]，转发到优品中心 Engine。
 * 3. 转发时同时经 FlutterEventChannelManager 推 notifyLiveQualityCenterCartChanged。
 * 4. 调用 [notifySyncOnResume] 主动 invoke [METHOD_SYNC_ON_RESUME]。
 */
object LiveQualityCenterHostSync {

    private const val TAG = "LiveQualityCenterHostSync"

    const val METHOD_PRODUCT_ADDED = "notifyLiveQualityCenterProductAdded"
    const val METHOD_PRODUCT_REMOVED = "notifyLiveQualityCenterProductRemoved"

    /** 恢复时静默同步 */
    const val METHOD_SYNC_ON_RESUME = "syncLiveQualityCenterOnResume"

    /**
     * This is the only target for forwarding; binding a new engine replaces the old one.
     */
    private var qualityCenterEngineRef: WeakReference<FlutterEngine>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 优品中心独页 Engine 绑定/解绑，用于原生回传同步指令 */
    fun bindQualityCenterEngine(engine: FlutterEngine?) {
        if (engine == null) {
            qualityCenterEngineRef = null
            return
        }
        qualityCenterEngineRef = WeakReference(engine)
        LogTools.getInstance().debug(
            "$TAG: bind quality center engine=${System.identityHashCode(engine)}"
        )
    }

    fun unbindQualityCenterEngine(engine: FlutterEngine?) {
        val current = qualityCenterEngineRef?.get()
        if (engine != null && current != null && current != engine) {
            return
        }
        qualityCenterEngineRef = null
        LogTools.getInstance().debug("$TAG: unbind quality center engine")
    }

    /**
     * 处理优品中心回传；已处理返回 true。
     */
    fun tryHandle(call: MethodCall, result: MethodChannel.Result): Boolean {
        // The caller gets success(null) straight away, even when forwarding is skipped for lack of
        // an engine, because delivery happens later on the main thread.
        when (call.method) {
            METHOD_PRODUCT_ADDED -> {
                forwardToQualityCenter(METHOD_PRODUCT_ADDED, normalizeAddedArgs(call.arguments))
                result.success(null)
                return true
            }
            METHOD_PRODUCT_REMOVED -> {
                forwardToQualityCenter(METHOD_PRODUCT_REMOVED, normalizeRemovedArgs(call.arguments))
                result.success(null)
                return true
            }
        }
        return false
    }

    fun forwardToQualityCenter(method: String, args: Any?) {
        val engine = qualityCenterEngineRef?.get()
        if (engine == null) {
            qualityCenterEngineRef = null
            LogTools.getInstance().debug("$TAG: forward $method 跳过，无优品中心 Engine")
            return
        }
        // The posted task keeps only this weak reference, so a queued message does not keep a
        // released engine alive.
        val engineRef = WeakReference(engine)
        mainHandler.post {
            val eng = engineRef.get()
            // The reference is compared again inside the task, so a message queued for an engine
            // that was unbound or replaced is dropped rather than sent to the new one.
            if (eng == null || qualityCenterEngineRef?.get() != eng) {
                LogTools.getInstance().debug("$TAG: forward $method 跳过，Engine 已释放/切换")
                return@post
            }
            try {
                MethodChannel(eng.dartExecutor.binaryMessenger, "com.mq_module/native")
                    .invokeMethod(method, args, object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            LogTools.getInstance().debug("$TAG: $method MethodChannel 已送达")
                        }

                        override fun error(
                            errorCode: String,
                            errorMessage: String?,
                            errorDetails: Any?
                        ) {
                            LogTools.getInstance().debug(
                                "$TAG: $method error $errorCode $errorMessage"
                            )
                        }

                        override fun notImplemented() {
                            LogTools.getInstance().debug("$TAG: Flutter 未实现 $method")
                        }
                    })
            } catch (e: Exception) {
                LogTools.getInstance().debug("$TAG: $method MethodChannel 异常: ${e.message}")
            }
            // The event push happens after the channel call even if that call threw, so event
            // listeners still get the update.
            FlutterEventChannelManager.notifyLiveQualityCenterCartChanged(eng, method, args)
        }
    }

    /**
     * 通知优品中心 Flutter 恢复时同步购物车状态。
     */
    fun notifySyncOnResume(
        reason: String = "hostResume",
        productKey: String? = null,
        inCart: Boolean? = null,
        forceRefresh: Boolean = false
    ) {
        // This early check also clears a reference whose engine has been collected, so no argument
        // map is built for nothing.
        if (qualityCenterEngineRef?.get() == null) {
            qualityCenterEngineRef = null
            LogTools.getInstance().debug("$TAG: $METHOD_SYNC_ON_RESUME 跳过，无 Engine ($reason)")
            return
        }
        val args = linkedMapOf<String, Any?>("reason" to reason)
        // An empty key or "0" counts as absent, and inCart is sent only with a real key; e.g.
        // ("x", "0", true, true) gives {reason=x, forceRefresh=true}.
        if (!productKey.isNullOrEmpty() && productKey != "0") {
            args["productKey"] = productKey
            if (inCart != null) {
                args["inCart"] = inCart
            }
        }
        if (forceRefresh) {
            args["forceRefresh"] = true
        }
        forwardToQualityCenter(METHOD_SYNC_ON_RESUME, args)
    }

    private fun normalizeAddedArgs(arguments: Any?): Map<String, Any> {
        // A map supplies its "productKey" entry; any other value is stringified. For example, 42
        // gives {productKey="42", inCart=true}, and null gives productKey "".
        val key = when (arguments) {
            is Map<*, *> -> arguments["productKey"]?.toString().orEmpty()
            else -> arguments?.toString().orEmpty()
        }
        return linkedMapOf(
            "productKey" to key,
            "inCart" to true
        )
    }

    private fun normalizeRemovedArgs(arguments: Any?): Map<String, Any> {
        // The LinkedHashSet drops duplicates but keeps first-seen order.
        val keys = LinkedHashSet<String>()
        when (arguments) {
            is Map<*, *> -> {
                // A "productKeys" value that is not a List is ignored. For example,
                // {productKeys=["a","0","a"], productKey="b"} gives productKeys ["a","b"].
                val list = arguments["productKeys"]
                if (list is List<*>) {
                    list.forEach { item ->
                        val key = item?.toString().orEmpty()
                        if (key.isNotEmpty() && key != "0") {
                            keys.add(key)
                        }
                    }
                }
                val single = arguments["productKey"]?.toString().orEmpty()
                if (single.isNotEmpty() && single != "0") {
                    keys.add(single)
                }
            }
            is List<*> -> {
                arguments.forEach { item ->
                    val key = item?.toString().orEmpty()
                    if (key.isNotEmpty() && key != "0") {
                        keys.add(key)
                    }
                }
            }
            else -> {
                // A null argument stringifies to "" and is filtered out, giving an empty
                // productKeys list with inCart=false.
                val key = arguments?.toString().orEmpty()
                if (key.isNotEmpty() && key != "0") {
                    keys.add(key)
                }
            }
        }
        return linkedMapOf(
            "productKeys" to keys.toList(),
            "inCart" to false
        )
    }
}
