/*
 * Exposes LiveDetailView.handleRequestSuccess as an (Int, JSONObject) function value, passing both
 * arguments through in order.
 */
package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONObject

internal class SessionHandleRequestSuccessRef(private val receiver: LiveDetailView) : (Int, JSONObject) -> Unit {
    override fun invoke(p1: Int, p2: JSONObject) {
        receiver.handleRequestSuccess(p1, p2)
    }
}
