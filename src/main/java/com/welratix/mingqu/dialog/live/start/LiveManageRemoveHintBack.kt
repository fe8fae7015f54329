/*
 * On a hint dialog result of "0", removes the stored user as a manager through
 * dialog.removeManage.
 */
package com.welratix.mingqu.dialog.live.start

import com.welratix.mingqu.dialog.common.HintDialog

internal class LiveManageRemoveHintBack(
    private val dialog: StartLiveDialog,
    private val userId: String?
) : HintDialog.HintBack {
    override fun onSure(str: String) {
        if (str == "0") {
            dialog.removeManage(userId!!)
        }
    }
}
