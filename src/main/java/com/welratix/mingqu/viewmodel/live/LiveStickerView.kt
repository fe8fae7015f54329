/*
 * Shows at most one draggable sticker on a FrameLayout, placed by fractional x/y strings inside a
 * usable area that runs from below the status bar down to the top of the bottom tool bar.
 * addSticker swaps out any existing sticker, inflates and loads the new one, turns its fractions
 * into margins, then attaches touch and remove listeners. Holding for 300 ms starts a drag, which
 * moves the margins within the area; on release the position becomes fractions again and is
 * reported through onAddSticker. A short tap toggles the remove button, and clicking that button
 * reports onRemoveSticker and then drops the view.
 */
package com.welratix.mingqu.viewmodel.live

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import java.util.Locale
import kotlin.math.abs

class LiveStickerView(
    private val activity: FragmentActivity,
    private val container: FrameLayout,
    private val bottomToolView: View,
    private val onAddSticker: (stickerId: String, imageUrl: String, x: String, y: String) -> Unit,
    private val onRemoveSticker: (stickerId: String) -> Unit
) {
    // 单栏贴纸：只保留一个
    private var currentSticker: StickerItem? = null

    /**
     * These area fields use container coordinates and are shared by positioning and dragging; the
     * drag clamps use whatever updateUsableArea computed last.
     */
    private var usableWidth = 0
    private var usableHeight = 0
    private var usableAreaTop = 0
    private var usableAreaBottom = 0

    /**
     * xPercent and yPercent are fractions of the usable area kept as strings; they are rewritten
     * at the end of each drag, and isDragging is set by the long-press runnable.
     */
    data class StickerItem(
        val stickerId: String,
        val imageUrl: String,
        val rootView: View,
        val ivImage: ImageView,
        val ivRemove: ImageView,
        var xPercent: String,
        var yPercent: String,
        var isRemoveBtnVisible: Boolean = false,
        var isDragging: Boolean = false
    )

    /**
     * 添加贴纸 - 替换当前贴纸
     */
    fun addSticker(
        stickerId: String,
        imageUrl: String,
        xPercent: String = "0.5",
        yPercent: String = "0.5"
    ) {
        /**
         * The previous sticker is removed without calling onRemoveSticker, so replacing one
         * sticker does not report a removal.
         */
        removeCurrentStickerOnly()
        updateUsableArea()

        val item = createStickerItem(stickerId, imageUrl, xPercent, yPercent)
        currentSticker = item
        /**
         * The view is inflated with the container as parent, so its layout params are normally
         * FrameLayout params and positionSticker edits them in place.
         */
        container.addView(item.rootView)
        positionSticker(item)

        setupTouchListener(item)
        setupRemoveListener(item)
    }

    /**
     * 只移除UI，不触发回调 - 仅用于内部切换
     */
    private fun removeCurrentStickerOnly() {
        currentSticker?.let {
            container.removeView(it.rootView)
            currentSticker = null
        }
    }

    /**
     * 移除贴纸
     */
    fun removeSticker(stickerId: String) {
        // An id that does not match the current sticker is ignored, and onRemoveSticker is not
        // called here.
        if (currentSticker?.stickerId == stickerId) {
            container.removeView(currentSticker!!.rootView)
            currentSticker = null
        }
    }

    /** 导航栏占用的底部高度（取自窗口 insets，无 insets 时为 0） */
    private fun navigationBarInsetBottom(): Int {
        val insets = ViewCompat.getRootWindowInsets(container) ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    }

    /** 底部功能条可见时，其顶边在 [container] 坐标中的 Y；否则 null */
    private fun toolbarTopRelativeToContainer(): Int? {
        // isShown is false when any ancestor is hidden, as well as when the view itself is hidden.
        if (!bottomToolView.isShown || bottomToolView.visibility == View.GONE) {
            return null
        }
        if (!container.isLaidOut || !bottomToolView.isLaidOut) {
            return null
        }
        val tmp = IntArray(2)
        val loc = IntArray(2)
        bottomToolView.getLocationOnScreen(tmp)
        container.getLocationOnScreen(loc)
        // The difference between the two on-screen positions gives the toolbar's top edge in
        // container coordinates; zero or a negative value is treated as unusable.
        val relY = tmp[1] - loc[1]
        return if (relY > 0) relY else null
    }

    /**
     * 计算贴纸可用区域（坐标全部相对于 container）
     * 顶：状态栏下；底：功能栏顶边优先，否则用容器高度减功能栏高，再否则用屏幕高度减功能栏高和导航栏高。
     */
    private fun updateUsableArea() {
        val statusBarH = BarUtils.getStatusBarHeight()
        val screenW = ScreenUtils.getScreenWidth()
        val screenH = ScreenUtils.getScreenHeight()

        val toolH = if (bottomToolView.isShown && bottomToolView.visibility != View.GONE) {
            val h = bottomToolView.measuredHeight
            if (h > 0) h else SizeUtils.dp2px(60f)
        } else {
            SizeUtils.dp2px(60f)
        }

        usableAreaTop = statusBarH
        usableWidth = if (container.width > 0) container.width else screenW

        var navH = navigationBarInsetBottom()
        // Insets that exist but report a zero bottom are taken as zero; the BarUtils height is
        // only used when the container has no root insets at all.
        if (navH <= 0) {
            navH = if (ViewCompat.getRootWindowInsets(container) != null) 0 else BarUtils.getNavBarHeight()
        }

        val toolbarTopInContainer = toolbarTopRelativeToContainer()
        usableAreaBottom = when {
            // 优先用功能栏在同一坐标系下的顶边
            toolbarTopInContainer != null -> toolbarTopInContainer
            container.isLaidOut && container.height > 0 ->
                container.height - toolH
            else -> screenH - toolH - navH
        }.coerceAtLeast(usableAreaTop + 1)

        usableHeight = usableAreaBottom - usableAreaTop
    }

    private fun createStickerItem(
        stickerId: String,
        imageUrl: String,
        xPercent: String,
        yPercent: String
    ): StickerItem {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.view_live_sticker, container, false)
        val ivImage = rootView.findViewById<ImageView>(R.id.iv_sticker_image)
        val ivRemove = rootView.findViewById<ImageView>(R.id.iv_sticker_remove)

        GlideUtil.loadImage(imageUrl, ivImage, R.color.transparent)

        return StickerItem(stickerId, imageUrl, rootView, ivImage, ivRemove, xPercent, yPercent)
    }

    private fun positionSticker(item: StickerItem) {
        updateUsableArea()

        // A string that cannot be parsed falls back to the centre.
        val xRaw = item.xPercent.toFloatOrNull() ?: 0.5f
        val yRaw = item.yPercent.toFloatOrNull() ?: 0.5f

        val stickerW = SizeUtils.dp2px(164f)
        val stickerH = SizeUtils.dp2px(36f)
        val halfW = stickerW / 2
        val halfH = stickerH / 2
        // Centres are clamped so the whole sticker stays inside the area. For example, at width
        // 1080 with stickerW 492 (halfW 246), x 0.1 gives 108, which is raised to 246 and produces
        // a left margin of 0.
        val centerX = (usableWidth * xRaw).toInt().coerceIn(halfW, usableWidth - halfW)
        val centerY = (usableHeight * yRaw).toInt().coerceIn(halfH, usableHeight - halfH)
        val leftMargin = (centerX - halfW).coerceIn(0, usableWidth - stickerW)
        // centerY is measured from the area's top, so usableAreaTop is added back to get a
        // container margin.
        val topMargin = usableAreaTop + centerY - halfH

        val lp = item.rootView.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(stickerW, stickerH)
        lp.gravity = Gravity.START or Gravity.TOP
        lp.leftMargin = leftMargin
        lp.topMargin = topMargin
        item.rootView.layoutParams = lp
    }

    private fun setupTouchListener(item: StickerItem) {
        var downRawX = 0f
        var downRawY = 0f
        var isLongPressTriggered = false
        // This fires 300 ms after the touch goes down unless UP or CANCEL removes it first. It
        // starts a drag only while the remove button is hidden, so when the button is showing, a
        // long press does nothing.
        val longPressRunnable = Runnable {
            if (!isLongPressTriggered && !item.isRemoveBtnVisible) {
                isLongPressTriggered = true
                item.isDragging = true
                hideRemoveButton(item)
            }
        }

        item.rootView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    isLongPressTriggered = false
                    v.postDelayed(longPressRunnable, 300)
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (item.isDragging) {
                        val nextDownRawX = event.rawX
                        val nextDownRawY = event.rawY
                        val dx = nextDownRawX - downRawX
                        val dy = nextDownRawY - downRawY
                        // The reference point is reset on every move, so dx and dy are deltas
                        // between events rather than offsets from the original touch.
                        downRawX = nextDownRawX
                        downRawY = nextDownRawY

                        val lp = v.layoutParams as FrameLayout.LayoutParams
                        val newLeft = (lp.leftMargin + dx).toInt()
                            .coerceIn(0, usableWidth - v.width)
                        val newTop = (lp.topMargin + dy).toInt()
                            .coerceIn(usableAreaTop, usableAreaTop + usableHeight - v.height)
                        lp.leftMargin = newLeft
                        lp.topMargin = newTop
                        v.layoutParams = lp
                    }
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.removeCallbacks(longPressRunnable)
                    if (item.isDragging) {
                        item.isDragging = false
                        val lp = v.layoutParams as FrameLayout.LayoutParams
                        // This is the inverse of positionSticker: the centre relative to the area,
                        // divided by the area's size. For example, left 300 with width 492 gives
                        // centre 546, and 546 / 1080 is "0.5056".
                        val centerX = lp.leftMargin + v.width / 2
                        val centerY = lp.topMargin + v.height / 2 - usableAreaTop
                        // Locale.US keeps the decimal separator a dot whatever the device locale
                        // is.
                        item.xPercent = "%.4f".format(Locale.US, centerX.toFloat() / usableWidth)
                        item.yPercent = "%.4f".format(Locale.US, centerY.toFloat() / usableHeight)
                        // The new position is reported through onAddSticker using the same sticker
                        // id.
                        onAddSticker(item.stickerId, item.imageUrl, item.xPercent, item.yPercent)
                    } else {
                        if (event.action == MotionEvent.ACTION_UP) {
                            val dx = abs(event.rawX - downRawX)
                            val dy = abs(event.rawY - downRawY)
                            // A movement under 10 raw pixels on both axes counts as a tap;
                            // ACTION_CANCEL never toggles the button.
                            if (dx < 10 && dy < 10) {
                                toggleRemoveButton(item)
                            }
                        }
                    }
                    true
                }
                else -> true
            }
        }
    }

    private fun setupRemoveListener(item: StickerItem) {
        item.ivRemove.setOnClickListener {
            // The callback runs before the view is removed, while currentSticker still holds this
            // item.
            onRemoveSticker(item.stickerId)
            removeSticker(item.stickerId)
        }
    }

    private fun toggleRemoveButton(item: StickerItem) {
        item.isRemoveBtnVisible = !item.isRemoveBtnVisible
        item.ivRemove.visibility = if (item.isRemoveBtnVisible) View.VISIBLE else View.GONE
    }

    private fun hideRemoveButton(item: StickerItem) {
        item.isRemoveBtnVisible = false
        item.ivRemove.visibility = View.GONE
    }
}
