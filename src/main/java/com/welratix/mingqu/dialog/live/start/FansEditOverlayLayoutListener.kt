/*
 * Repositions the fans-edit panel exactly once, after the next layout change of the view this
 * listener is attached to, using the shared navigation and keyboard inset holders.
 */
package com.welratix.mingqu.dialog.live.start

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.welratix.mingqu.databinding.DialogFansEditBinding
import kotlin.jvm.internal.Ref

internal class FansEditOverlayLayoutListener(
    private val panel: ConstraintLayout,
    private val binding: DialogFansEditBinding,
    private val navigationBottom: Ref.IntRef,
    private val imeBottom: Ref.IntRef
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The listener removes itself first, so it runs only once. Any later layout change of the
        // view does not reposition the panel through this listener again.
        view.removeOnLayoutChangeListener(this)
        StartLiveDialog.movePanel(panel, binding, navigationBottom, imeBottom)
    }
}
