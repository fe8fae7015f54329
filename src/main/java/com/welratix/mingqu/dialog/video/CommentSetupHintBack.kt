/*
 * When the hint is confirmed with "0", and the dialog's workId still equals the captured work,
 * calls commentSetup for the id.
 */
package com.welratix.mingqu.dialog.video

import com.welratix.mingqu.dialog.common.HintDialog

internal class CommentSetupHintBack(private val work: String, private val dialog: CommentDialog, private val id: String) : HintDialog.HintBack {
    override fun onSure(str: String) {
        if (str == "0" && work == dialog.workId) {
            dialog.commentSetup(id, true, "1")
        }
    }

}
