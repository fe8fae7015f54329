/*
 * Adapts LiveLinkDialogModule.acceptAnchorApplication into a function value that takes an
 * applicant's JSON object and forwards each call unchanged.
 */
package com.welratix.mingqu.dialog.live.link

import com.alibaba.fastjson2.JSONObject

internal class AcceptAnchorApplicationRef(
    private val module: LiveLinkDialogModule,
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        module.acceptAnchorApplication(p1)
    }
}
