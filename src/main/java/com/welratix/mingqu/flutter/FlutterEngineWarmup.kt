/*
 * Defers work until the main thread goes idle after the host view's next posted message. This is
 * used to build the App's engine group before the first Flutter screen opens.
 */
package com.welratix.mingqu.flutter

import android.os.Looper
import android.view.View
import com.welratix.mingqu.base.App
import com.welratix.mingqu.tool.log.LogTools

/**
 * 控制 Flutter 预热时机。
 *
 * 在 [View.post] 之后再追加 [android.os.MessageQueue.IdleHandler]，使预热在主线程空闲时执行。
 */
object FlutterEngineWarmup {

    fun runWhenUiIdle(host: View, action: () -> Unit) {
        host.post {
            // Returning false removes the idle handler, so action runs only once.
            Looper.myQueue().addIdleHandler {
                action()
                false
            }
        }
    }

    /**
     * 空闲时预热 [com.welratix.mingqu.base.App.ensureEngineGroup]，便于首次打开 Flutter 页面时引擎已就绪。
     */
    fun warmEngineGroupWhenUiIdle(host: View) {
        runWhenUiIdle(host) {
            // Skips when the application is not App or a group already exists.
            val app = host.context.applicationContext as? App ?: return@runWhenUiIdle
            if (app.engineGroup != null) return@runWhenUiIdle
            app.ensureEngineGroup()
            LogTools.getInstance().debug("FlutterEngineWarmup: EngineGroup 空闲预热完成")
        }
    }
}
