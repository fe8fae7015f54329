/*
 * Enables the add-filter button only while the filter input holds non-whitespace text, and redraws
 * its rounded stroke in grey or pink to match.
 */
package com.welratix.mingqu.dialog.live.start

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.welratix.mingqu.tool.drawable.DrawableTool

internal class LiveManageFilterTextWatcher(
    private val addFilter: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable) {
        // Whitespace-only input counts as empty, so a single space keeps the button disabled.
        if (editable.trim().isEmpty()) {
            addFilter.isClickable = false
            DrawableTool.strokeRound(addFilter, "#999999", 23f)
        } else {
            addFilter.isClickable = true
            DrawableTool.strokeRound(addFilter, "#FE3469", 23f)
        }
    }
}
