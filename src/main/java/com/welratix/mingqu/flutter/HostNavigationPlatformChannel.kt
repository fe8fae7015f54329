/*
 * Wraps each handler installed on this platform channel so that system chrome style requests reach
 * it with the three navigation-bar fields set to null. Kotlin delegation forwards every other
 * PlatformMessageHandler call to the original handler unchanged.
 */
package com.welratix.mingqu.flutter

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.systemchannels.PlatformChannel

/**
 * 转发系统 UI 样式时，忽略导航栏颜色、导航栏分隔线颜色与导航栏对比度设置。
 */
internal class HostNavigationPlatformChannel(executor: DartExecutor) : PlatformChannel(executor) {
    override fun setPlatformMessageHandler(handler: PlatformMessageHandler?) {
        // A null handler stays null, so clearing the handler still reaches the superclass.
        val wrapped = handler?.let { origin ->
            object : PlatformMessageHandler by origin {
                override fun setSystemUiOverlayStyle(style: SystemChromeStyle) {
                    // Arguments follow SystemChromeStyle's constructor order. The nulls fill the
                    // navigation bar color, divider color and contrast slots.
                    origin.setSystemUiOverlayStyle(
                        SystemChromeStyle(
                            style.statusBarColor,
                            style.statusBarIconBrightness,
                            style.systemStatusBarContrastEnforced,
                            null,
                            style.systemNavigationBarIconBrightness,
                            null,
                            null
                        )
                    )
                }
            }
        }
        super.setPlatformMessageHandler(wrapped)
    }
}
