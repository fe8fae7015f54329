/*
 * Maps a fastjson2 JSONObject to the no-argument action that LiveDetailView.liveOverlayAction
 * returns; invoking that action is left to the caller.
 */
package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONObject

internal class InitViewLiveOverlayActionRef(private val receiver: LiveDetailView) : (JSONObject) -> () -> Unit{
    override fun invoke(p1: JSONObject) : () -> Unit{
        return receiver.liveOverlayAction(p1)
    }
}
