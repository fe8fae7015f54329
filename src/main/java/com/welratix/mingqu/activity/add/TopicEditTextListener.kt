/*
 * Text-change callback that updates the length counter against 500 and passes the previous and new
 * text to detectDeletedAtUsers, unless no previous text is stored. It then saves the text as
 * lastText and calls scheduleSearchTypeData.
 */
package com.welratix.mingqu.activity.add

import com.welratix.mingqu.databinding.LayoutSendVideoEditBinding
import com.welratix.mingqu.tool.text.EditTextUtils

class TopicEditTextListener(
    private val binding: LayoutSendVideoEditBinding,
    private val activity: SendVideoActivity
) : EditTextUtils.EditBack {

    override fun onTextChanged(text: String) {
        binding.tvTxtNum.text = "${text.length}/500"

        if (activity.lastText.isNotEmpty()) {
            activity.detectDeletedAtUsers(activity.lastText, text)
        }
        activity.lastText = text
        activity.scheduleSearchTypeData()
    }
}
