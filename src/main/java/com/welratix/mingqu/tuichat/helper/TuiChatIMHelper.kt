/*
 * Reads the chat user ID from a JSON record and logs it with the raw record.
 */
package com.welratix.mingqu.tuichat.helper

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

object TuiChatIMHelper {

    fun resolveImUserId(item: JSONObject): String {
        // Falls back from im_user_id to userID to id; the result is empty only when all three are
        // empty.
        val id = JsonTools.getDataStr(item, "im_user_id").ifEmpty {
            JsonTools.getDataStr(item, "userID").ifEmpty { JsonTools.getDataStr(item, "id") }
        }
        LogTools.getInstance().debug("createGroup resolveImUserId imUserId=$id, raw=$item")
        return id
    }
}
