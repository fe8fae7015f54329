/*
 * Marks on MallFragment that Flutter has drawn its first frame. It then queues the overlay
 * notification and a visibility sync on the FlutterView's message queue.
 */
package com.welratix.mingqu.fragment.home

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener

/**
 * Flutter 首帧渲染监听器
 */
internal class FirstFrameListener(
    private val fragment: MallFragment,
    private val view: FlutterView
) : FlutterUiDisplayListener {
    override fun onFlutterUiDisplayed() {
        fragment.isFlutterFirstFrameRendered = true
        // 通过 view.post 处理首帧后的 UI 更新。
        view.post {
            fragment.flutterLoadOverlay?.onFlutterUiDisplayed()
            fragment.syncVisibilityFromHost()
        }
    }

    /**
     * The first-frame flag is not reset when the Flutter UI stops being displayed.
     */
    override fun onFlutterUiNoLongerDisplayed() {
    }
}
