/*
 * After a successful send, this records the emojis in the sent text, refreshes the recent-emoji
 * row and clears the anchor chat input. It then adds the returned message JSON to the message
 * list. The error callback does nothing.
 */
package com.welratix.mingqu.activity.live

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.databinding.IncludeAnchorChatBinding
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.tool.im.LiveIMTool

/** 发送消息成功/失败回调。 */
class HostLiveDetailsSendCallback(private val mess: String, private val host: HostLiveDetailsActivity) : LiveIMTool.SendCallBack {
    override fun onSuccess(json: JSONObject) {
        // 将本次发送的 emoji 保存到表情缓存，供 UI 显示
        EmojiManager.saveLatelyEmojisFromMessage(mess)

        // 刷新最近表情并清空输入框
        val view: ActivityHostLiveDetailsBinding? = host.viewBind
        // Both bindings are null-checked separately, so the message is still added to the list
        // even when the input cannot be cleared.
        if (view != null) {
            val anchorBinding: IncludeAnchorChatBinding? = view.includeAnchorChat
            if (anchorBinding != null) {
                // 更新最近表情列表
                host.liveRoomView.updateLatelyEmoji(host.lastEmojiAdapter)
                anchorBinding.editChat.setText("")
            }
        }
        host.messView.addMessageToAdapter(json, true)
    }

    override fun onError(code: Int, desc: String?) {}
}
