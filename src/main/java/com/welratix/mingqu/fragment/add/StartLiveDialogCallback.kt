/*
 * After the start-live dialog confirms, rebinds the shop and chat room entries, requests data with
 * code 3 and shows a centered success toast. The type and mark arguments are unused.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.tool.log.ToastTool

private class StartLiveDialogCallback(private val fragment: StartLiveFragment) : StartLiveDialog.DialogBack {
    override fun onSure(type: Int, mark: String) {
        fragment.bindShopTypeEntry()
        fragment.bindChatRoomEntry()
        fragment.requestData(3)
        ToastTool.setCenterToast("设置成功")
    }
}
