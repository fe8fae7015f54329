package com.welratix.mingqu.flutter

import android.os.Bundle
import com.tencent.qcloud.tuicore.TUICore

object MqModulePrivateChatHelper {

  /**
   * 通过 TUICore 打开与指定用户的单聊页面；userId 为空白时不处理。
   */
  fun openC2cChat(userId: String, nickName: String, faceUrl: String, source: String = "") {
    val peer = userId.trim()
    if (peer.isEmpty()) return
    val bundle = Bundle().apply {
      // chatType 1 with the trimmed peer id. The name and avatar are passed untrimmed.
      putInt("chatType", 1)
      putString("chatId", peer)
      putString("chatName", nickName)
      putString("faceUrl", faceUrl)
      // Where the chat was opened from, e.g. a live delivery page.
      if (source.isNotEmpty()) putString("source", source)
    }
    TUICore.startActivity("TUIC2CChatActivity", bundle)
  }
}
