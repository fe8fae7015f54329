/*
 * Wraps the bound HomeLiveFragment.openLiveDetail as a three-argument function, so it can be
 * passed where a callback taking an index, a room object and an autoplay flag is expected.
 */
package com.welratix.mingqu.fragment.home

import com.alibaba.fastjson2.JSONObject
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenLiveDetailRef(receiver: HomeLiveFragment) :
    FunctionReferenceImpl(3, receiver, HomeLiveFragment::class.java, "openLiveDetail", "openLiveDetail(ILcom/alibaba/fastjson2/JSONObject;Z)V", 0),
    Function3<Int, JSONObject, Boolean, Unit> {
    override fun invoke(index: Int, room: JSONObject, autoPlay: Boolean) {
        (receiver as HomeLiveFragment).openLiveDetail(index, room, autoPlay)
    }
}
