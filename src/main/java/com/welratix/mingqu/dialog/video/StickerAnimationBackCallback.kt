/*
 * Acts as an enabled back-press callback for the sticker animation overlay, handing the shared
 * closed flag, its own reference, the host, the overlay and the dismiss action to
 * CameraRecordDialog.close.
 */
package com.welratix.mingqu.dialog.video

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import kotlin.jvm.internal.Ref

class StickerAnimationBackCallback(
        private val closed: Ref.BooleanRef,
        private val callback: Ref.ObjectRef<OnBackPressedCallback?>,
        private val host: ViewGroup,
        private val overlay: FrameLayout,
        private val onDismiss: () -> Unit,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        CameraRecordDialog.close(closed, callback, host, overlay, onDismiss)
    }
}
