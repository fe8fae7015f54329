/*
 * Lifts a search panel above the on-screen keyboard inside a full-screen overlay, and treats a tap
 * on the overlay as an outside click only while no keyboard is showing. On API 30 and above,
 * keyboard height comes from window insets, both on inset dispatch and on each frame of a running
 * IME animation. Below that, it is estimated from the window's visible display frame on every
 * pre-draw and global layout. Every path writes the shared keyboardBottom and topInset, then calls
 * movePanel, which turns them into a negative translationY.
 */
package com.welratix.mingqu.dialog.live.common

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity

internal fun bindLiveSearchKeyboard(
    activity: FragmentActivity,
    overlay: FrameLayout,
    panel: View,
    onOutsideClick: () -> Unit,
) {
    val imeType = WindowInsetsCompat.Type.ime()
    val navigationType = WindowInsetsCompat.Type.navigationBars()
    val topInsetType = WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
    // Keyboard height above the navigation bar in pixels, zero when hidden. Every listener here
    // writes it, and the click handler reads it.
    var keyboardBottom = 0
    var topInset = 0

    fun movePanel(view: View = panel) {
        val location = view.top
        // The lift is two thirds of the keyboard, capped so the panel's top never rises past the
        // status bar or cutout. For example, a keyboard of 900 gives 600, while a panel top of 500
        // with topInset 80 leaves room for 420, so the lift is 420. Negative room is clamped to 0.
        val maxMove = (keyboardBottom * 2 / 3).coerceAtMost((location - topInset).coerceAtLeast(0))
        view.translationY = -maxMove.toFloat()
    }

    fun updateKeyboard(
        topInsetType: Int,
        navigationType: Int,
        imeType: Int,
        view: View,
        insets: WindowInsetsCompat,
    ) {
        topInset = insets.getInsets(topInsetType).top
        val navBottom = insets.getInsets(navigationType).bottom
        val imeBottom = insets.getInsets(imeType).bottom
        // The IME bottom inset covers the navigation bar area too, so that part is removed: ime
        // 1000 and nav 120 give 880. The clamp keeps 0 when the keyboard is hidden and the IME
        // inset is smaller than the nav inset.
        keyboardBottom = (imeBottom - navBottom).coerceAtLeast(0)
        movePanel(view)
    }

    // Estimates the keyboard height from the visible display frame when inset animations are unavailable.
    fun updateLegacyKeyboard(
        overlay: FrameLayout,
        topInsetType: Int,
        navigationType: Int,
        decorView: View,
        visibleFrame: Rect,
        overlayLocation: IntArray,
        imeType: Int,
        panel: View,
    ) {
        val rootInsets = ViewCompat.getRootWindowInsets(overlay)
        topInset = rootInsets?.getInsets(topInsetType)?.top ?: 0
        // Uses the navigation bar size whether or not the bar is currently shown.
        val navigationBottom = rootInsets?.getInsetsIgnoringVisibility(navigationType)?.bottom ?: 0
        decorView.getWindowVisibleDisplayFrame(visibleFrame)
        overlay.getLocationOnScreen(overlayLocation)
        // The part of the overlay hidden below the visible frame, not counting the navigation bar.
        // For example, an overlay at y 0 with height 2400, a frame bottom of 1500 and a nav bar of
        // 120 gives 780.
        val occludedBottom = overlayLocation[1] + overlay.height - visibleFrame.bottom - navigationBottom
        val imeBottom = rootInsets?.getInsets(imeType)?.bottom?.minus(navigationBottom) ?: 0
        // Takes the larger of the frame-based and inset-based estimates, never below zero.
        keyboardBottom = maxOf(0, occludedBottom, imeBottom)
        movePanel(panel)
    }

    // movePanel reads view.top, which may change after a relayout, so the offset is recomputed
    // each time.
    panel.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> movePanel(view) }
    overlay.setOnClickListener {
        // Closes only if both the stored height and the current root insets say the keyboard is
        // hidden. Missing root insets count as hidden.
        if (keyboardBottom == 0) {
            val rootInsets = ViewCompat.getRootWindowInsets(overlay)
            if (rootInsets?.isVisible(imeType) != true) onOutsideClick()
        }
    }
    overlay.isFocusable = false

    // This branch returns early, so the legacy listeners below are never registered on API 30 and
    // above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        ViewCompat.setOnApplyWindowInsetsListener(overlay) { _, insets ->
            updateKeyboard(topInsetType, navigationType, imeType, panel, insets)
            // Insets pass on unconsumed, so child views still receive them.
            insets
        }
        // CONTINUE_ON_SUBTREE lets child views also receive the animation callbacks.
        ViewCompat.setWindowInsetsAnimationCallback(
            overlay,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
            ) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>,
                ): WindowInsetsCompat {
                    // Frames of animations that don't include the IME, such as status bar changes,
                    // leave the panel where it is.
                    if (runningAnimations.none { it.typeMask and imeType != 0 }) return insets
                    updateKeyboard(topInsetType, navigationType, imeType, panel, insets)
                    return insets
                }
            },
        )
        return
    }

    val decorView = activity.window.decorView
    // Buffers are allocated once and reused on every pre-draw and layout call.
    val occlusionLocation = IntArray(2)
    val visibleFrame = Rect()
    // When attached, the overlay's and decor view's observers get listeners now; otherwise
    // registration waits for attachment.
    if (overlay.isAttachedToWindow) {
        val observer = overlay.viewTreeObserver
        // Returning true lets the frame draw after the panel has moved.
        val listener = ViewTreeObserver.OnPreDrawListener {
            updateLegacyKeyboard(overlay, topInsetType, navigationType, decorView, visibleFrame, occlusionLocation, imeType, panel)
            true
        }
        observer.addOnPreDrawListener(listener)
        val decorObserver = decorView.viewTreeObserver
        val decorListener = ViewTreeObserver.OnGlobalLayoutListener {
            updateLegacyKeyboard(overlay, topInsetType, navigationType, decorView, visibleFrame, occlusionLocation, imeType, panel)
        }
        decorObserver.addOnGlobalLayoutListener(decorListener)
        if (overlay.isAttachedToWindow) {
            // Removes both listeners on detach, plus this attach listener itself.
            overlay.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) = Unit
                override fun onViewDetachedFromWindow(view: View) {
                    overlay.removeOnAttachStateChangeListener(this)
                    // A ViewTreeObserver that is no longer alive throws when listeners are removed
                    // from it, hence the checks.
                    if (observer.isAlive) observer.removeOnPreDrawListener(listener)
                    if (decorObserver.isAlive) decorObserver.removeOnGlobalLayoutListener(decorListener)
                }
            })
        } else {
            if (observer.isAlive) observer.removeOnPreDrawListener(listener)
            if (decorObserver.isAlive) decorObserver.removeOnGlobalLayoutListener(decorListener)
        }
    } else {
        overlay.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // One-shot: the listener removes itself so that later re-attachments don't add the
                // listener pair again.
                overlay.removeOnAttachStateChangeListener(this)
                val observer = overlay.viewTreeObserver
                val listener = ViewTreeObserver.OnPreDrawListener {
                    updateLegacyKeyboard(overlay, topInsetType, navigationType, decorView, visibleFrame, occlusionLocation, imeType, panel)
                    true
                }
                observer.addOnPreDrawListener(listener)
                val decorObserver = decorView.viewTreeObserver
                val decorListener = ViewTreeObserver.OnGlobalLayoutListener {
                    updateLegacyKeyboard(overlay, topInsetType, navigationType, decorView, visibleFrame, occlusionLocation, imeType, panel)
                }
                decorObserver.addOnGlobalLayoutListener(decorListener)
                if (overlay.isAttachedToWindow) {
                    overlay.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(view: View) = Unit
                        override fun onViewDetachedFromWindow(view: View) {
                            overlay.removeOnAttachStateChangeListener(this)
                            if (observer.isAlive) observer.removeOnPreDrawListener(listener)
                            if (decorObserver.isAlive) decorObserver.removeOnGlobalLayoutListener(decorListener)
                        }
                    })
                } else {
                    if (observer.isAlive) observer.removeOnPreDrawListener(listener)
                    if (decorObserver.isAlive) decorObserver.removeOnGlobalLayoutListener(decorListener)
                }
            }

            override fun onViewDetachedFromWindow(view: View) = Unit
        })
    }
}
