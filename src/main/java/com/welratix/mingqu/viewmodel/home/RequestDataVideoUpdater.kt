/*
 * Forwards each received JSONObject unchanged to WorkDetailView.upVideoData, so the owner handles
 * all parsing.
 */
package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONObject

internal class RequestDataVideoUpdater(private val owner: WorkDetailView) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        owner.upVideoData(data)
    }
}
