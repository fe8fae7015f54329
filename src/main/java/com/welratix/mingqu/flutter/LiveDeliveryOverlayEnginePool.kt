/*
 * Keeps at most one idle Flutter engine for the live half-sheet and hands it back from acquire
 * when the requested route matches and Dart is still executing. Otherwise acquire destroys the
 * idle engine and builds a fresh one through FlutterEngineFactory, with plugins and the event
 * channel registered. release either parks the engine in the idle slot, destroying any other idle
 * engine, or schedules a delayed fallback destroy unless the engine is reacquired or recycled in
 * the meantime. idleEngine, idleRoute, engineRoutes and latestActiveEngineRef are shared by all
 * calls, and the public entry points must run on the main thread.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugins.GeneratedPluginRegistrant
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 直播半窗 Flutter Engine 管理器。
 */
object LiveDeliveryOverlayEnginePool {

    private const val TAG = "LiveDeliveryOverlayEnginePool"
    /**
     * Delay before the fallback posted by a non-recycling release checks whether the engine is
     * still alive.
     */
    private const val DESTROY_FALLBACK_MS = 1000L

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var idleEngine: FlutterEngine? = null

    @Volatile
    private var idleRoute: String? = null

    /**
     * Route each created engine was started with, so a recycling release can restore idleRoute.
     * Weak keys let collected engines drop out.
     */
    private val engineRoutes = WeakHashMap<FlutterEngine, String>()

    @Volatile
    private var latestActiveEngineRef: WeakReference<FlutterEngine>? = null

    @JvmStatic
    fun acquire(context: Context, initialRoute: String): FlutterEngine? {
        ensureMainThread()
        // A blank route falls back to the product sheet route, e.g. "" or " " both become
        // "/live_delivery_product_sheet".
        val route = initialRoute.ifBlank { "/live_delivery_product_sheet" }
        // The idle slot is emptied here whether the pooled engine is reused or destroyed.
        idleEngine?.let { pooled ->
            idleEngine = null
            val prevRoute = idleRoute
            idleRoute = null
            // Reuse needs the same route and a running Dart isolate. For example, an idle engine
            // for "/a" asked for "/b" is destroyed and a new one is built.
            if (prevRoute == route && pooled.dartExecutor.isExecutingDart) {
                try {
                    // release unregistered the event channel, so it is registered again. A failure
                    // is only logged and the engine is still returned.
                    FlutterEventChannelManager.registerEventChannel(pooled)
                } catch (e: Exception) {
                    LogTools.getInstance().debug("$TAG: 复用时 EventChannel 注册失败: ${e.message}")
                }
                LogTools.getInstance().debug("$TAG: ♻️ 复用空闲半窗 Engine（同路由）route=$route")
                latestActiveEngineRef = WeakReference(pooled)
                idleRoute = route
                return pooled
            }
            LogTools.getInstance().debug("$TAG: ♻️ 空闲半窗 Engine 不可复用 prev=$prevRoute need=$route，销毁后新建")
            destroyEngineNow(pooled, "idle-route-mismatch")
        }
        // An already active engine is left running, so stacked overlays each get their own engine
        // and only the newest is tracked.
        latestActiveEngineRef?.get()?.let { oldEngine ->
            LogTools.getInstance().debug(
                "$TAG: 叠层 acquire，保留下层 Engine hash=${System.identityHashCode(oldEngine)}，新建独立 Engine"
            )
        }
        // If creation fails, null is returned and the active reference and routes are left
        // untouched.
        val created = createNewEngine(context, route) ?: return null
        latestActiveEngineRef = WeakReference(created)
        idleRoute = route
        engineRoutes[created] = route
        return created
    }

    @JvmStatic
    @JvmOverloads
    fun release(engine: FlutterEngine, recycle: Boolean, engineCacheId: String? = null) {
        ensureMainThread()
        // Clearing these first means the fallback below treats the engine as unused unless acquire
        // returns it again before the delay ends.
        if (latestActiveEngineRef?.get() === engine) {
            latestActiveEngineRef = null
        }
        if (idleEngine === engine) {
            idleEngine = null
        }
        // A caller that also put the engine in FlutterEngineCache passes its id so the cache entry
        // is dropped.
        if (!engineCacheId.isNullOrBlank()) {
            FlutterEngineCache.getInstance().remove(engineCacheId)
        }
        // Channels are torn down on both paths, and acquire re-registers them on reuse.
        teardownChannels(engine)
        if (recycle) {
            val previousIdle = idleEngine
            // Only one idle engine is kept, so a different idle engine is destroyed before this
            // one takes the slot.
            previousIdle?.takeIf { it !== engine }?.let {
                destroyEngineNow(it, "replace-idle")
            }
            idleEngine = engine
            // If the engine has no entry here, idleRoute becomes null and the next acquire, whose
            // route is never null, destroys this engine instead of reusing it.
            idleRoute = engineRoutes[engine]
            LogTools.getInstance().debug("$TAG: ♻️ 半窗 Engine 已回收至空闲池 hash=${System.identityHashCode(engine)}")
        } else {
            // idleRoute is cleared when no engine is active or the released one was active. If
            // another engine is active, idleRoute is kept.
            if (latestActiveEngineRef?.get() == null) {
                idleRoute = null
            } else if (latestActiveEngineRef?.get() === engine) {
                idleRoute = null
            }
            LogTools.getInstance().debug("$TAG: 🗑️ 准备销毁半窗 Engine hash=${System.identityHashCode(engine)}")
            // The engine is held weakly so it can be collected once its host drops it, which the
            // callback treats as a completed release.
            val ref = WeakReference(engine)
            // 延迟兜底：若 Engine 未随 Activity 释放且未被复用，则强制销毁
            mainHandler.postDelayed({
                val eng = ref.get()
                if (eng == null) {
                    LogTools.getInstance().debug("$TAG: ✅ 半窗 Engine 已随 Activity 释放")
                    return@postDelayed
                }
                // Skipped if, during the delay, the engine was recycled into the idle slot or
                // returned by acquire as the active one.
                if (idleEngine === eng || latestActiveEngineRef?.get() === eng) {
                    LogTools.getInstance().debug("$TAG: 跳过 fallback destroy（Engine 仍被占用）hash=${System.identityHashCode(eng)}")
                    return@postDelayed
                }
                LogTools.getInstance().debug("$TAG: ⚠️ 半窗 Engine 仍存活，强制 destroy hash=${System.identityHashCode(eng)}")
                destroyEngineNow(eng, "release-fallback")
            }, DESTROY_FALLBACK_MS)
        }
    }

    /**
     * Returns a started engine or null. An engine whose Dart is not executing is destroyed rather
     * than returned, while plugin and channel registration failures are only logged.
     */
    private fun createNewEngine(context: Context, route: String): FlutterEngine? {
        try {
            val newEngine = FlutterEngineFactory.create(context, route) ?: run {
                LogTools.getInstance().debug("$TAG: createAndRunEngine 返回 null")
                return null
            }
            if (!newEngine.dartExecutor.isExecutingDart()) {
                LogTools.getInstance().debug("$TAG: Dart 未启动")
                FlutterJniDetachCompat.destroyEngine(TAG, newEngine)
                return null
            }
            try {
                GeneratedPluginRegistrant.registerWith(newEngine)
            } catch (e: Exception) {
                LogTools.getInstance().debug("$TAG: 插件注册跳过: ${e.message}")
            }
            try {
                FlutterEventChannelManager.registerEventChannel(newEngine)
            } catch (e: Exception) {
                LogTools.getInstance().debug("$TAG: EventChannel: ${e.message}")
            }
            LogTools.getInstance().debug("$TAG: ✅ 新建半窗 Engine hash=${System.identityHashCode(newEngine)} route=$route")
            return newEngine
        } catch (e: Exception) {
            LogTools.getInstance().debug("$TAG: 创建 Engine 失败: ${e.message}")
        }
        return null
    }

    private fun teardownChannels(engine: FlutterEngine) {
        // Unregistration errors are swallowed so release and destroy always continue.
        try { FlutterEventChannelManager.unregisterEventChannel(engine) } catch (e: Exception) {}
    }

    /**
     * Used for engines the pool discards itself: a mismatched idle engine, a replaced idle engine,
     * and the release fallback.
     */
    private fun destroyEngineNow(engine: FlutterEngine, reason: String) {
        LogTools.getInstance().debug("$TAG: destroyEngineNow hash=${System.identityHashCode(engine)} reason=$reason")
        teardownChannels(engine)
        FlutterJniDetachCompat.destroyEngine(TAG, engine)
    }

    private fun ensureMainThread() {
        // check throws IllegalStateException off the main thread. The WeakHashMap and the idle and
        // active fields rely on this single-thread access.
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "LiveDeliveryOverlayEnginePool 必须在主线程调用"
        }
    }
}
