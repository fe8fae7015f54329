/*
 * Keeps the search row's clear and action controls in step with the field's text by refreshing
 * them after every edit.
 */
package com.welratix.mingqu.dialog.live.link

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

internal class SearchTextWatcher(
    private val clearView: View,
    private val searchView: EditText,
    private val actionView: View,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Only afterTextChanged reacts, once the edit has been applied; the other two TextWatcher
     * callbacks are no-ops.
     */
    override fun afterTextChanged(s: Editable?) {
        bindAnchorSearchUpdateSearchControls(clearView, searchView, actionView)
    }
}
