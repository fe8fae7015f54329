package com.welratix.mingqu.viewmodel.live.gift

import com.alibaba.fastjson2.JSONObject

private class GiftLevelCallback(
    private val giftView: GiftView,
) : (JSONObject, Boolean) -> Unit {
    override fun invoke(data: JSONObject, isRedPacket: Boolean) {
        giftView.handleLevel(data, isRedPacket)
    }
}
