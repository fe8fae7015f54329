/*
 * Routes LiveDialog results by type code. 1 closes the audience dialog and passes str to userMess,
 * 2 opens a user card, 3 reports the message and 4 sets follow state.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.dialog.live.room.LiveDialog

class LiveSetDialogBack(
    private val dialog: LiveDialog,
    private val view: LiveDetailView
) : LiveDialog.DialogBack {

    override fun onSure(type: Int, str: String) {
        when (type) {
            1 -> {
                dialog.audienceDialog?.dismiss()
                view.userMess(str)
            }

            2 -> {
                dialog.liveUserCard(str)
            }

            3 -> {
                //举报
                view.dialogController.reportMessage(str)
            }

            4 -> {
                // Only the exact string "1" passes true; any other value, including an empty one,
                // passes false.
                view.updateFollow(str == "1")
            }
        }
    }
}
