/*
 * Shows at most one draggable sticker (an image with a text label) inside a FrameLayout, plus a
 * bottom panel for editing its text. addSticker replaces any existing sticker, works out the
 * usable area between the status bar and the bottom toolbar, and places the sticker from centre
 * fractions of that area. A drag is clamped to the same area, and on release the fractions are
 * rewritten and sent, with the label text, through onStickerSyncPayload. Confirming new text
 * updates the label, sends the same payload and keeps the panel open until onStickerSyncSuccess.
 * currentSticker, the usable-area fields and awaitingTextSyncDismiss are shared by all of these
 * paths.
 */
package com.welratix.mingqu.viewmodel.live.sticker

import android.graphics.Color
import android.text.InputFilter
import android.view.ActionMode
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.ui.LiveRoomKeyboardInset
import com.welratix.mingqu.viewmodel.live.common.StickerInterceptRelativeLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import java.util.Locale

/**
 * onStickerSyncPayload is called both when text is confirmed and when a drag ends. onRemoveSticker
 * is called only from the sticker's remove button. Replacing, removing or clearing the sticker
 * from code does not report anything.
 */
class HostLiveStickerView(
    private val activity: FragmentActivity,
    private val container: FrameLayout,
    /** 父页底部工具栏；未显示时用 60dp + 导航栏高度估算。 */
    private val bottomToolView: View,
    private val stickerEditOverlay: View,
    private val stickerEditMask: View,
    private val layoutEditSticker: View,
    private val editStickerInput: EditText,
    private val tvStickerConfirm: TextView,
    /** 将贴纸位置与文案同步给调用方。 */
    private val onStickerSyncPayload: (
        stickerId: String,
        imageUrl: String,
        xPercent: String,
        yPercent: String,
        stickerText: String
    ) -> Unit,
    private val onRemoveSticker: (stickerId: String) -> Unit,
    private val onBeforeShowEditPanel: () -> Unit = {}
) {

    // xPercent and yPercent give the sticker centre as fractions of the usable width and height.
    // After a drag they are formatted with four decimals in Locale.US, so the separator is always
    // a dot.
    data class StickerItem(
        val stickerId: String,
        val imageUrl: String,
        val rootView: StickerInterceptRelativeLayout,
        val ivImage: ImageView,
        val ivRemove: ImageView,
        val tvStickerText: TextView,
        var xPercent: String,
        var yPercent: String,
        /** 最近一次提交同步的文案，用于判断输入框是否改动 */
        var lastSyncedText: String,
        val textLengthLimit: Int,
        var isDragging: Boolean = false,
        /** 已点移除，不可再编辑 */
        var pendingRemoval: Boolean = false
    )

    // Holds the only sticker on screen, and is null once it is replaced, removed or cleared.
    private var currentSticker: StickerItem? = null
    // All four usable-area values are container pixels, set only by updateUsableArea. The top is
    // the status bar height and the bottom is the toolbar's top edge or an estimate of it.
    private var usableAreaBottom = 0
    private var usableAreaTop = 0
    private var usableHeight = 0
    private var usableWidth = 0

    /** 点「完成」后已发起同步，等待成功回调再收起浮层。 */
    private var awaitingTextSyncDismiss = false

    init {
        configureStickerEditNoClipboard(editStickerInput)
        tvStickerConfirm.setOnClickListener { onConfirmStickerText() }
        stickerEditMask.setOnClickListener { hideEditPanel() }
        layoutEditSticker.setOnClickListener { /* 阻断穿透到遮罩 */ }
        // The lambda makes the panel follow the keyboard only while the edit overlay is visible.
        LiveRoomKeyboardInset.attachBottomBarToIme(layoutEditSticker) {
            stickerEditOverlay.isVisible
        }
    }

    fun isEditing(): Boolean = stickerEditOverlay.isVisible
    fun dismissEditing() = hideEditPanel()

    /** 修改文字同步成功后调用，收起编辑浮层并清输入框焦点。 */
    fun onStickerSyncSuccess() {
        // A success that arrives while no text confirm is pending, such as the one after a
        // drag-end sync, leaves the panel as it is.
        if (!awaitingTextSyncDismiss) return
        awaitingTextSyncDismiss = false
        hideEditPanel()
    }

    /** 修改文字同步失败时调用，保持编辑浮层便于重试或修改。 */
    fun onStickerSyncFailure() {
        // Clearing the flag means a late success for this attempt will not close the panel while
        // the user retries.
        awaitingTextSyncDismiss = false
        currentSticker?.lastSyncedText = ""
    }

    // Removes the keyboard inset hook and closes the panel; the sticker view stays in the
    // container.
    fun detach() {
        LiveRoomKeyboardInset.detach(layoutEditSticker)
        hideEditPanel()
    }

    fun addSticker(
        stickerId: String,
        imageUrl: String,
        xPercent: String = "0.5",
        yPercent: String = "0.5",
        defaultStickerText: String = "",
        textLengthLimit: Int,
        textFontColor: String
    ) {
        // The replaced sticker is dropped without calling onRemoveSticker.
        removeCurrentStickerOnly()
        updateUsableArea()
        val item = createStickerItem(stickerId, imageUrl, xPercent, yPercent, defaultStickerText, textLengthLimit, textFontColor)
        currentSticker = item
        // The view is added before positioning; positionSticker then rewrites the margins of the
        // layout params it got from inflation.
        container.addView(item.rootView)
        positionSticker(item)
        bindStickerMotionHost(item)
        setupRemoveListener(item)
        bindStickerTapOpenEdit(item)
    }

    /** 贴纸标签上去除首尾空白后的文案。 */
    private fun stickerPlainText(item: StickerItem): String {
        return item.tvStickerText.text?.toString()?.trim().orEmpty()
    }

    private fun panelPlainText(): String = editStickerInput.text?.toString()?.trim().orEmpty()

    private fun onConfirmStickerText() {
        val item = currentSticker ?: return
        // No text confirm is accepted while a drag is in progress or after the remove button was
        // pressed.
        if (item.pendingRemoval || item.isDragging) return
        val newText = panelPlainText()
        if (newText.isEmpty()) {
            ToastTool.setCenterToast("贴纸内容不可为空")
            return
        }
        // Both sides are trimmed, so typing " Hi " over a synced "Hi" just closes the panel with
        // no payload sent.
        if (newText == item.lastSyncedText) {
            hideEditPanel()
            return
        }
        // 先更新本地标签，同步成功后由 onStickerSyncSuccess() 收起浮层
        item.tvStickerText.text = newText
        // The flag is set before the payload goes out, so a success callback that runs
        // synchronously inside onStickerSyncPayload still closes the panel.
        awaitingTextSyncDismiss = true
        pushStickerToServer(item, newText)
    }

    private fun pushStickerToServer(item: StickerItem, text: String) {
        // Recorded before the callback runs, so confirming the same text again only closes the
        // panel. A failed sync clears it, so the same text can be sent again.
        item.lastSyncedText = text
        onStickerSyncPayload(
            item.stickerId,
            item.imageUrl,
            item.xPercent,
            item.yPercent,
            text
        )
    }

    private fun removeCurrentStickerOnly() {
        currentSticker?.let {
            hideEditPanel()
            container.removeView(it.rootView)
            currentSticker = null
        }
    }

    // An id that does not match the current sticker is ignored.
    fun removeSticker(stickerId: String) {
        currentSticker?.takeIf { it.stickerId == stickerId }?.let {
            hideEditPanel()
            container.removeView(it.rootView)
            currentSticker = null
        }
    }

    fun clearSticker() {
        removeCurrentStickerOnly()
    }

    private fun showEditPanel(item: StickerItem) {
        onBeforeShowEditPanel()
        val limit = item.textLengthLimit
        // The filters are replaced on every open so that an earlier sticker's limit does not carry
        // over; a limit of zero or less allows any length.
        editStickerInput.filters = if (limit > 0) {
            arrayOf(InputFilter.LengthFilter(limit))
        } else {
            emptyArray()
        }
        editStickerInput.setText(stickerPlainText(item))
        // Puts the cursor after the last character.
        editStickerInput.setSelection(editStickerInput.text?.length ?: 0)
        stickerEditOverlay.isVisible = true
        // Requests insets again so the keyboard hook can lift the panel now that it is visible.
        ViewCompat.requestApplyInsets(layoutEditSticker)
        editStickerInput.requestFocus()
        KeyboardUtils.showSoftInput(editStickerInput)
    }

    private fun hideEditPanel() {
        // Every hide path (mask tap, drag start, remove, detach) cancels a pending dismiss, so a
        // later sync success does nothing.
        awaitingTextSyncDismiss = false
        stickerEditOverlay.isVisible = false
        // The panel's keyboard lift animation is cancelled and its offset reset, so it does not
        // stay raised after closing.
        layoutEditSticker.animate().cancel()
        layoutEditSticker.translationY = 0f
        KeyboardUtils.hideSoftInput(activity)
        editStickerInput.clearFocus()
        ViewCompat.requestApplyInsets(layoutEditSticker)
    }

    /** 父布局内底部工具栏顶边在容器内的 Y；不可见时 null，使用底边估位。 */
    private fun toolbarTopRelativeToContainer(): Int? {
        // Returns null unless the toolbar is shown and both views have been laid out.
        if (!bottomToolView.isShown) return null
        if (bottomToolView.visibility == View.GONE) return null
        if (!container.isLaidOut || !bottomToolView.isLaidOut) return null
        val c = IntArray(2) { 0 }
        val t = IntArray(2) { 0 }
        bottomToolView.getLocationOnScreen(t)
        container.getLocationOnScreen(c)
        // The difference between screen positions gives the toolbar top inside the container. For
        // example, a toolbar at screen y 2200 in a container at screen y 80 gives 2120. Zero or a
        // negative value falls back to an estimate.
        val top = t[1] - c[1]
        return top.takeIf { it > 0 }
    }

    private fun navigationBarInsetBottom(): Int {
        // Returns 0 when the container has no root insets yet.
        val insets = ViewCompat.getRootWindowInsets(container) ?: return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    }

    private fun updateUsableArea() {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // The measured toolbar height is used only when it is visible and already measured;
        // otherwise 60dp is assumed.
        val toolbarHeight = if (bottomToolView.isShown && bottomToolView.visibility != View.GONE) {
            bottomToolView.measuredHeight.takeIf { it > 0 } ?: SizeUtils.dp2px(60f)
        } else {
            SizeUtils.dp2px(60f)
        }
        usableAreaTop = statusBarHeight
        val w = container.width
        usableWidth = if (w > 0) w else screenWidth
        // A positive navigation-bar inset is used as it is. Available insets with a zero bottom
        // give 0, and only when there are no insets at all does BarUtils supply the height.
        val navBottom = navigationBarInsetBottom().let { it.takeIf { h -> h > 0 } }
            ?: if (ViewCompat.getRootWindowInsets(container) != null) {
                0
            } else {
                BarUtils.getNavBarHeight()
            }
        val fromToolbar = toolbarTopRelativeToContainer()
        // The bottom is chosen in order: the real toolbar top, then container height minus toolbar
        // height, then screen height minus toolbar and navigation bar. With a 2340 px container, a
        // 180 px toolbar and an 80 px status bar, the bottom is 2160 and the usable height is
        // 2080.
        usableAreaBottom = fromToolbar ?: run {
            if (container.isLaidOut && container.height > 0) {
                container.height - toolbarHeight
            } else {
                screenHeight - toolbarHeight - navBottom
            }
        }
        // This keeps usableHeight at 1 or more, so later divisions and clamps never work with zero
        // or negative heights.
        usableAreaBottom = usableAreaBottom.coerceAtLeast(usableAreaTop + 1)
        usableHeight = usableAreaBottom - usableAreaTop
    }

    private fun createStickerItem(
        stickerId: String,
        imageUrl: String,
        xPercent: String,
        yPercent: String,
        defaultStickerText: String,
        textLengthLimit: Int,
        textFontColor: String
    ): StickerItem {
        // Inflating with the container as parent but not attached gives the root FrameLayout
        // layout params from the XML.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.view_live_sticker, container, false) as StickerInterceptRelativeLayout
        val ivImage = view.findViewById<ImageView>(R.id.iv_sticker_image)
        val ivRemove = view.findViewById<ImageView>(R.id.iv_sticker_remove)
        val tvStickerText = view.findViewById<TextView>(R.id.tv_sticker_text)
        ivImage.isClickable = true
        ivImage.isFocusable = false
        ivRemove.visibility = View.VISIBLE
        tvStickerText.text = defaultStickerText
        // A textFontColor that Color.parseColor cannot read falls back to white.
        tvStickerText.setTextColor(runCatching { Color.parseColor(textFontColor) }.getOrDefault(Color.WHITE))
        GlideUtil.loadImage(imageUrl, ivImage, R.color.transparent)
        // The trimmed default text counts as already synced, so confirming it unchanged only
        // closes the panel.
        val initialPlain = tvStickerText.text?.toString()?.trim().orEmpty()
        return StickerItem(
            stickerId = stickerId,
            imageUrl = imageUrl,
            rootView = view,
            ivImage = ivImage,
            ivRemove = ivRemove,
            tvStickerText = tvStickerText,
            xPercent = xPercent,
            yPercent = yPercent,
            lastSyncedText = initialPlain,
            textLengthLimit = textLengthLimit
        )
    }

    private fun bindStickerTapOpenEdit(item: StickerItem) {
        val open = View.OnClickListener {
            // A tap that ends a drag gesture does not open the editor.
            if (item.rootView.lastGestureWasStickerDragRelocation) return@OnClickListener
            if (item.isDragging) return@OnClickListener
            showEditPanel(item)
        }
        item.tvStickerText.setOnClickListener(open)
        item.ivImage.setOnClickListener(open)
    }

    private fun bindStickerMotionHost(item: StickerItem) {
        val root = item.rootView
        // The area is recomputed at drag start because the toolbar may have appeared or moved
        // since the sticker was placed.
        root.setOnLongPressDragStart {
            item.isDragging = true
            hideEditPanel()
            updateUsableArea()
        }
        root.setOnDragMove { dx, dy ->
            val params = root.layoutParams as FrameLayout.LayoutParams
            // Deltas are added to the current margins and truncated to whole pixels.
            var newLeft = (params.leftMargin + dx).toInt()
            var newTop = (params.topMargin + dy).toInt()
            // The clamp keeps the whole sticker between the container's left edge and the usable
            // width, and between the usable top and bottom.
            newLeft = newLeft.coerceIn(0, usableWidth - root.width)
            newTop = newTop.coerceIn(usableAreaTop, usableAreaTop + usableHeight - root.height)
            params.leftMargin = newLeft
            params.topMargin = newTop
            root.layoutParams = params
        }
        root.setOnDragEnd {
            item.isDragging = false
            val params = root.layoutParams as FrameLayout.LayoutParams
            // The centre is measured from the usable top. With leftMargin 400, width 500 and
            // usableWidth 1080, cx is 650 and xPercent is "0.6019". With topMargin 1000, height
            // 120, top 80 and usableHeight 2080, the value is 980 and yPercent is "0.4712".
            val cx = (params.leftMargin + root.width / 2).toInt()
            val cyScreen = params.topMargin + root.height / 2 - usableAreaTop
            item.xPercent = String.format(Locale.US, "%.4f", cx.toFloat() / usableWidth.coerceAtLeast(1))
            item.yPercent = String.format(Locale.US, "%.4f", cyScreen.toFloat() / usableHeight.coerceAtLeast(1))
            // 拖动结束后立即同步位置与当前标签文案
            pushStickerToServer(item, stickerPlainText(item))
        }
    }

    private fun setupRemoveListener(item: StickerItem) {
        item.ivRemove.setOnClickListener {
            // The caller is told before the view is removed and currentSticker is cleared.
            item.pendingRemoval = true
            hideEditPanel()
            onRemoveSticker(item.stickerId)
            container.removeView(item.rootView)
            currentSticker = null
        }
    }

    // Turns off selection, long press, the action-mode menus and the context menu, and consumes
    // the paste key and Ctrl with V, C, X, Copy or Cut, so the panel input takes no clipboard
    // actions.
    private fun configureStickerEditNoClipboard(edit: EditText) {
        edit.setTextIsSelectable(false)
        edit.isLongClickable = false
        // 不弹出复制/粘贴操作栏
        val blockActionMode = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        edit.customInsertionActionModeCallback = blockActionMode
        edit.customSelectionActionModeCallback = blockActionMode
        edit.setOnCreateContextMenuListener { menu, _, _ -> menu.clear() }
        edit.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            val ctrl = KeyEvent.metaStateHasModifiers(event.metaState, KeyEvent.META_CTRL_ON)
            when {
                keyCode == KeyEvent.KEYCODE_PASTE -> true
                ctrl && (keyCode == KeyEvent.KEYCODE_V || keyCode == KeyEvent.KEYCODE_C ||
                    keyCode == KeyEvent.KEYCODE_X || keyCode == KeyEvent.KEYCODE_COPY ||
                    keyCode == KeyEvent.KEYCODE_CUT) -> true
                else -> false
            }
        }
    }

    // This uses a fixed 166dp by 40dp size instead of the view's measured size. An unreadable
    // fraction falls back to 0.5. For example, with usableWidth 1080 and a sticker width of 498
    // px, a fraction of 0.5 gives a centre of 540, clamped to the range 249 to 831, and a left
    // margin of 291.
    private fun positionSticker(item: StickerItem) {
        updateUsableArea()
        val x = item.xPercent.toFloatOrNull() ?: 0.5f
        val y = item.yPercent.toFloatOrNull() ?: 0.5f
        val stickerWidth = SizeUtils.dp2px(166f)
        val stickerHeight = SizeUtils.dp2px(40f)
        val clampedCenterX = (usableWidth * x)
            .toInt()
            .coerceIn(stickerWidth / 2, usableWidth - stickerWidth / 2)
        val clampedCenterY = (usableHeight * y)
            .toInt()
            .coerceIn(stickerHeight / 2, usableHeight - stickerHeight / 2)
        val left = (clampedCenterX - stickerWidth / 2).coerceIn(0, usableWidth - stickerWidth)
        // Adds usableAreaTop because the fraction is relative to the usable area, not the
        // container.
        val top = (usableAreaTop + clampedCenterY - stickerHeight / 2)
        val params = (item.rootView.layoutParams as? FrameLayout.LayoutParams)
            ?: FrameLayout.LayoutParams(stickerWidth, stickerHeight)
        // TOP and START gravity make the margins count from the container's top-left corner.
        params.gravity = Gravity.TOP or Gravity.START
        params.leftMargin = left
        params.topMargin = top
        item.rootView.layoutParams = params
    }
}
