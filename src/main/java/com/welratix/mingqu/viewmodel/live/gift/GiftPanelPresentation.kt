/*
 * The two panel positions, each tied to an animation type.
 */
package com.welratix.mingqu.viewmodel.live.gift

/**
 * 礼物面板的展示方式，[animationType] 为面板弹出时使用的动画类型。
 */
internal enum class GiftPanelPresentation(internal val animationType: Int) {
    BOTTOM(2),
    END(4),
}
