/*
 * When the hint dialog returns "0", this calls dialog.filterOperate with code 6 on the stored word
 * and anchor id; any other result does nothing.
 */
package com.welratix.mingqu.dialog.live.start

import com.welratix.mingqu.dialog.common.HintDialog

internal class LiveManageFilterHintBack(
    private val dialog: StartLiveDialog,
    private val word: String,
    private val anchorId: String
) : HintDialog.HintBack {
    override fun onSure(str: String) {
        if (str == "0") {
            dialog.filterOperate(6, word, anchorId)
        }
    }
}
