package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.dialog.video.VideoDialog

/**
 * Ignores both type and str, so confirming changes no state.
 */
class ScheduledWorkDialogBack : VideoDialog.DialogBack {
    // Nothing to do when the dialog is confirmed.
    override fun onSure(type: Int, str: String) {
    }
}
