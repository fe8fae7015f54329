/*
 * Adapts a GiftView to a two-argument function that passes the JSON data and the red-packet flag
 * straight to handleLevel.
 */
package com.welratix.mingqu.viewmodel.live.gift

import com.welratix.mingqu.viewmodel.live.GiftView

import com.alibaba.fastjson2.JSONObject

internal class GiftLevelCallback(
    private val giftView: GiftView,
) : (JSONObject, Boolean) -> Unit {
    override fun invoke(data: JSONObject, isRedPacket: Boolean) {
        giftView.handleLevel(data, isRedPacket)
    }
}
