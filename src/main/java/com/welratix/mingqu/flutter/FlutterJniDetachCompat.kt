/*
 * Keeps Flutter engine lifecycle and teardown calls from crashing the app when the engine is null
 * or its FlutterJNI is already detached. A shared message check recognises the detached-JNI error.
 * Each wrapper then logs what it catches, and the three differ in how much they swallow.
 */
package com.welratix.mingqu.flutter

import com.welratix.mingqu.tool.log.LogTools
import io.flutter.embedding.engine.FlutterEngine

/**
 * 引擎为空或 FlutterJNI 已 detach 时，容忍生命周期/销毁调用中的异常，避免 App 闪退。
 */
object FlutterJniDetachCompat {

    /**
     * Matches by substring on the throwable's own message or its direct cause's message only;
     * deeper causes are not checked, and a null message becomes empty and never matches.
     */
    fun isNotAttachedError(t: Throwable): Boolean {
        val msg = t.message.orEmpty()
        val cause = t.cause?.message.orEmpty()
        return msg.contains("FlutterJNI is not attached") ||
            cause.contains("FlutterJNI is not attached")
    }

    /**
     * Only RuntimeExceptions are caught: a detached-JNI one is logged and ends this call early,
     * and any other is rethrown unchanged.
     */
    inline fun runIgnoringDetachedJni(tag: String, block: () -> Unit) {
        try {
            block()
        } catch (e: RuntimeException) {
            if (isNotAttachedError(e)) {
                LogTools.getInstance().debug("$tag: 忽略已 detach 的 FlutterJNI: ${e.message}")
                return
            }
            throw e
        }
    }

    /**
     * A null engine skips the block entirely. Every Throwable is swallowed and only the log
     * wording differs, so nothing from the block reaches the caller.
     */
    inline fun safeLifecycle(tag: String, engine: FlutterEngine?, block: (FlutterEngine) -> Unit) {
        val e = engine ?: return
        try {
            block(e)
        } catch (t: Throwable) {
            if (isNotAttachedError(t) || t is IllegalStateException) {
                LogTools.getInstance().debug("$tag: lifecycle 忽略: ${t.message}")
            } else {
                LogTools.getInstance().debug("$tag: lifecycle 异常: ${t.message}")
            }
        }
    }

    /**
     * Null engines are skipped, and any failure during destroy is logged instead of thrown.
     */
    fun destroyEngine(tag: String, engine: FlutterEngine?) {
        val e = engine ?: return
        try {
            e.destroy()
        } catch (t: Throwable) {
            LogTools.getInstance().debug("$tag: 销毁 FlutterEngine 异常: ${t.message}")
        }
    }
}
