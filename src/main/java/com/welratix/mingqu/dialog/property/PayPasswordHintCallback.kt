/*
 * Dismisses the held dialog only when the hint dialog confirms with result "1"; any other result
 * leaves it open.
 */
package com.welratix.mingqu.dialog.property

import com.welratix.mingqu.dialog.common.HintDialog
import com.liys.dialoglib.LDialog

class PayPasswordHintCallback(private val dialog: LDialog) : HintDialog.HintBack {
    override fun onSure(result: String) {
        if (result == "1") {
            dialog.dismiss()
        }
    }
}
