/*
 * Places pinned comment views on a FrameLayout, one per message key, and positions each by
 * percentage strings inside a usable band between the status bar and the bottom tool view.
 * addBarrage inflates a new view or updates an existing one, and positionBarrage turns the
 * percentages into clamped margins. A new view stays invisible until its first placed layout, and
 * a later move slides from the last margins. Long-press dragging edits margins directly, and on
 * release the centre is reported back through onPositionUpdate. dragEnabled and manageEnabled
 * decide which drag and remove-button handlers each item gets, and the shared usable-area fields
 * are recomputed before every placement and drag.
 */
package com.welratix.mingqu.viewmodel.live.comment

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.emoji.EmojiManager
import com.welratix.mingqu.viewmodel.live.common.StickerInterceptRelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import java.util.Locale

/**
 * 自定义置顶评论视图管理类
 * 用于在容器上渲染多条置顶评论，支持拖动调整位置，且可单独控制删除按钮
 */
class LiveBarrageUpView(
    private val activity: FragmentActivity,
    private val container: FrameLayout,
    private val bottomToolView: View,
    private var dragEnabled: Boolean = true,
    private var manageEnabled: Boolean = true,
    private val onPositionUpdate: (msgKey: String, leftPercent: String, topPercent: String) -> Unit,
    private val onRemoveBarrage: (msgKey: String) -> Unit
) {

    /**
     * Per-message state: the inflated views, the position as unparsed percentage strings, and the
     * last applied margins; positionBarrage treats lastLeft and lastTop both being zero as having
     * no previous position, so it does not animate.
     */
    data class BarrageItem(
        val msgKey: String,
        val rootView: StickerInterceptRelativeLayout,
        val layoutBarrage: LinearLayout,
        val ivRemove: ImageView,
        val tvUserName: TextView,
        val tvContent: TextView,
        var xPercent: String,
        var yPercent: String,
        var isRemoveBtnVisible: Boolean = false,
        var isDragging: Boolean = false, // 标志位，是否正在被拖动
        var pendingRemoval: Boolean = false, // 标识该条置顶弹幕是否已进入待删除状态
        var lastLeft: Int = 0, // 追踪上次位置的左侧边距 (px)
        var lastTop: Int = 0   // 追踪上次位置的顶部边距 (px)
    )

    /**
     * Bounds in container pixels, with top and bottom as y coordinates and height as their
     * difference; all stay zero until updateUsableArea first runs.
     */
    private var usableAreaTop = 0
    private var usableAreaBottom = 0
    private var usableWidth = 0
    private var usableHeight = 0


    // 使用 LinkedHashMap 记录当前视图上的弹幕，key 为消息唯一标识
    private val barrageItems = LinkedHashMap<String, BarrageItem>()

    /**
     * 添加或更新一条置顶评论
     * @param msgKey 消息唯一标识
     * @param userName 用户名
     * @param content 评论内容
     * @param xPercent 水平百分比位置
     * @param yPercent 垂直百分比位置
     */
    fun addBarrage(msgKey: String, userName: String, content: String, xPercent: String = "0.5", yPercent: String = "0.3") {
        // Blank keys are ignored, so they never enter barrageItems.
        if (msgKey.isBlank()) return

        // 如果已经存在，更新其内容，并重新布局位置
        barrageItems[msgKey]?.let { existingItem ->
            if (existingItem.rootView.parent == container) {
                // Only an entry whose view is still a child of container is updated in place;
                // otherwise a fresh item is created below and overwrites the map entry under the
                // same key.
                existingItem.tvUserName.text = "@$userName"
                existingItem.tvContent.text = EmojiManager.toSpannable(content, 14)
                existingItem.xPercent = xPercent
                existingItem.yPercent = yPercent
                positionBarrage(existingItem)
                return
            }
        }

        // 创建新的视图项
        val item = createBarrageItem(msgKey, userName, content, xPercent, yPercent)
        barrageItems[msgKey] = item

        // The view is added invisible so it can be measured without flashing at its default spot;
        // positionBarrage makes it visible once its margins have been laid out.
        item.rootView.visibility = View.INVISIBLE
        container.addView(item.rootView)

        // 首次绘制前按测量后的大小定位
        item.rootView.doOnPreDraw {
            // animate must be false here because positionBarrage returns early on animated calls
            // for views that are not yet VISIBLE.
            positionBarrage(item, animate = false)
        }

        bindInteractionHandlers(item)
    }

    /**
     * 更新指定弹幕项的位置百分比，未在拖动时重新刷新视图位置
     */
    fun updatePosition(msgKey: String, xPercent: String, yPercent: String) {
        val item = barrageItems[msgKey] ?: return
        item.xPercent = xPercent
        item.yPercent = yPercent
        // During a drag the new percentages are only stored, so the finger position is not
        // overridden; drag end then replaces them with the dragged position.
        if (!item.isDragging) {
            positionBarrage(item)
        }
    }

    /**
     * 移除一条置顶评论
     */
    fun removeBarrage(msgKey: String) {
        // Unknown keys do nothing; once the item leaves the map, isAttachedItem makes any pending
        // layout listeners for it stop.
        val item = barrageItems.remove(msgKey)
        if (item != null) {
            container.removeView(item.rootView)
        }
    }

    /**
     * 检查是否包含某条指定的评论
     */
    fun contains(msgKey: String): Boolean {
        return barrageItems.containsKey(msgKey)
    }

    /**
     * 命中检测：屏幕坐标是否落在可见且包含该点的贴纸根视图内。
     */
    fun containsPoint(screenX: Int, screenY: Int): Boolean {
        val r = Rect()
        barrageItems.values.forEach { item ->
            val root = item.rootView
            // Hidden items are skipped, and the single Rect is reused across items.
            if (!root.isShown) return@forEach
            if (root.getGlobalVisibleRect(r) && r.contains(screenX, screenY)) {
                return true
            }
        }
        return false
    }

    /**
     * 设置是否允许交互（点击删除、拖拽移动位置）
     */
    fun setInteractive(enabled: Boolean) {
        setInteractionMode(enabled, enabled)
    }

    fun setInteractionMode(drag: Boolean, manage: Boolean) {
        // Nothing changes when both flags are unchanged, so listeners are not rebound needlessly.
        if (dragEnabled == drag && manageEnabled == manage) return
        dragEnabled = drag
        manageEnabled = manage
        // applyInteractionMode first clears listeners for disabled features, then
        // bindInteractionHandlers attaches those for enabled ones; this order leaves only the
        // enabled handlers in place.
        barrageItems.values.forEach { item ->
            applyInteractionMode(item)
            bindInteractionHandlers(item)
        }
    }

    /**
     * 隐藏所有的删除按钮
     */
    fun hideAllRemoveButtons() {
        barrageItems.values.forEach { item ->
            hideRemoveButton(item)
        }
    }

    private fun createBarrageItem(msgKey: String, userName: String, content: String, xPercent: String, yPercent: String): BarrageItem {
        val rootView = LayoutInflater.from(activity)
            .inflate(R.layout.view_barrage_up, container, false) as StickerInterceptRelativeLayout
        val layoutBarrage = rootView.findViewById<LinearLayout>(R.id.layout_barrage)
        val ivRemove = rootView.findViewById<ImageView>(R.id.iv_barrage_remove)
        val tvUserName = rootView.findViewById<TextView>(R.id.tv_user_name)
        val tvContent = rootView.findViewById<TextView>(R.id.tv_content)

        layoutBarrage.isClickable = true
        layoutBarrage.isFocusable = false

        // 设置文本内容，评论中的表情转为图文
        tvUserName.text = "@$userName"
        val emojiContent = content
        tvContent.text = EmojiManager.toSpannable(emojiContent, 14)

        val item = BarrageItem(
            msgKey = msgKey,
            rootView = rootView,
            layoutBarrage = layoutBarrage,
            ivRemove = ivRemove,
            tvUserName = tvUserName,
            tvContent = tvContent,
            xPercent = xPercent,
            yPercent = yPercent
        )
        applyInteractionMode(item)
        return item
    }

    private fun applyInteractionMode(item: BarrageItem) {
        val root = item.rootView
        root.setDragEnabled(dragEnabled)
        // With management on, the root leaves clicks to the content area, which toggles the remove
        // button.
        root.isClickable = !manageEnabled  // 可管理时根视图不消费点击，交给内容区处理
        // Any mode change also closes the remove button, so a stale button is not left showing.
        hideRemoveButton(item)
        if (!manageEnabled) {
            item.layoutBarrage.setOnClickListener(null)
            item.ivRemove.setOnClickListener(null)
        }
        if (!dragEnabled) {
            root.setOnLongPressDragStart(null)
            root.setOnDragMove(null)
            root.setOnDragEnd(null)
        }
    }

    private fun bindInteractionHandlers(item: BarrageItem) {
        if (dragEnabled) {
            bindBarrageMotionHost(item)
        }
        if (manageEnabled) {
            setupRemoveListener(item)
            bindContentTapToggleRemove(item)
        }
    }

    /**
     * 绑定长按拖动：开始、移动、结束时更新位置（需 [dragEnabled]）。
     */
    private fun bindBarrageMotionHost(item: BarrageItem) {
        if (!dragEnabled) return
        val root = item.rootView
        // Cancelling the slide and zeroing translation makes the margins match what is on screen
        // before they are edited, and the area is refreshed so the clamps below are current.
        root.setOnLongPressDragStart {
            item.isDragging = true
            root.animate().cancel()
            root.translationX = 0f
            root.translationY = 0f
            hideAllRemoveButtons()
            updateUsableArea()
        }
        root.setOnDragMove { dx, dy ->
            val params = root.layoutParams as FrameLayout.LayoutParams
            var newLeft = (params.leftMargin + dx).toInt()
            var newTop = (params.topMargin + dy).toInt()
            // For example, with usableWidth 1080 and root width 400, left is kept in 0..680; with
            // usableAreaTop 80, usableHeight 1600 and height 200, top is kept in 80..1480.
            newLeft = newLeft.coerceIn(0, usableWidth - root.width)
            newTop = newTop.coerceIn(usableAreaTop, usableHeight + usableAreaTop - root.height)
            params.leftMargin = newLeft
            params.topMargin = newTop
            root.layoutParams = params
        }
        root.setOnDragEnd {
            item.isDragging = false
            val params = root.layoutParams as FrameLayout.LayoutParams
            // The centre is stored, not the corner; centerY is measured from the band's top. For
            // example, leftMargin 340 and width 400 give centerX 540, and 540/1080 is reported as
            // "0.5000".
            val centerX = params.leftMargin + root.width / 2
            val centerY = params.topMargin + root.height / 2 - usableAreaTop

            // 更新为百分比，保留4位小数
            val xp = "%.4f".format(Locale.US, centerX.toFloat() / usableWidth.coerceAtLeast(1))
            val yp = "%.4f".format(Locale.US, centerY.toFloat() / usableHeight.coerceAtLeast(1))

            item.xPercent = xp
            item.yPercent = yp
            item.lastLeft = params.leftMargin
            item.lastTop = params.topMargin
            onPositionUpdate(item.msgKey, xp, yp)
        }
    }

    /** 点按内容区切换右上角删除按钮（需 [manageEnabled]）。 */
    private fun bindContentTapToggleRemove(item: BarrageItem) {
        if (!manageEnabled) return
        item.layoutBarrage.setOnClickListener {
            // A tap that ends a drag relocation, or lands during one, must not toggle the button.
            if (item.rootView.lastGestureWasStickerDragRelocation || item.isDragging) {
                return@setOnClickListener
            }
            barrageItems.values.forEach {
                if (it != item) hideRemoveButton(it)
            }
            toggleRemoveButton(item)
        }
    }

    /**
     * 设置删除按钮的点击移除监听
     */
    private fun setupRemoveListener(item: BarrageItem) {
        if (!manageEnabled) return
        item.ivRemove.setOnClickListener {
            // The view stays on screen after this; it only leaves when the owner calls
            // removeBarrage for the key.
            item.pendingRemoval = true
            hideRemoveButton(item)
            onRemoveBarrage(item.msgKey)
        }
    }

    /**
     * 切换删除按钮的显隐状态
     */
    private fun toggleRemoveButton(item: BarrageItem) {
        item.isRemoveBtnVisible = !item.isRemoveBtnVisible
        item.ivRemove.visibility = if (item.isRemoveBtnVisible) View.VISIBLE else View.GONE
    }

    /**
     * 隐藏删除按钮
     */
    private fun hideRemoveButton(item: BarrageItem) {
        item.isRemoveBtnVisible = false
        item.ivRemove.visibility = View.GONE
    }

    /**
     * Returns 0 when the container has no root insets, for example before it is attached.
     */
    private fun navigationBarInsetBottom(): Int {
        val insets = ViewCompat.getRootWindowInsets(container)
            ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    }

    /**
     * 底部工具条相对 [container] 的顶边坐标（仅当可见时）。
     * 用于限制置顶条在底栏之上，避免被底栏遮挡。
     */
    private fun toolbarTopRelativeToContainer(): Int? {
        // Returns null when the tool view is hidden, when either view is not laid out, or when its
        // top is at or above the container's top, so callers fall back to estimates.
        if (!bottomToolView.isShown || bottomToolView.visibility == View.GONE) return null
        if (!container.isLaidOut || !bottomToolView.isLaidOut) return null

        val toolbarLoc = IntArray(2)
        val containerLoc = IntArray(2)
        bottomToolView.getLocationOnScreen(toolbarLoc)
        container.getLocationOnScreen(containerLoc)

        val top = toolbarLoc[1] - containerLoc[1]
        return if (top > 0) top else null
    }

    private fun updateUsableArea() {
        // Bottom edge priority: the tool view's actual top, then container height minus the
        // toolbar height, then screen height minus toolbar and navigation bar. The toolbar height
        // falls back to 60dp when it is hidden or unmeasured.
        val statusBar = BarUtils.getStatusBarHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val toolbarHeight = if (bottomToolView.isShown && bottomToolView.visibility != View.GONE) {
            bottomToolView.measuredHeight.takeIf { it > 0 } ?: SizeUtils.dp2px(60f)
        } else {
            SizeUtils.dp2px(60f)
        }

        usableAreaTop = statusBar
        usableWidth = container.width.takeIf { it > 0 } ?: screenWidth
        // A positive window inset is used as is; when insets exist but report zero, zero is kept;
        // BarUtils is consulted only when there are no insets at all. The value only affects the
        // screen-height fallback.
        val navigationInset = navigationBarInsetBottom().takeIf { it > 0 }
            ?: if (ViewCompat.getRootWindowInsets(container) != null) {
                0
            } else {
                BarUtils.getNavBarHeight()
            }
        // 优先以工具条实际顶边为底边界，否则按容器或屏幕高度推算
        val toolbarTop = toolbarTopRelativeToContainer()
        // coerceAtLeast keeps usableHeight at least 1 even when the toolbar sits at or above the
        // status bar line.
        usableAreaBottom = when {
            toolbarTop != null -> toolbarTop
            container.isLaidOut && container.height > 0 -> container.height - toolbarHeight
            else -> screenHeight - toolbarHeight - navigationInset
        }.coerceAtLeast(usableAreaTop + 1)
        usableHeight = usableAreaBottom - usableAreaTop
    }

    /**
     * An identity check, so callbacks captured for a replaced or removed item do nothing.
     */
    private fun isAttachedItem(item: BarrageItem): Boolean {
        return barrageItems[item.msgKey] === item && item.rootView.parent === container
    }

    private fun positionBarrage(item: BarrageItem, animate: Boolean = true) {
        if (!isAttachedItem(item)) return
        val root = item.rootView
        // Animated calls skip views that are not yet visible, so a new view's first placement
        // always goes through the non-animated path.
        if (animate && root.visibility != View.VISIBLE) return

        updateUsableArea()
        val xPercentStr = item.xPercent
        val yPercentStr = item.yPercent
        // Unparseable strings fall back to x 0.3 and y 0.5.
        val xPercent = xPercentStr.toFloatOrNull() ?: 0.3f
        val yPercent = yPercentStr.toFloatOrNull() ?: 0.5f

        // 优先使用真实 width/height，如果未布局好则使用 measuredWidth/measuredHeight 作为备选
        val measuredWidth = if (root.width > 0) root.width else root.measuredWidth
        val measuredHeight = if (root.height > 0) root.height else root.measuredHeight

        if (measuredWidth > 0 && measuredHeight > 0) {
            // Example: usableWidth 1080, x 0.5, width 400 gives centre 540, clamped to 200..880,
            // so left is 340. usableHeight 1600, y 0.3, height 200 gives centre 480, so top is
            // 80+480-100=460.
            var centerX = (usableWidth * xPercent).toInt()
            var centerY = (usableHeight * yPercent).toInt()

            // 边界夹紧计算（使用真实或估算宽高）
            centerX = centerX.coerceIn(measuredWidth / 2, usableWidth - measuredWidth / 2)
            centerY = centerY.coerceIn(measuredHeight / 2, usableHeight - measuredHeight / 2)

            val leftMargin = centerX - measuredWidth / 2
            val topMargin = usableAreaTop + centerY - measuredHeight / 2

            // Only the horizontal margin gets a second clamp; topMargin already sits in the band
            // through the centre clamp.
            val leftMarginFinal = leftMargin.coerceIn(0, usableWidth - measuredWidth)
            val topMarginFinal = topMargin

            val lp = (root.layoutParams as? FrameLayout.LayoutParams)
                ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = android.view.Gravity.START or android.view.Gravity.TOP
            lp.leftMargin = leftMarginFinal
            lp.topMargin = topMarginFinal

            // The listener waits for the layout pass that applies these margins. It reveals the
            // view only if the percentages are still those used here; otherwise it repositions
            // from the newer ones.
            if (root.visibility == View.INVISIBLE) {
                root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        if (!isAttachedItem(item)) return
                        if (item.xPercent == xPercentStr && item.yPercent == yPercentStr) {
                            // 此时视图已按新位置布局完成，再显示出来
                            root.visibility = View.VISIBLE
                        } else {
                            // 如果在真实布局时百分比已发生变化，强制根据最新的百分比坐标重新执行定位
                            positionBarrage(item, animate = false)
                        }
                    }
                })
            }

            // Assigning layoutParams requests the layout that fires the listener above.
            root.layoutParams = lp

            if (animate && root.isShown && (item.lastLeft != 0 || item.lastTop != 0) &&
                (leftMarginFinal != item.lastLeft || topMarginFinal != item.lastTop)) {

                // The offset makes the view appear unmoved at its old margins, then it slides to
                // the new spot in 300 ms. Example: lastLeft 340 and new left 500 start
                // translationX at -160.
                root.animate().cancel()
                root.translationX = (item.lastLeft - leftMarginFinal).toFloat()
                root.translationY = (item.lastTop - topMarginFinal).toFloat()
                root.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(300)
                    .start()
            } else {
                root.animate().cancel()
                root.translationX = 0f
                root.translationY = 0f
            }

            // These margins become the slide origin for the next animated placement and for the
            // no-previous-position check.
            item.lastLeft = leftMarginFinal
            item.lastTop = topMarginFinal
        } else {
            // 视图还未准备好时，注册一个 OnLayoutChangeListener 等待布局完成
            root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                // With no size yet, the call retries once after the next layout change, with the
                // same animate flag; the listener removes itself first so it fires only once.
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v?.removeOnLayoutChangeListener(this)
                    positionBarrage(item, animate)
                }
            })
        }
    }
}
