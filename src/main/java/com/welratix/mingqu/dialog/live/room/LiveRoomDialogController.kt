/*
 * Holds a LiveDialog made with the activity and forwards its actions to the callback given to
 * initialize. It also holds a report dialog that exists only after bindReportOptions, so report
 * calls made before then do nothing. reportMessage reads a JSON payload and chooses a report type
 * from its fields.
 */
package com.welratix.mingqu.dialog.live.room

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.dialog.live.report.LiveReportDialog
import com.welratix.mingqu.tool.json.JsonTools

/**
 * 聚合直播间弹窗初始化与操作。
 */
class LiveRoomDialogController(private val activity: FragmentActivity) {
    val liveDialog = LiveDialog(activity)

    /**
     * Each bindReportOptions call replaces the previous one.
     */
    private var reportDialog: LiveReportDialog? = null

    fun initialize(anchorId: String, onAction: (Int, String) -> Unit) {
        liveDialog.init(anchorId, object : LiveDialog.DialogBack {
            override fun onSure(type: Int, str: String) {
                onAction(type, str)
            }
        })
    }

    fun bindReportOptions(liveId: String, data: JSONObject) {
        reportDialog = LiveReportDialog(activity).also {
            it.init(liveId, data)
        }
    }

    fun reportRoom(anchorId: String) {
        reportDialog?.getReportLive(1, anchorId)
    }

    fun reportMessage(payload: String) {
        // A payload that cannot be parsed returns without reporting.
        val json = runCatching { JSONObject.parseObject(payload) }.getOrNull() ?: return
        val userId = JsonTools.getDataStr(json, "user_id")
        // The "mic" scene reports the user as type 1 with empty content and the flag true; any
        // other scene reports type 2 with the message content.
        val isMicReport = JsonTools.getDataStr(json, "report_scene") == "mic"
        if (isMicReport) {
            reportDialog?.getReportLive(1, userId, "", true)
        } else {
            reportDialog?.getReportLive(2, userId, JsonTools.getDataStr(json, "content"))
        }
    }

    fun dismissAudienceDialog() {
        liveDialog.audienceDialog?.dismiss()
    }
}
