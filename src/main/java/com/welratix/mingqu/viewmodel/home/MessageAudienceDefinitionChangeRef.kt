/*
 * Hands a fastjson2 JSONObject unchanged to LiveDetailView.applyAudienceDefinitionChange when
 * invoked as a (JSONObject) -> Unit callback.
 */
package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONObject

internal class MessageAudienceDefinitionChangeRef(private val receiver: LiveDetailView) : (JSONObject) -> Unit{
    override fun invoke(p1: JSONObject) {
        receiver.applyAudienceDefinitionChange(p1)
    }
}
