/*
 * Mirrors recharge keyboard input into the diamond count label; empty input clears the label.
 */
package com.welratix.mingqu.dialog.property

import com.welratix.mingqu.R
import com.welratix.mingqu.tool.text.EditTextUtils
import com.liys.dialoglib.LDialog

class RechargeKeyboardTextCallback(private val dialog: LDialog) : EditTextUtils.EditBack {
    override fun onTextChanged(input: String) {
        val diamond =
            when {
                input.isEmpty() -> ""
                else -> {
                    val base = EditTextUtils.removeZeros(input)
                    // For example, if removeZeros gives "12", the label reads "120鸣钻", while a "0"
                    // result reads "0鸣钻" rather than "00鸣钻".
                    if (base == "0") "0鸣钻" else "${base}0鸣钻"
                }
            }
        dialog.setText(R.id.bullet_custom_num, diamond)
    }
}
