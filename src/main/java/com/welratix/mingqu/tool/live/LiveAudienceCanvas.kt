/*
 * Decides how an audience live room's video canvas is sized and where the landscape toggle and
 * comment area sit against it. resolveRoomMode reads live_type and mic_config.layout_type from
 * room JSON, and apply turns the mode into an aspect code (LEGACY only) plus an optional
 * render-bounds supplier for TxCloudVideoContainer. Its trailing callback then places the
 * landscape switch and comment view using the container's canvas rect. bindHomeViewport keeps the
 * home preview's video height equal to its bounds' content height through layout listeners, and
 * the caller must invoke the returned function to detach them.
 */
package com.welratix.mingqu.tool.live

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.ItemLiveListBinding
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 观众直播画布策略：通过 [TxCloudVideoContainer] 调整直播画布尺寸。
 */
object LiveAudienceCanvas {
    /** 固定连麦画布的宽高比（9:13）。 */
    private const val MIX_CANVAS_WIDTH = 9f
    private const val MIX_CANVAS_HEIGHT = 13f
    /** 横屏切换按钮距离画布边缘的内边距。 */
    private const val LANDSCAPE_SWITCH_INSET_DP = 12f

    /**
     * Aspect codes accepted from JSON; anything outside 1..3, including 0, counts as unset.
     */
    private val VALID_ASPECTS = 1..3

    enum class RoomMode { LEGACY, FILL, FIT }

    /**
     * Each field is read from data first, then from fallback, independently: data with live_type
     * but no mic_config takes layout_type from fallback. Example: live_type 1 with aspect_ratio 2
     * gives LEGACY, because the landscape check precedes the FILL branch.
     */
    fun resolveRoomMode(data: JSONObject?, fallback: JSONObject? = null): RoomMode {
        val liveType =
            JsonTools.getDataStr(data, "live_type").toIntOrNull()
                ?: JsonTools.getDataStr(fallback, "live_type").toIntOrNull()
        val layoutType =
            JsonTools.getDataStr(JsonTools.getData(data, "mic_config"), "layout_type").toIntOrNull()
                ?: JsonTools.getDataStr(JsonTools.getData(fallback, "mic_config"), "layout_type").toIntOrNull()
        return when {
            liveType == 2 -> when (layoutType) {
                2 -> RoomMode.FIT
                1 -> RoomMode.FILL
                else -> RoomMode.LEGACY
            }
            isLandscapeCanvas(data) || isLandscapeCanvas(fallback) -> RoomMode.LEGACY
            liveType == 1 -> RoomMode.FILL
            else -> RoomMode.LEGACY
        }
    }

    fun setFixedMicRenderFit(data: JSONObject, fit: Boolean) {
        // Throws if mic_config is absent, so it is only usable on data that already carries that
        // object.
        val mic = JsonTools.getData(data, "mic_config")!!
        // 2 means fit and 1 means fill, the same codes resolveRoomMode maps to FIT and FILL.
        mic.put("layout_type", if (fit) 2 else 1)
        data.put("mic_config", mic)
    }

    fun apply(
        container: TxCloudVideoContainer?,
        data: JSONObject?,
        landscapeSwitch: View? = null,
        fallbackAspectRatio: Int = 0,
        comment: View? = null,
        canvasBackgroundColor: Int = LivePageBackground.SOLID,
        roomMode: RoomMode = RoomMode.LEGACY,
        /** 仅在 FIT 模式下生效：以固定连麦三等分带作为画布区域 */
        useFixedLinkBand: Boolean = false,
    ) {
        if (container == null) return
        // Only LEGACY passes a ratio code; for example, data aspect 5 (invalid) with fallback 2
        // yields 2, while FILL and FIT always pass 0.
        val aspect = when (roomMode) {
            RoomMode.LEGACY -> resolveAspectRatio(data).takeIf { it in VALID_ASPECTS }
                ?: fallbackAspectRatio.takeIf { it in VALID_ASPECTS }
                ?: 0
            RoomMode.FILL, RoomMode.FIT -> 0
        }
        // The band is handed over as a lambda, so it is recomputed from the container's size
        // whenever the container asks for it.
        val fixedBandRenderFit = useFixedLinkBand && roomMode == RoomMode.FIT

        container.applyLiveAspectRatio(
            aspectRatio = aspect,
            canvasBackgroundColor = canvasBackgroundColor,
            renderBounds = if (fixedBandRenderFit) {
                { fixedLinkBandIn(container) }
            } else {
                null
            },
        ) {
            // bindLandscapeSwitch reads container.canvasRectIn, so it depends on the canvas rect
            // the container holds when this callback runs.
            bindLandscapeSwitch(container, landscapeSwitch, data)
            LiveCommentCanvasAlign.apply(
                container = container,
                comment = comment,
                aspectRatio = aspect,
            )
        }
    }

    /** 计算连麦三等分带在 [parent] 中的区域；未附着或尺寸为 0 时返回 null */
    fun fixedLinkBandIn(parent: View): Rect? {
        // Returns null before attachment or layout, so no band is produced until the parent has a
        // real size.
        if (!parent.isAttachedToWindow || parent.width <= 0 || parent.height <= 0) return null
        val actualHeight = parent.height
        // Band height follows width at 9:13; a width of 900 gives 1300.
        val aspectHeight = (parent.width * MIX_CANVAS_HEIGHT / MIX_CANVAS_WIDTH).toInt()
        val root = parent.rootView
        // Space reserved for the find-live header: status bar height plus 40dp plus the header's
        // measured height, or 0 when that view is not in the hierarchy.
        val find =
            root.findViewById<View>(R.id.tv_find_live)?.let {
                findLiveTopMargin() + measureReferenceHeight(it)
            } ?: 0
        val renderHeight =
            if (parent.parent?.let { it as? View }?.takeIf { it.id == R.id.live_video_viewport } == null) {
                val tab =
                    root.findViewById<View>(R.id.live_detail_bottom_tab_reference)
                        ?.let { homeBottomTabHeight(it) } ?: 0
                actualHeight - tab
            } else {
                val act = MainActivity.peekMainActivity()
                if (act?.isLiveEntryPreviewExpanded() == true) {
                    actualHeight - homeBottomTabHeight()
                } else {
                    (parent.parent as View).height
                }
            }
        // Clamped to at least 1 so the coerceIn range below is never empty.
        val availableHeight = renderHeight.coerceAtLeast(1)
        val canvasHeight = aspectHeight.coerceIn(1, availableHeight)
        // Centers the band in the space below the header: available 2000, find 200, canvas 1300
        // gives top 450. With available 1400 the top becomes 150, above the header.
        val canvasTop = find + (availableHeight - find - canvasHeight) / 2
        return Rect(0, canvasTop, parent.width, canvasTop + canvasHeight)
    }

    private fun homeBottomTabHeight(reference: View? = null): Int {
        // Prefers the laid-out tab bar height; falls back to measuring the reference view, else 0.
        val measured = MainActivity.peekMainActivity()?.bottomTabBarView()?.height?.takeIf { it > 0 }
        if (measured != null) return measured
        return reference?.let(::measureReferenceHeight) ?: 0
    }

    private fun measureReferenceHeight(view: View): Int {
        // An UNSPECIFIED spec yields the height the view wants regardless of its parent, and it
        // overwrites the view's measured size.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        return view.measuredHeight
    }

    /** 状态栏高度 + 40dp */
    fun findLiveTopMargin() = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(40f)

    /** 绑定首页直播预览区域的尺寸；返回解绑函数 */
    fun bindHomeViewport(
        binding: ItemLiveListBinding,
        bounds: View,
        onCanvasBoundsChanged: () -> Unit,
    ): () -> Unit {
        val video = binding.txLive
        val canvas = binding.liveVideoViewport
        val boundsListener =
            View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                updateHeight(bounds, video)
            }
        val canvasListener =
            View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                clipViewport(canvas)
                updateHeight(bounds, video)
                // Only a change in the viewport's height notifies; a width change alone does not.
                if (bottom - top != oldBottom - oldTop) onCanvasBoundsChanged()
            }
        val videoListener =
            View.OnLayoutChangeListener { _, l, t, r, b, ol, ot, orr, ob ->
                if (r - l != orr - ol || b - t != ob - ot) onCanvasBoundsChanged()
            }
        bounds.addOnLayoutChangeListener(boundsListener)
        canvas.addOnLayoutChangeListener(canvasListener)
        video.addOnLayoutChangeListener(videoListener)
        // Initial sync, because the listeners fire only on later layouts.
        clipViewport(canvas)
        updateHeight(bounds, video)
        return {
            bounds.removeOnLayoutChangeListener(boundsListener)
            canvas.removeOnLayoutChangeListener(canvasListener)
            video.removeOnLayoutChangeListener(videoListener)
        }
    }

    private fun updateHeight(bounds: View, video: TxCloudVideoContainer) {
        val height =
            bounds.height - bounds.paddingTop - bounds.paddingBottom
        // Skips non-positive heights and unchanged values, so the layout change is not requested
        // again for the same height.
        if (height > 0 && video.layoutParams.height != height) {
            video.updateLayoutParams<FrameLayout.LayoutParams> { this.height = height }
        }
    }

    /** 将预览视口裁剪到自身边界 */
    private fun clipViewport(canvas: FrameLayout) {
        // Rebuilt from the current size on each canvas layout, so the clip follows resizes.
        canvas.clipBounds = Rect(0, 0, canvas.width, canvas.height)
    }

    fun resolveAspectRatio(data: JSONObject?) = aspectRatioOf(data)

    /** 背景策略：`layout_type` 优先；否则画布比例为 1 或 2 时使用横屏背景。 */
    fun usesLandscapeBackground(data: JSONObject?, fallbackAspectRatio: Int = 0): Boolean {
        // layout_type 1 forces the landscape background and 2 forbids it; any other value falls
        // through to the aspect check.
        when (layoutTypeOf(data)) {
            1 -> return true
            2 -> return false
        }
        // The fallback is not range-checked: no aspect in data with fallback 2 gives true, with
        // fallback 3 gives false.
        val aspect = resolveAspectRatio(data).takeIf { it in VALID_ASPECTS } ?: fallbackAspectRatio
        return aspect == 1 || aspect == 2
    }

    /** 横屏切换按钮仅在 `layout_type` 为 1 时显示，并锚定在画布右下角。 */
    fun bindLandscapeSwitch(container: TxCloudVideoContainer?, button: View?, data: JSONObject?) {
        if (container == null || button == null) return
        // Any layout_type other than 1 hides the button.
        val visible = layoutTypeOf(data) == 1
        AppView.isVisible(button, visible)
        if (!visible) return
        val parent = button.parent as? View ?: return
        val bounds = container.canvasRectIn(parent)
        if (bounds.isEmpty) return
        val inset = SizeUtils.dp2px(LANDSCAPE_SWITCH_INSET_DP)
        // Before the first layout the measured size is used; if both are zero the call is posted
        // again, repeating until the button has a size.
        val width = button.width.takeIf { it > 0 } ?: button.measuredWidth
        val height = button.height.takeIf { it > 0 } ?: button.measuredHeight
        if (width <= 0 || height <= 0) {
            button.post { bindLandscapeSwitch(container, button, data) }
            return
        }
        (button.layoutParams as? RelativeLayout.LayoutParams)?.let { layout ->
            layout.removeRule(RelativeLayout.CENTER_VERTICAL)
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layout.addRule(RelativeLayout.ALIGN_PARENT_END)
            // Bottom-right anchoring: canvas bottom 1500, button height 100, inset 36 gives
            // topMargin 1364; parent width 1080 with canvas right 1080 gives marginEnd 36.
            layout.topMargin = (bounds.bottom - height - inset).coerceAtLeast(0)
            layout.marginEnd = (parent.width - bounds.right + inset).coerceAtLeast(0)
            button.layoutParams = layout
        }
    }

    private fun aspectRatioOf(data: JSONObject?): Int {
        // A valid top-level value wins; otherwise the nested data object is used, so top 7 with
        // nested 2 gives 2.
        val topLevel = JsonTools.getDataStr(data, "aspect_ratio").toIntOrNull()
        val nestedData = JsonTools.getDataStr(JsonTools.getData(data, "data"), "aspect_ratio").toIntOrNull()
        return topLevel?.takeIf { it in VALID_ASPECTS }
            ?: nestedData?.takeIf { it in VALID_ASPECTS }
            ?: 0
    }

    private fun isLandscapeCanvas(data: JSONObject?): Boolean {
        if (data == null) return false
        // Landscape means layout_type 1 or aspect code 1 or 2; code 3 is not landscape.
        if (layoutTypeOf(data) == 1) return true
        val aspect = aspectRatioOf(data)
        return aspect == 1 || aspect == 2
    }

    private fun layoutTypeOf(data: JSONObject?): Int {
        // Reads layout_type at the top level or under "data", unlike resolveRoomMode, which reads
        // it under mic_config.
        return JsonTools.getDataStr(data, "layout_type").toIntOrNull()
            ?: JsonTools.getDataStr(JsonTools.getData(data, "data"), "layout_type").toIntOrNull()
            ?: 0
    }
}
