/*
 * Decides from the device manufacturer whether a VAP AnimView gets a hardware layer, and sets its
 * render mode. Both settings touch the layer type, so call order decides the final value: a true
 * fallback applied after the hardware workaround resets the layer to none. Playback start is
 * deferred through the view's message queue.
 */
package com.welratix.mingqu.tool.animation

import android.os.Build
import android.view.View
import com.tencent.qgame.animplayer.AnimView

/**
 * 集中维护 VAP（[AnimView]）的机型判断与渲染模式（[AnimView.enableVersion1]、图层类型）。
 */
object VapPlaybackCompat {

    /** 制造商名是否包含需启用硬件图层的品牌。 */
    fun shouldUseHardwareLayerWorkaround(): Boolean {
        // Lowercasing makes the match case-insensitive, so "Xiaomi" becomes "xiaomi".
        val brand = Build.MANUFACTURER.lowercase()
        // Substring checks, so any manufacturer name merely containing a listed word also matches.
        return brand.contains("oppo") ||
            brand.contains("realme") ||
            brand.contains("oneplus") ||
            brand.contains("oplus") ||
            brand.contains("vivo") ||
            brand.contains("iqoo") ||
            brand.contains("xiaomi") ||
            brand.contains("redmi") ||
            brand.contains("poco") ||
            brand.contains("huawei") ||
            brand.contains("honor") ||
            brand.contains("meizu") ||
            brand.contains("samsung") ||
            brand.contains("motorola") ||
            brand.contains("lenovo") ||
            brand.contains("zte") ||
            brand.contains("nubia")
    }

    fun applyHardwareLayerIfNeeded(animView: AnimView) {
        if (shouldUseHardwareLayerWorkaround()) {
            animView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * @param useYuvFallback 传给 [AnimView.enableVersion1]；为 true 时同时设为 [View.LAYER_TYPE_NONE]。
     */
    fun configureRenderFallback(animView: AnimView, useYuvFallback: Boolean) {
        animView.enableVersion1(useYuvFallback)
        if (useYuvFallback) {
            // With false, whatever layer type was set earlier is left as is.
            animView.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }

    fun scheduleStartPlay(animView: AnimView, block: () -> Unit) {
        // The block runs later on the UI thread rather than inline.
        animView.post(block)
    }

    /** 推荐的 VAP 单边像素上限。 */
    const val MAX_RECOMMENDED_EDGE = 1504
}
