/*
 * Cleans the fans name input as it is typed and refreshes the submit button from the cleaned text
 * through dialog.updateSubmit.
 */
package com.welratix.mingqu.dialog.live.start

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

internal class FansEditTextWatcher(
    private val edit: EditText,
    private val dialog: StartLiveDialog,
    private val submit: TextView
) : TextWatcher {
    /**
     * Guards against re-entry, because setText below fires afterTextChanged again while this call
     * is still running.
     */
    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (editing) return
        editing = true
        // Keeps only CJK ideographs in the range U+4E00 to U+9FA5, ASCII letters and digits;
        // everything else is stripped.
        val value = s?.toString().orEmpty().replace(Regex("[^\\u4e00-\\u9fa5a-zA-Z0-9]"), "")
        // Wide characters count as 1, others as 0.5, up to a total of 4
        val limited = StringBuilder()
        var length = 0.0f
        for (char in value) {
            // For example, two ideographs and three letters add up to 1+1+0.5+0.5+0.5 = 3.5. A
            // further ideograph would make 4.5 and is skipped, but a letter after it still fits at
            // 4.
            val next = length + if (char.code > 255) 1f else 0.5f
            if (next <= 4f) {
                limited.append(char)
                length = next
            }
        }
        val result = limited.toString()
        // The field is only rewritten when filtering changed it, and the cursor is then moved to
        // the end.
        if (result != s.toString()) {
            edit.setText(result)
            edit.setSelection(result.length)
        }
        dialog.updateSubmit(submit, result)
        editing = false
    }
}
