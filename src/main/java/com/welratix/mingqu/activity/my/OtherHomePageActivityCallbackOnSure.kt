/*
 * Dialog confirmation handler that calls the activity's requestData(3) only when the confirmed
 * value is exactly "0".
 */
package com.welratix.mingqu.activity.my

import com.welratix.mingqu.dialog.common.HintDialog

class OtherHomePageActivityCallbackOnSure(
    private val activity: OtherHomePageActivity,
) : HintDialog.HintBack {

    override fun onSure(value: String) {
        if (value == "0") {
            activity.requestData(3)
        }
    }
}
