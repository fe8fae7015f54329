/*
 * A one-shot attach listener. It adds the layout listener to titleView, then installs an
 * OpenControlDoOnDetachListener to remove it on detach, so the layout listener is registered only
 * while titleView is attached.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.View
import android.widget.TextView

class OpenControlDoOnAttachListener(
    private val host: View,
    private val titleView: TextView,
    private val titleLayoutListener: View.OnLayoutChangeListener
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // The listener removes itself first, so later reattachments of host do not add the layout
        // listener again.
        host.removeOnAttachStateChangeListener(this)
        titleView.addOnLayoutChangeListener(titleLayoutListener)
        // If titleView is not attached, nothing would ever remove the layout listener, so it is
        // taken straight back off.
        if (!titleView.isAttachedToWindow) {
            titleView.removeOnLayoutChangeListener(titleLayoutListener)
            return
        }
        titleView.addOnAttachStateChangeListener(
            OpenControlDoOnDetachListener(titleView, titleView, titleLayoutListener)
        )
    }

    override fun onViewDetachedFromWindow(view: View) = Unit
}
