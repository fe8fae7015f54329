/*
 * Keeps the fans-edit panel above the soft keyboard while the keyboard inset animates. Each
 * animation frame writes the current keyboard bottom inset into the shared imeBottom holder and
 * calls StartLiveDialog.movePanel with it. The imeAnimating flag is shared by reference; onPrepare
 * sets it so that onProgress knows a keyboard animation is running. When that animation ends, the
 * settled inset is read from the overlay's root window insets and the panel is moved one last
 * time.
 */
package com.welratix.mingqu.dialog.live.start

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.welratix.mingqu.databinding.DialogFansEditBinding
import kotlin.jvm.internal.Ref

internal class FansEditOverlayInsetsCallback(
    private val ime: Int,
    private val imeAnimating: Ref.BooleanRef,
    private val imeBottom: Ref.IntRef,
    private val panel: ConstraintLayout,
    private val binding: DialogFansEditBinding,
    private val navigationBottom: Ref.IntRef,
    private val overlay: FrameLayout
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        // Only animations whose type mask includes the ime bits raise the flag, so other inset
        // animations do not move the panel.
        if (animation.typeMask and ime != 0) imeAnimating.element = true
    }

    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
        if (imeAnimating.element) {
            imeBottom.element = insets.getInsets(ime).bottom
            StartLiveDialog.movePanel(panel, binding, navigationBottom, imeBottom)
        }
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        // Animations of other inset types leave both the flag and the stored inset untouched.
        if (animation.typeMask and ime == 0) return
        imeAnimating.element = false
        // The root insets give the settled keyboard height. If they are null, for example when the
        // overlay is not attached, the last value written by onProgress is kept.
        imeBottom.element = (ViewCompat.getRootWindowInsets(overlay)?.getInsets(ime)?.bottom ?: imeBottom.element)
        StartLiveDialog.movePanel(panel, binding, navigationBottom, imeBottom)
    }
}
