/*
 * Defers keyboard-aware positioning of the invite and application search rows until the target
 * view is attached. After that, it recomputes the position before every draw of the dialog decor
 * and, below API 30, on each global layout of the host decor. Both listeners call
 * bindAnchorSearchKeyboardUpdateSearchPosition with the same shared visibleFrame and location
 * buffers. The listeners are removed when the decor detaches, or immediately if the decor is not
 * attached at that point.
 */
package com.welratix.mingqu.dialog.live.link

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

internal class SearchKeyboardAttachListener(
    private val target: View,
    private val decor: View,
    private val hostDecor: View,
    private val module: LiveLinkDialogModule,
    private val inviteRow: View,
    private val applicationRow: View,
    private val visibleFrame: Rect,
    private val location: IntArray,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // The listener removes itself first, making it one-shot, so a later reattach of the target
        // cannot register a second pair of listeners.
        target.removeOnAttachStateChangeListener(this)
        val observer = decor.viewTreeObserver
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                bindAnchorSearchKeyboardUpdateSearchPosition(
                    module,
                    inviteRow,
                    applicationRow,
                    decor,
                    hostDecor,
                    visibleFrame,
                    location,
                )
                // Returning true lets the frame draw; the position update never cancels it.
                return true
            }
        }
        observer.addOnPreDrawListener(preDrawListener)
        val hostObserver = hostDecor.viewTreeObserver
        val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bindAnchorSearchKeyboardUpdateSearchPosition(
                    module,
                    inviteRow,
                    applicationRow,
                    decor,
                    hostDecor,
                    visibleFrame,
                    location,
                )
            }
        }
        // Host layout changes are only tracked below API 30
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            hostObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }
        // A decor that is not attached would never deliver a detach callback to clean up, so the
        // listeners are dropped right away.
        if (!decor.isAttachedToWindow) {
            // Calling remove on a dead ViewTreeObserver throws IllegalStateException, hence the
            // isAlive checks here and on detach.
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(preDrawListener)
            }
            if (hostObserver.isAlive) {
                hostObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            }
            return
        }
        decor.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) = Unit

                override fun onViewDetachedFromWindow(view: View) {
                    // The detach callback unregisters itself, so cleanup runs once.
                    decor.removeOnAttachStateChangeListener(this)
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(preDrawListener)
                    }
                    if (hostObserver.isAlive) {
                        hostObserver.removeOnGlobalLayoutListener(globalLayoutListener)
                    }
                }
            },
        )
    }

    /**
     * Nothing is needed when the target detaches; cleanup is tied to the decor instead.
     */
    override fun onViewDetachedFromWindow(view: View) = Unit
}
