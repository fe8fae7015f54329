/*
 * Adapts a LiveRoomSessionController into a JSONArray-taking function, forwarding each received
 * array unchanged to its applyOverlayChange method.
 */
package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONArray
import com.welratix.mingqu.viewmodel.live.session.LiveRoomSessionController

internal class IMOverlayChangeRef(private val receiver: LiveRoomSessionController) : (JSONArray) -> Unit {
    override fun invoke(p0: JSONArray) {
        receiver.applyOverlayChange(p0)
    }
}
