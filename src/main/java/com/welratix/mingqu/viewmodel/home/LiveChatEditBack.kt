/*
 * Restyles the send button tvSend on every input change, choosing one text colour and background
 * when the text is blank and another when it is not.
 */
package com.welratix.mingqu.viewmodel.home

import android.graphics.Color
import com.welratix.mingqu.databinding.IncludeUserChatBinding
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.text.EditTextUtils

class LiveChatEditBack(private val binding: IncludeUserChatBinding) : EditTextUtils.EditBack {
    override fun onTextChanged(str: String) {
        //监听输入框的修改
        if (str.trim().isEmpty()) {
            binding.tvSend.setTextColor(Color.parseColor("#B31C1C1E"))
            DrawableTool.strokeRound(binding.tvSend, "#1A1C1C1E", "#FFFFFF", 14f)
        } else {
            binding.tvSend.setTextColor(Color.parseColor("#FFFFFF"))
            DrawableTool.strokeRound(binding.tvSend, "#FE3469", 14f)
        }
    }
}
