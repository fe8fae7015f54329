/*
 * Computes how a canvas inside a rotated landscape root must be transformed so that it lands on
 * its portrait slot. canvasTransform takes the portrait canvas rect from the laid-out container or
 * computes it from the sizes and aspect ratio, then maps its centre into landscape coordinates for
 * the rotation sign. It returns the scale and translation relative to where the canvas now sits,
 * or null when any size is zero or the result is not finite. revealUnderlyingWindow makes the
 * window, its decor and the given layers transparent.
 */
package com.welratix.mingqu.tool.live

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.welratix.mingqu.view.live.TxCloudVideoContainer

object FullScreenLiveExitAlign {

    data class CanvasTransform(
        val rotation: Float,
        val scale: Float,
        val translationX: Float,
        val translationY: Float,
        val pivotX: Float,
        val pivotY: Float
    )

    fun resolvePortraitCanvas(
        portraitContainer: TxCloudVideoContainer?,
        aspectRatio: Int,
        portraitWidth: Int,
        portraitHeight: Int
    ): Rect {
        /**
         * The laid-out rect is preferred; the computed rect is used only when it is missing or
         * empty.
         */
        val laidOut = portraitContainer?.laidOutCanvasRect()
        if (laidOut != null && !laidOut.isEmpty) return laidOut
        return TxCloudVideoContainer.computePortraitCanvasRect(
            portraitWidth,
            portraitHeight,
            aspectRatio
        )
    }

    fun canvasTransform(
        canvas: View,
        landscapeRoot: View,
        portraitContainer: TxCloudVideoContainer?,
        aspectRatio: Int,
        landscapeWidth: Int,
        landscapeHeight: Int,
        rotationDegrees: Float
    ): CanvasTransform? {
        if (canvas.width <= 0 || canvas.height <= 0 || landscapeWidth <= 0 || landscapeHeight <= 0) return null
        // Without a measured container, pw is the shorter landscape side and ph the longer one,
        // because their sum minus pw is left; 2400x1080 gives pw=1080 and ph=2400.
        val pw = portraitContainer?.width?.takeIf { it > 0 } ?: minOf(landscapeWidth, landscapeHeight)
        val ph = portraitContainer?.height?.takeIf { it > 0 } ?: (landscapeWidth + landscapeHeight - pw)
        val portraitRect = resolvePortraitCanvas(portraitContainer, aspectRatio, pw, ph)
        if (portraitRect.isEmpty) return null
        val targetCenterLandscape = targetCenterInLandscape(
            portraitRect = portraitRect,
            portraitWidth = pw,
            landscapeWidth = landscapeWidth,
            rotation = rotationDegrees
        ) ?: return null
        val currentCenter = currentCenterInRoot(canvas, landscapeRoot)
        // The scale is taken from the widths only; a 2400px canvas going to a 1080px slot gives
        // 0.45.
        val scale = portraitRect.width().toFloat() / canvas.width
        if (!scale.isFinite() || scale <= 0f) return null
        return CanvasTransform(
            rotation = rotationDegrees,
            scale = scale,
            translationX = targetCenterLandscape[0] - currentCenter[0],
            translationY = targetCenterLandscape[1] - currentCenter[1],
            pivotX = canvas.width / 2f,
            pivotY = canvas.height / 2f
        )
    }

    private fun targetCenterInLandscape(
        portraitRect: Rect,
        portraitWidth: Int,
        landscapeWidth: Int,
        rotation: Float
    ): FloatArray? {
        if (portraitWidth <= 0 || landscapeWidth <= 0) return null
        val pcx = portraitRect.exactCenterX()
        val pcy = portraitRect.exactCenterY()
        // A negative rotation maps portrait (x, y) to (y, pw - x), and any other maps it to (lw -
        // y, x); a centre of (540, 300) with pw=1080 and lw=2400 gives (300, 540) or (2100, 540).
        return if (rotation < 0f) {
            floatArrayOf(pcy, portraitWidth - pcx)
        } else {
            floatArrayOf(landscapeWidth - pcy, pcx)
        }
    }

    private fun currentCenterInRoot(canvas: View, root: View): FloatArray {
        val canvasLoc = IntArray(2)
        val rootLoc = IntArray(2)
        canvas.getLocationInWindow(canvasLoc)
        root.getLocationInWindow(rootLoc)
        // Both window positions are subtracted, so the centre is expressed in the root's
        // coordinates and matches the target centre's frame.
        val centerX = canvasLoc[0] - rootLoc[0] + canvas.width / 2f
        val centerY = canvasLoc[1] - rootLoc[1] + canvas.height / 2f
        return floatArrayOf(centerX, centerY)
    }

    fun revealUnderlyingWindow(window: Window, vararg layers: View?) {
        // One transparent drawable is shared by the window, the decor view and every non-null
        // layer.
        val clear = ColorDrawable(Color.TRANSPARENT)
        window.setBackgroundDrawable(clear)
        window.decorView.background = clear
        layers.forEach { view ->
            view?.background = clear
        }
    }
}
