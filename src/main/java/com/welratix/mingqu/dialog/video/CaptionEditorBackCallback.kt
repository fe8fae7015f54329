/*
 * Registers as an enabled back-press callback while the caption editor is open. It routes the back
 * press to CameraRecordDialog.closeEditor with the shared closed flag, its own callback reference,
 * the host and overlay views, and the host's saved soft input mode.
 */
package com.welratix.mingqu.dialog.video

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

class CaptionEditorBackCallback(
        private val closed: Ref.BooleanRef,
        private val captionBackCallback: Ref.ObjectRef<OnBackPressedCallback?>,
        private val host: ViewGroup,
        private val overlay: FrameLayout,
        private val activity: FragmentActivity,
        private val hostSoftInputMode: Int,
        private val onDismiss: () -> Unit,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        CameraRecordDialog.closeEditor(closed, captionBackCallback, host, overlay, activity, hostSoftInputMode, onDismiss)
    }
}
