/*
 * Provides a FlutterFragment that swaps in a custom PlatformPlugin and passes itself as that
 * plugin's delegate. The companion builder targets a cached engine, so the engine id must already
 * be in the engine cache. After each overlay update, the plugin re-checks the window and may
 * switch off decor fitting.
 */
package com.welratix.mingqu.flutter

import android.app.Activity
import androidx.core.view.WindowCompat
import com.welratix.mingqu.tool.system.SystemBarInsets
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformPlugin

/**
 * 宿主导航 Fragment：使用 [hostNavigationPlatformPlugin]，在每次
 * [PlatformPlugin.updateSystemUiOverlays] 之后，若窗口内容绘制在导航栏后方，
 * 则调用 WindowCompat.setDecorFitsSystemWindows(window, false)。
 *
 * 通过 [withHostNavigation] 以缓存引擎创建。
 */
open class NavigationFlutterFragment : FlutterFragment() {
    override fun providePlatformPlugin(activity: Activity?, flutterEngine: FlutterEngine): PlatformPlugin? {
        // With no activity there is no window to adjust, so no platform plugin is created.
        if (activity == null) return null
        return hostNavigationPlatformPlugin(activity, flutterEngine, this)
    }

    companion object {
        fun withHostNavigation(engineId: String): FlutterFragment.CachedEngineFragmentBuilder =
            FlutterFragment.CachedEngineFragmentBuilder(
                NavigationFlutterFragment::class.java,
                engineId,
            )
    }
}

/**
 * 基于 [HostNavigationPlatformChannel] 创建 [PlatformPlugin]：每次
 * [PlatformPlugin.updateSystemUiOverlays] 结束后，若窗口内容绘制在导航栏后方，
 * 则调用 [WindowCompat.setDecorFitsSystemWindows]（false）。
 */
fun hostNavigationPlatformPlugin(
    activity: Activity,
    engine: FlutterEngine,
    delegate: PlatformPlugin.PlatformPluginDelegate,
): PlatformPlugin {
    // The channel is bound to the engine's Dart executor, so platform messages from this engine's
    // Dart side reach the plugin.
    val platformChannel = HostNavigationPlatformChannel(engine.dartExecutor)
    return object : PlatformPlugin(activity, platformChannel, delegate) {
        override fun updateSystemUiOverlays() {
            // Calling super first applies Flutter's own overlay settings. The decor-fit change is
            // then made after them.
            super.updateSystemUiOverlays()
            val window = activity.window
            if (SystemBarInsets.drawsContentBehindNavigationBar(window)) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        }
    }
}
