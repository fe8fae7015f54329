/*
 * Handles the answer from a hint dialog on the main activity: result "0" sets the main-user flag,
 * then opens login.
 */
package com.welratix.mingqu

import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.HintDialog

class DeviceRemovedLoginHint(
    private val mainActivity: MainActivity,
) : HintDialog.HintBack {

    override fun onSure(result: String) {
        if (result == "0") {
            UserInfo.isMain = true
            LoginActivity.onNewIntent(mainActivity.activity)
        }
        // Every result except "-1" clears the showing flag, including "0".
        if (result != "-1") {
            mainActivity.deviceRemovedLoginPromptShowing = false
        }
    }
}
