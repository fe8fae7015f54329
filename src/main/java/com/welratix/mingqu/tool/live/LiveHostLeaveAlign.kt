/*
 * Places an overlay view, and optionally a caption, inside a RelativeLayout parent so that the
 * overlay sits over the canvas rectangle that the video container reports. When that rectangle is
 * missing or fills the parent, it falls back to a fixed top offset with horizontal centering.
 * apply re-posts itself, up to MAX_RETRY times, while the canvas is empty or the overlay is
 * unmeasured, so a later pass corrects the first guess. placeCaption follows the overlay's
 * horizontal centre and stays left of an optional avoid view, which rectIn converts into parent
 * coordinates.
 */
package com.welratix.mingqu.tool.live

import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.blankj.utilcode.util.SizeUtils
import kotlin.math.roundToInt

object LiveHostLeaveAlign {

    /**
     * Fallback overlay size, used when neither the measured size nor a fixed layout size is
     * positive.
     */
    private const val OVERLAY_SIZE_DP = 100f
    /** 竖屏默认顶部偏移（dp） */
    const val PORTRAIT_DEFAULT_TOP_DP = 260f
    /**
     * Caps the chain of frame.post retries; once retry reaches this value, apply lays out with
     * whatever it has.
     */
    private const val MAX_RETRY = 4

    /**
     * 主播离开全局画布对齐：
     * - 头像垂直对齐画布中线
     * - 标题水平位置跟随头像，并避开 avoid 区域
     */
    fun apply(
        container: TxCloudVideoContainer?,
        overlay: View?,
        defaultTopDp: Float = PORTRAIT_DEFAULT_TOP_DP,
        alwaysCenter: Boolean = false,
        caption: TextView? = null,
        avoid: View? = null,
        retry: Int = 0
    ) {
        // Every later step writes RelativeLayout rules and measures against the parent, so any
        // other layout type is silently ignored.
        val frame = overlay ?: return
        val lp = frame.layoutParams as? RelativeLayout.LayoutParams ?: return
        val parent = frame.parent as? View ?: return

        val canvasRect = container?.canvasRectIn(parent)
        // An empty canvas with retries left defers to the next frame. After the fourth retry it
        // falls through with useCanvas false and takes the default branch below.
        if ((canvasRect == null || canvasRect.isEmpty) && retry < MAX_RETRY) {
            frame.post {
                apply(container, overlay, defaultTopDp, alwaysCenter, caption, avoid, retry + 1)
            }
            return
        }
        val useCanvas = canvasRect != null && !canvasRect.isEmpty
        // The 1px tolerance absorbs rounding. For example, a 1080x2340 parent with a 1080x1440
        // canvas has a shorter height, so rowCentered is true.
        val rowCentered = useCanvas &&
            (canvasRect.width() < parent.width - 1 || canvasRect.height() < parent.height - 1)

        // Centering rules would override the explicit top margin set below, so both branches start
        // without them.
        lp.removeRule(RelativeLayout.CENTER_VERTICAL)
        lp.removeRule(RelativeLayout.CENTER_IN_PARENT)

        // Default placement: no canvas, or a canvas that fills the parent while alwaysCenter is
        // off.
        if ((!alwaysCenter && !rowCentered) || !useCanvas) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            lp.topMargin = SizeUtils.dp2px(defaultTopDp)
            lp.marginStart = 0
            frame.layoutParams = lp
            placeCaption(caption, parent.width / 2, parent.width, avoid = null, centerInParent = true)
            return
        }

        // Prefers the measured size, then a positive fixed size in the layout params, then
        // OVERLAY_SIZE_DP.
        val frameH = frame.height.takeIf { it > 0 }
            ?: frame.layoutParams.height.takeIf { it > 0 }
            ?: SizeUtils.dp2px(OVERLAY_SIZE_DP)
        val frameW = frame.width.takeIf { it > 0 }
            ?: frame.layoutParams.width.takeIf { it > 0 }
            ?: SizeUtils.dp2px(OVERLAY_SIZE_DP)
        // Does not return: this pass lays out with the fallback size now, and the posted pass
        // repeats it once the overlay has a real height.
        if (frame.height <= 0 && retry < MAX_RETRY) {
            frame.post {
                apply(container, overlay, defaultTopDp, alwaysCenter, caption, avoid, retry + 1)
            }
        }

        val avoidRect = avoid?.let { rectIn(parent, it) }
        val capsuleLeft = avoidRect?.left
        // If the overlay centred on the canvas would cross the avoid view's left edge, it is
        // centred in the strip left of that edge instead. Example: centerX 540, frameW 300,
        // avoid.left 600 gives 540+150 > 600, so the target is 300. With avoid.left 200 the strip
        // is widened to frameW, giving 150.
        val centerTarget = when {
            capsuleLeft == null -> canvasRect.centerX()
            canvasRect.centerX() + frameW / 2 > capsuleLeft -> capsuleLeft.coerceAtLeast(frameW) / 2
            else -> canvasRect.centerX()
        }
        // A target within 8dp of the parent centre uses CENTER_HORIZONTAL instead of a computed
        // margin.
        val useParentCenter = kotlin.math.abs(centerTarget - parent.width / 2) <= SizeUtils.dp2px(8f)

        if (useParentCenter) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.marginStart = 0
        } else {
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.addRule(RelativeLayout.ALIGN_PARENT_START)
            // Clamps the overlay so it stays fully inside the parent; a parent narrower than the
            // frame yields margin 0.
            lp.marginStart = (centerTarget - frameW / 2).coerceIn(0, (parent.width - frameW).coerceAtLeast(0))
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // Vertically centres on the canvas and clamps to it. Example: top 400, bottom 1840, frameH
        // 300 gives 1120-150 = 970. A frame taller than the canvas pins to canvas.top.
        lp.topMargin = (canvasRect.centerY() - frameH / 2)
            .coerceIn(canvasRect.top, (canvasRect.bottom - frameH).coerceAtLeast(canvasRect.top))
        frame.layoutParams = lp
        placeCaption(caption, centerTarget, parent.width, avoid = avoidRect, centerInParent = useParentCenter)
    }

    /**
     * Restores the same placement as apply's default branch without needing a parent or canvas.
     * The zero arguments to placeCaption are unused in centred mode.
     */
    fun reset(overlay: View?, caption: TextView?) {
        val lp = overlay?.layoutParams as? RelativeLayout.LayoutParams ?: return
        lp.removeRule(RelativeLayout.CENTER_VERTICAL)
        lp.removeRule(RelativeLayout.CENTER_IN_PARENT)
        lp.removeRule(RelativeLayout.ALIGN_PARENT_START)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.topMargin = SizeUtils.dp2px(PORTRAIT_DEFAULT_TOP_DP)
        lp.marginStart = 0
        overlay.layoutParams = lp
        placeCaption(caption, 0, 0, avoid = null, centerInParent = true)
    }

    /**
     * In centred mode the caption uses CENTER_HORIZONTAL plus a 10dp start margin. Otherwise it is
     * centred on targetCenterX using its measured width, or the text's paint width if it is
     * unmeasured, and clamped so its right edge stays at or before avoid.left or the parent's
     * width.
     */
    private fun placeCaption(
        caption: TextView?,
        targetCenterX: Int,
        parentWidth: Int,
        avoid: Rect?,
        centerInParent: Boolean
    ) {
        val lp = caption?.layoutParams as? RelativeLayout.LayoutParams ?: return
        if (centerInParent) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START)
            lp.marginStart = SizeUtils.dp2px(10f)
        } else {
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.addRule(RelativeLayout.ALIGN_PARENT_START)
            val labelW = caption.width.takeIf { it > 0 }
                ?: caption.paint.measureText(caption.text?.toString().orEmpty()).roundToInt()
            val maxRight = (avoid?.left ?: parentWidth)
            lp.marginStart = (targetCenterX - labelW / 2)
                .coerceIn(0, (maxRight - labelW).coerceAtLeast(0))
        }
        caption.layoutParams = lp
    }

    /**
     * Returns null for a hidden or unmeasured child. Otherwise the difference of the two on-screen
     * positions gives the child's bounds in parent coordinates.
     */
    private fun rectIn(parent: View, child: View): Rect? {
        if (!child.isShown || child.width <= 0 || child.height <= 0) return null
        val childLoc = IntArray(2)
        val parentLoc = IntArray(2)
        child.getLocationOnScreen(childLoc)
        parent.getLocationOnScreen(parentLoc)
        val left = childLoc[0] - parentLoc[0]
        val top = childLoc[1] - parentLoc[1]
        return Rect(left, top, left + child.width, top + child.height)
    }
}
