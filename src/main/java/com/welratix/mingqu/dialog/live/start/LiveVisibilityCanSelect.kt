package com.welratix.mingqu.dialog.live.start

import com.alibaba.fastjson2.JSONObject

/**
 * A stateless singleton, so one instance serves every row.
 */
private object LiveVisibilityCanSelect : Function1<JSONObject, Boolean> {
    override fun invoke(item: JSONObject): Boolean =
        liveVisibilityAppendDialogCanSelect(item)
}
