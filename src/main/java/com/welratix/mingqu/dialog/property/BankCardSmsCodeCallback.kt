/*
 * Forwards a pin-keyboard code to PayDialog.verifySmsCode, along with the verifying flag, dialogs,
 * result callback and pin helper captured at construction.
 */
package com.welratix.mingqu.dialog.property

import com.welratix.mingqu.tool.ui.PinCodeKeyboardHelper
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

class BankCardSmsCodeCallback(
    private val verifying: Ref.BooleanRef,
    private val payDialog: PayDialog,
    private val dialog: LDialog,
    private val back: PayDialog.DialogBack,
    private val pinHelper: PinCodeKeyboardHelper,
) : (String) -> Unit {
    override fun invoke(code: String) {
        PayDialog.verifySmsCode(verifying, payDialog, dialog, back, pinHelper, code)
    }
}
