/*
 * A one-shot detach listener. When host leaves the window, it unregisters itself and removes
 * titleLayoutListener from titleView. Attach events are ignored.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.View
import android.widget.TextView

class OpenControlDoOnDetachListener(
    private val host: View,
    private val titleView: TextView,
    private val titleLayoutListener: View.OnLayoutChangeListener
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) = Unit

    override fun onViewDetachedFromWindow(view: View) {
        host.removeOnAttachStateChangeListener(this)
        titleView.removeOnLayoutChangeListener(titleLayoutListener)
    }
}
