/*
 * Reacts to each finished edit of the music search keyword. It first updates the search and clear
 * actions from the new text, then schedules a search through the shared handler, with the pending
 * Runnable slot held in delayedSearch.
 */
package com.welratix.mingqu.dialog.video

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.Ref

class MusicSearchTextWatcher(
        private val searchAction: View,
        private val clearAction: View,
        private val delayedSearch: Ref.ObjectRef<Runnable?>,
        private val searchHandler: Handler,
        private val keywordInput: EditText,
        private val handle: CameraRecordDialog.MusicSearchHandle,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        CameraRecordDialog.MusicSearchHandle.renderKeywordActions(searchAction, clearAction, s)
        // delayedSearch is a shared holder, so each edit sees the same pending-Runnable slot that
        // earlier edits used.
        CameraRecordDialog.MusicSearchHandle.scheduleSearch(delayedSearch, searchHandler, keywordInput, handle)
    }
}
