/*
 * Helpers for choosing who can see a partly visible live stream: the text shown when a tab's list
 * is empty, and the JSON array of chosen viewers or groups to submit.
 */
package com.welratix.mingqu.activity.live

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools

/** 部分可见直播的观众选择：列表空态文案与提交的可见对象。 */
class LiveVisibilitySelectActivity {
    companion object {
        // tab: mutual / follow / fans / group
        fun emptyMessage(tab: String, searching: Boolean, failed: Boolean): String = when {
            failed -> "加载失败，点击重试"
            searching -> "没有找到相关结果"
            tab == "follow" -> "暂无关注的人"
            tab == "fans" -> "暂无粉丝"
            tab == "group" -> "暂无群聊"
            else -> "暂无互相关注的好友"
        }

        // 只提交 subject_type（1 用户，2 群）和 subject_id
        fun toSubjects(items: Collection<JSONObject>): JSONArray = JSONArray().apply {
            items.forEach {
                // A value that doesn't parse as a number is sent as 0.
                add(JSONObject().fluentPut("subject_type", JsonTools.getDataInt(it, "subject_type").toIntOrNull() ?: 0)
                    .fluentPut("subject_id", JsonTools.getDataInt(it, "subject_id").toLongOrNull() ?: 0L))
            }
        }
    }
}
