package com.welratix.mingqu.viewmodel.home

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.json.JsonTools

class LiveSetDialogBack(
    private val dialog: LiveDialog,
    private val view: LiveDetailView
) : LiveDialog.DialogBack {

    /**
     * The form of str depends on type: JSON with user_id and content for 3, or a flag for 4 where
     * only "1" counts as followed. Other types do nothing.
     */
    override fun onSure(type: Int, str: String) {
        when (type) {
            1 -> {
                dialog.audienceDialog?.dismiss()
                view.userMess(str)
            }

            2 -> {
                dialog.liveUserCard(str)
            }

            3 -> {
                //举报
                val data = JSONObject.parseObject(str)
                val userId = JsonTools.getDataStr(data, "user_id")
                val content = JsonTools.getDataStr(data, "content")
                view.reportDialog?.getReportLive(2, userId, content)
            }

            4 -> {
                view.updateFollow(str == "1")
            }
        }
    }
}
