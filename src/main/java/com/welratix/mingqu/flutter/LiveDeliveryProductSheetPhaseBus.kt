/*
 * Holds one optional listener and forwards each half-sheet phase update to it after logging the
 * update. Setting a listener replaces the previous one, and null stops delivery.
 */
package com.welratix.mingqu.flutter

import com.welratix.mingqu.tool.log.LogTools

/**
 * 商品半窗阶段总线：将 Flutter 侧的阶段变化转发给已注册的 [Listener]。
 */
object LiveDeliveryProductSheetPhaseBus {

    fun interface Listener {
        fun onPhaseChanged(
            isFull: Boolean,
            isHalf: Boolean,
        )
    }

    @Volatile
    private var listener: Listener? = null

    fun setListener(value: Listener?) {
        listener = value
    }

    fun notifyPhase(
        isFull: Boolean,
        isHalf: Boolean,
    ) {
        LogTools.getInstance().debug(
            "LiveDeliveryProductSheetPhaseBus: notifyPhase isFull=$isFull " +
                "isHalf=$isHalf floatVisible=${isFull && isHalf} hasListener=${listener != null}"
        )
        listener?.onPhaseChanged(
            isFull,
            isHalf
        )
    }

    /** 半窗关闭时通知：非全屏、半屏 */
    fun notifyPhaseDismissed() {
        notifyPhase(
            isFull = false,
            isHalf = true
        )
    }
}
