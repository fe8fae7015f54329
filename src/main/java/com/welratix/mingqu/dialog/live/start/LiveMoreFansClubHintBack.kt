/*
 * On a hint result of "0", unchecks the fans club switch and applies the off state through
 * StartLiveDialog.applyFansClubSwitch.
 */
package com.welratix.mingqu.dialog.live.start

import android.widget.CompoundButton
import com.welratix.mingqu.dialog.common.HintDialog
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

internal class LiveMoreFansClubHintBack(
    private val bt: CompoundButton,
    private val ignoreFansClubChange: Ref.BooleanRef,
    private val liveDialog: LDialog,
    private val isLive: Boolean,
    private val dialog: StartLiveDialog
) : HintDialog.HintBack {
    override fun onSure(str: String) {
        if (str == "0") {
            bt.isChecked = false
            StartLiveDialog.applyFansClubSwitch(liveDialog, isLive, dialog, false)
        }
        // The shared flag is cleared for every result, but only after unchecking, so it is still
        // set while that check change fires.
        ignoreFansClubChange.element = false
    }
}
