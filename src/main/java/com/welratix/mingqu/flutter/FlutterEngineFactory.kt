/*
 * Builds a running FlutterEngine from the App's shared FlutterEngineGroup by calling
 * createAndRunEngine through reflection. Failures return null rather than throwing, except a call
 * off the main thread. The Method is looked up once and cached with double-checked locking, and
 * the DartEntrypoint class loads lazily. An engine whose Dart code is not executing is destroyed
 * before null is returned.
 */
package com.welratix.mingqu.flutter

import android.content.Context
import android.os.Looper
import com.welratix.mingqu.base.App
import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.engine.FlutterEngine
import java.lang.reflect.Method

/**
 * 经 `FlutterEngineGroup.createAndRunEngine(Context, DartEntrypoint, route)` 反射创建引擎。
 * 须在**主线程**调用。
 */
object FlutterEngineFactory {
    private const val TAG = "FlutterEngineFactory"

    /**
     * Loaded by name so that getMethod below can match the nested DartEntrypoint parameter type.
     * SYNCHRONIZED lazy lets threads share one loaded class.
     */
    private val dartEntrypointClass: Class<*> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Class.forName("io.flutter.embedding.engine.dart.DartExecutor\$DartEntrypoint")
    }

    /**
     * Volatile so that the Method stored inside the synchronized block is visible to later reads
     * made without the lock.
     */
    @Volatile
    private var createAndRunEngineMethod: Method? = null

    /**
     * @param context 任意 Context（内部经 applicationContext 取 [com.welratix.mingqu.base.App]）
     * @param initialRoute 初始路由；`?` 之前的部分用于日志
     * @param dartEntrypoint 省略时用 [FlutterDartEntrypoints.createDefault]。
     */
    fun create(context: Context, initialRoute: String, dartEntrypoint: Any? = null): FlutterEngine? {
        // The thread check runs first and is the only failure here that throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("FlutterEngineFactory 必须在主线程创建 FlutterEngine")
        }
        val app = context.applicationContext as? App
        if (app == null) {
            LogTools.getInstance().debug("$TAG: Application 不是 App")
            return null
        }
        val group = app.ensureEngineGroup()
        if (group == null) {
            LogTools.getInstance().debug("$TAG: FlutterEngineGroup 不可用")
            return null
        }
        // Only the path before "?" is logged; "/detail?id=5" logs as "/detail".
        val routeKey = initialRoute.substringBefore('?')
        return try {
            val ep = dartEntrypoint ?: FlutterDartEntrypoints.createDefault()
            val method = createAndRunEngineMethod ?: synchronized(this) {
                createAndRunEngineMethod ?: group.javaClass.getMethod(
                    "createAndRunEngine",
                    Context::class.java,
                    dartEntrypointClass,
                    String::class.java,
                ).also { createAndRunEngineMethod = it }
            }
            // A blank initial route is replaced with "/".
            val engine = method.invoke(
                group,
                context,
                ep,
                initialRoute.ifBlank { "/" },
            ) as? FlutterEngine
            if (engine == null) {
                LogTools.getInstance().debug("$TAG: createAndRunEngine 返回 null route=$routeKey")
                return null
            }
            if (!engine.dartExecutor.isExecutingDart) {
                LogTools.getInstance().debug("$TAG: Dart 未启动 route=$routeKey")
                FlutterJniDetachCompat.destroyEngine(TAG, engine)
                return null
            }
            LogTools.getInstance().debug(
                "$TAG: Engine 创建成功 hash=${System.identityHashCode(engine)} route=$routeKey",
            )
            engine
        } catch (e: Exception) {
            LogTools.getInstance().debug(
                "$TAG: Engine 创建失败 route=$routeKey error=${(e.cause?.message ?: e.message)}",
            )
            null
        }
    }
}
