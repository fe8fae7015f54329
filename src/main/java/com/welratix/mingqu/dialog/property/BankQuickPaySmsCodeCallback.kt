/*
 * Forwards a pin-keyboard code to PayDialog.verifyQuickPaySms, along with the verifying flag, both
 * dialogs and pin helper captured at construction, without a result callback.
 */
package com.welratix.mingqu.dialog.property

import com.welratix.mingqu.tool.ui.PinCodeKeyboardHelper
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

class BankQuickPaySmsCodeCallback(
    private val verifying: Ref.BooleanRef,
    private val payDialog: PayDialog,
    private val dialog: LDialog,
    private val pinHelper: PinCodeKeyboardHelper,
) : (String) -> Unit {
    override fun invoke(code: String) {
        PayDialog.verifyQuickPaySms(verifying, payDialog, dialog, pinHelper, code)
    }
}
