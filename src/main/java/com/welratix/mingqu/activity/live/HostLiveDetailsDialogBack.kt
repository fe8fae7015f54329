/*
 * Relays LiveDialog callbacks by type code, either to the dialog or to the host activity. Any type
 * other than 1, 2 or 3 is ignored.
 */
package com.welratix.mingqu.activity.live

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.json.JsonTools

class HostLiveDetailsDialogBack(private val dialog: LiveDialog, private val host: HostLiveDetailsActivity) : LiveDialog.DialogBack {

    override fun onSure(type: Int, str: String) {
        when (type) {
            1 -> {
                dialog.audienceDialog?.dismiss()
                host.userMess(str)
            }
            2 -> {
                dialog.liveUserCard(str)
            }
            3 -> {
                // For type 3, str must be JSON object text. user_id and content are read from it,
                // and nothing is reported when the host has no report dialog.
                val jsonObject: JSONObject = JSONObject.parseObject(str)
                val userId = JsonTools.getDataStr(jsonObject, "user_id")
                val content = JsonTools.getDataStr(jsonObject, "content")
                host.reportDialog?.getReportLive(2, userId!!, content)
            }
        }
    }
}
