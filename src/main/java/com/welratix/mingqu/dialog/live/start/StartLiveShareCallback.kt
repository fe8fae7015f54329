/*
 * Routes string choices received through MessCallback.onBack. "0" opens the friend-share dialog
 * with the current user's id and the live cover, and "1" to "3" request share info with codes 7 to
 * 9.
 */
package com.welratix.mingqu.dialog.live.start

import com.welratix.mingqu.callback.MessCallback
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.share.LiveShareDialog
import com.welratix.mingqu.tool.json.JsonTools

internal class StartLiveShareCallback(
    private val liveShareDialog: LiveShareDialog,
    private val startLiveDialog: StartLiveDialog,
) : MessCallback {
    override fun onBack(value: String) {
        // Any other value, including an empty string, is ignored.
        when (value) {
            "0" ->
                liveShareDialog.shareFriendDialog(
                    UserInfo.userId,
                    JsonTools.getDataStr(startLiveDialog.liveData, "cover"),
                )

            "1" -> startLiveDialog.fetchShareLiveInfo(7)
            "2" -> startLiveDialog.fetchShareLiveInfo(8)
            "3" -> startLiveDialog.fetchShareLiveInfo(9)
        }
    }
}
