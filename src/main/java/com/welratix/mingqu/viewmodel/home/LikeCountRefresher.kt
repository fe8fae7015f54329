/*
 * Passes each JSON payload it is invoked with to WorkDetailView.applyDetailLikeCount; no parsing
 * happens here.
 */
package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONObject

internal class LikeCountRefresher(private val owner: WorkDetailView) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        owner.applyDetailLikeCount(data)
    }
}
