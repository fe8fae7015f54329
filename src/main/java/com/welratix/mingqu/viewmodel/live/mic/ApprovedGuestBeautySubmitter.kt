/*
 * Adapts a MicView into a two-argument function that forwards a JSON body and result callback to
 * submitAudienceBeauty.
 */
package com.welratix.mingqu.viewmodel.live.mic

import com.alibaba.fastjson2.JSONObject

internal class ApprovedGuestBeautySubmitter(private val micView: MicView) :
    (JSONObject, (Boolean) -> Unit) -> Unit {
    override fun invoke(
        body: JSONObject,
        callback: (Boolean) -> Unit
    ) {
        micView.submitAudienceBeauty(body, callback)
    }
}
