/*
 * Maps a subject JSON object to its StartLiveDialog.subjectKey, or to an empty string when that
 * key is null.
 */
package com.welratix.mingqu.dialog.live.start

import com.alibaba.fastjson2.JSONObject

internal object AvatarSubjectKey : (JSONObject) -> String {
    override fun invoke(subject: JSONObject): String = StartLiveDialog.subjectKey(subject).orEmpty()
}
