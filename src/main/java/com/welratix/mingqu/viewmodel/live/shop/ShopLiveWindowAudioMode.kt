/*
 * Two modes for the shop live window's audio, one per constant.
 */
package com.welratix.mingqu.viewmodel.live.shop

enum class ShopLiveWindowAudioMode {
    UNDERLYING_LIVE_ROOM,

    PIP_PLAYER
}
