/*
 * Re-applies @ mention styling to the whole editable after every edit. The other two TextWatcher
 * hooks are empty, so nothing happens before or during a change.
 */
package com.welratix.mingqu.activity.live

import android.text.Editable
import android.text.TextWatcher
import com.welratix.mingqu.tool.text.MentionDisplayUtil

/**
 * 消息输入框文本变化后应用 @ 提及的显示样式。
 */
class HostLiveDetailsMentionWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        MentionDisplayUtil.applyMentionDisplay(s)
    }
}
