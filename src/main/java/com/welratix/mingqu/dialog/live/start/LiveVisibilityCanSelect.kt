/*
 * Wraps StartLiveDialog.canSelect in a stateless singleton usable wherever a (JSONObject) ->
 * Boolean function is expected.
 */
package com.welratix.mingqu.dialog.live.start

import com.alibaba.fastjson2.JSONObject

internal object LiveVisibilityCanSelect : Function1<JSONObject, Boolean> {
    override fun invoke(item: JSONObject): Boolean =
        StartLiveDialog.canSelect(item)
}
