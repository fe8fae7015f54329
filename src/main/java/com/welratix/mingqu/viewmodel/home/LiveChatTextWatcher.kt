/*
 * Acts as the live chat input's TextWatcher; the before and during callbacks do nothing, and after
 * every edit the Editable goes to MentionDisplayUtil.
 */
package com.welratix.mingqu.viewmodel.home

import android.text.Editable
import android.text.TextWatcher
import com.welratix.mingqu.tool.text.MentionDisplayUtil

/**
 * 直播聊天输入框 TextWatcher：在文字变化后处理 @用户名 的显示样式。
 */
class LiveChatTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        MentionDisplayUtil.applyMentionDisplay(s)
    }
}
