/*
 * Maps share-menu choices, sent as the strings "0" to "5", onto a LiveDetailView. They share to a
 * friend, fetch share info with code 8, 9 or 10, mark the room not interesting, or report it. Any
 * other string does nothing.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.dialog.live.share.LiveShareDialog
import com.welratix.mingqu.tool.log.ToastTool

class LiveShareCallback(
    private val shareDialog: LiveShareDialog,
    private val view: LiveDetailView
) : MessCallback {
    override fun onBack(str: String) {
        when (str) {
            "0" -> {
                shareDialog.shareFriendDialog(view.anchorId)
            }

            "1" -> {
                view.fetchShareLiveInfo(8)
            }

            "2" -> {
                view.fetchShareLiveInfo(9)
            }

            "3" -> {
                view.fetchShareLiveInfo(10)
            }

            "4" -> {
                //不感兴趣
                if (LiveData.currentLiveType in 1..2) {
                    view.onDestroyView()
                    LiveData.removeLive(view.position)
                } else {
                    ToastTool.setCenterToast("操作成功，将减少此类直播推荐")
                }
            }

            "5" -> {
                view.dialogController.reportRoom(view.anchorId)
            }
        }
    }
}
