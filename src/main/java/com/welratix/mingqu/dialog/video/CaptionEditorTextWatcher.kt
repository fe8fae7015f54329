/*
 * Copies every text edit in the caption editor into the shared CaptionEditorState, then hands that
 * state to CameraRecordDialog.emit with the internalUpdate flag and change callback.
 */
package com.welratix.mingqu.dialog.video

import android.text.Editable
import android.text.TextWatcher

class CaptionEditorTextWatcher(
        private val state: CameraRecordDialog.CaptionEditorState,
        private val internalUpdate: Boolean,
        private val onChanged: (CameraRecordDialog.CaptionEditorState) -> Unit,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is stored as an empty string, so state.text is never null.
        state.text = s?.toString().orEmpty()
        CameraRecordDialog.emit(internalUpdate, onChanged, state)
    }
}
