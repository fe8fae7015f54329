/*
 * Attaches a FlutterEngine's ActivityControlSurface to an Activity whatever attachToActivity
 * signature the engine exposes. It first tries the (Activity, Lifecycle) overload through
 * reflection. If that throws, it builds a dynamic proxy for ExclusiveAppComponent and calls the
 * (ExclusiveAppComponent, Lifecycle) overload instead. The Boolean result tells whether either
 * call went through.
 */
package com.welratix.mingqu.flutter

import android.app.Activity

import androidx.lifecycle.Lifecycle

import com.welratix.mingqu.tool.log.LogTools

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface

import java.lang.reflect.Proxy

/**
 * 兼容 [ActivityControlSurface] 的两种签名：`attachToActivity(Activity, Lifecycle)` 与
 * `attachToActivity(ExclusiveAppComponent, Lifecycle)`，二者因 Flutter 版本而异，
 * 不可简单相互替换；此处用 **反射** 逐个尝试调用。
 */
object FlutterEngineActivityAttachCompat {
    fun attachToActivity(engine: FlutterEngine?, activity: Activity, lifecycle: Lifecycle): Boolean {
        // A null engine returns false without trying anything.
        val acs = engine?.activityControlSurface ?: return false
        return try {
            val m = acs.javaClass.getMethod("attachToActivity", Activity::class.java, Lifecycle::class.java)
            m.invoke(acs, activity, lifecycle)
            true
        } catch (e: Throwable) {
            runCatching {
                // 反射加载 ExclusiveAppComponent，避免在没有此类的引擎版本上 NoClassDefFoundError
                val exclusiveAppComponentClass =
                    Class.forName("io.flutter.embedding.android.ExclusiveAppComponent")
                // The proxy answers only getAppComponent, returning the activity. Every other
                // interface method returns null.
                val component = Proxy.newProxyInstance(
                    exclusiveAppComponentClass.classLoader,
                    arrayOf(exclusiveAppComponentClass),
                ) { _, method, _ ->
                    when (method.name) {
                        "getAppComponent" -> activity
                        else -> null
                    }
                }
                acs.javaClass
                    .getMethod(
                        "attachToActivity",
                        exclusiveAppComponentClass,
                        Lifecycle::class.java,
                    ).invoke(acs, component, lifecycle)
            }.onFailure {
                // Only a failure of the second attempt is logged, and the function then returns
                // false. The first attempt's exception is discarded.
                LogTools.getInstance().debug("FlutterEngineActivityAttachCompat: ${it.message}")
            }.isSuccess
        }
    }
}
