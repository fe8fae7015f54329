/*
 * Tracks the standalone quality-cart page's Flutter engine and activity as weak references, which
 * bind sets and unbind or a liveness check clears. notifySilentRefreshIfPresent checks that the
 * page is still alive, then posts to the main thread and checks again that the same engine is
 * still bound. It then invokes the resume-sync method on the "com.mq_module/native" channel and
 * also pushes a cart-changed event. If nothing is bound, notifying only logs and returns.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

/**
 * 直播优品车独页：主动通知 Flutter 静默同步。
 */
object LiveQualityCartHostSync {

    private const val TAG = "LiveQualityCartHostSync"

    /** 恢复时静默同步 */
    const val METHOD_SYNC_ON_RESUME = "syncLiveQualityCartOnResume"

    /**
     * Weak references keep this singleton from holding the engine or activity alive; the two are
     * always set and cleared together.
     */
    private var cartEngineRef: WeakReference<FlutterEngine>? = null
    private var cartActivityRef: WeakReference<Activity>? = null

    /**
     * Channel calls are posted to the main looper, whichever thread asks for a refresh.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 优品车独页路由 */
    fun isQualityCartRoute(route: String?): Boolean {
        // The query is dropped, then the path is trimmed, so "/live_quality_cart?from=x" matches
        // but "/live_quality_cart/x" does not; null becomes "" and fails.
        val path = route.orEmpty().substringBefore('?').trim()
        return path == "/live_quality_cart"
    }

    fun bind(engine: FlutterEngine?, activity: Activity?) {
        // A null for either argument clears both references, so bind(null, null) acts as a reset.
        if (engine == null || activity == null) {
            cartEngineRef = null
            cartActivityRef = null
            return
        }
        cartEngineRef = WeakReference(engine)
        cartActivityRef = WeakReference(activity)
        LogTools.getInstance().debug(
            "$TAG: bind cart engine=${System.identityHashCode(engine)} activity=${activity.javaClass.simpleName}"
        )
    }

    fun unbind(engine: FlutterEngine?) {
        val current = cartEngineRef?.get()
        // Skips only when a different engine is still bound, so a late unbind from an old page
        // cannot clear a newer binding; a null argument always clears.
        if (engine != null && current != null && current != engine) {
            return
        }
        cartEngineRef = null
        cartActivityRef = null
        LogTools.getInstance().debug("$TAG: unbind cart engine")
    }

    /** 独页 Activity 仍存活且 Engine 可用 */
    fun isCartAlive(): Boolean {
        val activity = cartActivityRef?.get()
        val engine = cartEngineRef?.get()
        // Also clears both references once the activity is finishing, destroyed or collected, so a
        // dead page is forgotten on the first check.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            cartEngineRef = null
            cartActivityRef = null
            return false
        }
        return engine != null
    }

    /**
     * 主动通知优品车 Flutter 静默同步。
     */
    fun notifySilentRefreshIfPresent(reason: String = "hostResume") {
        if (!isCartAlive()) {
            LogTools.getInstance().debug("$TAG: notifySilentRefresh 跳过，优品车不存在 ($reason)")
            return
        }
        val engine = cartEngineRef?.get() ?: return
        // The queued task captures only a weak reference, so it does not keep the engine from
        // being collected.
        val engineRef = WeakReference(engine)
        mainHandler.post {
            val eng = engineRef.get()
            // Checked again on the main thread, because unbind or a new bind may run between
            // posting and execution.
            if (eng == null || cartEngineRef?.get() != eng || !isCartAlive()) {
                LogTools.getInstance().debug("$TAG: notifySilentRefresh 跳过，Engine 已释放 ($reason)")
                return@post
            }
            val args: Map<String, Any?> = mapOf("reason" to reason)
            try {
                MethodChannel(eng.dartExecutor.binaryMessenger, "com.mq_module/native")
                    .invokeMethod(METHOD_SYNC_ON_RESUME, args, object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            LogTools.getInstance().debug("$TAG: $METHOD_SYNC_ON_RESUME 已送达 ($reason)")
                        }

                        override fun error(
                            errorCode: String,
                            errorMessage: String?,
                            errorDetails: Any?
                        ) {
                            LogTools.getInstance().debug(
                                "$TAG: $METHOD_SYNC_ON_RESUME error $errorCode $errorMessage"
                            )
                        }

                        override fun notImplemented() {
                            LogTools.getInstance().debug(
                                "$TAG: Flutter 未实现 $METHOD_SYNC_ON_RESUME"
                            )
                        }
                    })
            } catch (e: Exception) {
                LogTools.getInstance().debug("$TAG: $METHOD_SYNC_ON_RESUME 异常: ${e.message}")
            }
            // Still runs when invokeMethod throws, since the exception is caught above.
            FlutterEventChannelManager.notifyLiveQualityCenterCartChanged(
                eng,
                METHOD_SYNC_ON_RESUME,
                args
            )
        }
    }
}
