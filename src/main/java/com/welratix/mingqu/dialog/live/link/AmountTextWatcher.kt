/*
 * A TextWatcher that parses the typed amount into the shared amount IntRef and hands each result
 * to one of the helpers syncAmountButtons, updateAmount or keepTypedAmount. Input is stripped of
 * leading zeros and capped at 10000. While editingAmount is true, every change is ignored, so the
 * helpers can write text under that flag without re-entering this logic.
 */
package com.welratix.mingqu.dialog.live.link

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView

import com.liys.dialoglib.LDialog

import kotlin.jvm.internal.Ref

class AmountTextWatcher(
    private val editingAmount: Ref.BooleanRef,
    private val amount: Ref.IntRef,
    private val minAmount: Int,
    private val decrease: ImageView,
    private val payDialog: LDialog,
    private val increase: ImageView,
    private val amountView: EditText
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // The check comes first, so no branch below runs while the flag is set.
        if (editingAmount.element) {
            return
        }
        val raw = s?.toString().orEmpty()
        // Clearing the field sets the amount to 0 and only refreshes the buttons. The empty text
        // is left as it is.
        if (raw.isEmpty()) {
            amount.element = 0
            syncAmountButtons(
                decrease = decrease,
                amount = amount,
                minAmount = minAmount,
                payDialog = payDialog,
                increase = increase
            )
            return
        }
        // Leading zeros are trimmed, and an all-zero entry keeps a single zero. For example, "007"
        // becomes "7" and "000" becomes "0".
        val normalized = raw.trimStart('0').ifEmpty { "0" }
        // Unparsable or oversized input is clamped to the 10000 maximum
        val parsed = normalized.toLongOrNull() ?: run {
            amount.element = 10000
            updateAmount(
                amount = amount,
                minAmount = minAmount,
                amountView = amountView,
                editingAmount = editingAmount,
                payDialog = payDialog,
                decrease = decrease,
                increase = increase
            )
            return
        }
        // An input that parses but is too large, such as "12000", is treated like the unparsable
        // case: the amount becomes 10000 and updateAmount is called.
        if (parsed > 10000) {
            amount.element = 10000
            updateAmount(
                amount = amount,
                minAmount = minAmount,
                amountView = amountView,
                editingAmount = editingAmount,
                payDialog = payDialog,
                decrease = decrease,
                increase = increase
            )
            return
        }
        // The value is at most 10000 at this point, so converting it to Int cannot overflow.
        val newAmount = parsed.toInt()
        // A value below minAmount does not set amount.element here. Both the normalized text and
        // the number are passed on to keepTypedAmount.
        if (newAmount < minAmount) {
            keepTypedAmount(
                amount = amount,
                amountView = amountView,
                editingAmount = editingAmount,
                payDialog = payDialog,
                decrease = decrease,
                minAmount = minAmount,
                increase = increase,
                raw = normalized,
                newAmount = newAmount
            )
            return
        }
        amount.element = newAmount
        // This is true only when zeros were stripped. For example, "050" gives amount 50 and goes
        // through updateAmount, while a plain "50" only re-syncs the buttons.
        if (normalized != raw) {
            updateAmount(
                amount = amount,
                minAmount = minAmount,
                amountView = amountView,
                editingAmount = editingAmount,
                payDialog = payDialog,
                decrease = decrease,
                increase = increase
            )
            return
        }
        syncAmountButtons(
            decrease = decrease,
            amount = amount,
            minAmount = minAmount,
            payDialog = payDialog,
            increase = increase
        )
    }
}
