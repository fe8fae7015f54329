/*
 * Adapts LiveLinkDialogModule.showUserCard into a function value that takes a user's JSON object.
 */
package com.welratix.mingqu.dialog.live.link

import com.alibaba.fastjson2.JSONObject

internal class ShowUserCardRef(
    private val module: LiveLinkDialogModule,
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        module.showUserCard(p1)
    }
}
