/*
 * Turns an aspect-ratio code into a Spec and applies it to the preview view's RelativeLayout
 * params and to the Tencent live pusher's fill mode and encoder settings. Data flows from the
 * config through orientationRatioFromConfig and specOf into apply, which sets the layout first and
 * then the pusher. Sizing needs a measured parent, so applyLayoutNow re-posts itself until the
 * parent has a size. A per-view generation counter drops retries that a newer applyLayout call has
 * replaced. Landscape canvases are fixed-ratio, placed below a computed top offset and centred
 * horizontally; portrait fills the parent.
 */
package com.welratix.mingqu.tool.live

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.live2.V2TXLiveDef.V2TXLiveFillMode
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolutionMode
import com.tencent.live2.V2TXLivePusher
import java.util.WeakHashMap

/**
 * 开播预览页：本地推流预览布局、分辨率/裁切/横竖屏。
 */
object StartLivePreviewCanvas {
    const val CANVAS_TYPE_FILL = 1
    const val LAYOUT_LANDSCAPE = 1
    const val LAYOUT_PORTRAIT = 2

    const val ASPECT_16_9 = 1
    const val ASPECT_4_3 = 2
    const val ASPECT_9_16 = 3

    private const val COVER_MARGIN_TOP_DP = 50f
    private const val COVER_HEIGHT_DP = 80f
    private const val LANDSCAPE_ALIGN_LIFT_DP = 10f
    private const val BACK_PADDING_VERTICAL_DP = 10f

    /**
     * Holds the latest applyLayout generation for each preview view; the weak keys let a discarded
     * view drop out of the map.
     */
    private val applyGenerations = WeakHashMap<View, Int>()

    data class Spec(
        val canvasType: Int,
        val layoutType: Int,
        val aspectRatio: Int,
        val landscape: Boolean,
        /** 横屏固定宽高比；竖屏为 null 表示全屏。 */
        val widthOverHeight: Float?,
    )

    fun specFromLiveConfig(config: JSONObject?): Spec =
        specOf(orientationRatioFromConfig(config))

    /**
     * A value that does not parse as an int becomes null here and then falls back to 9:16.
     */
    fun orientationRatioFromConfig(config: JSONObject?): Int {
        val raw = JsonTools.getDataInt(config, "aspect_ratio")
        return orientationRatioFromAspect(raw.toIntOrNull())
    }

    /**
     * Unknown codes, null included, become ASPECT_9_16, so specOf only ever sees one of three
     * shapes.
     */
    fun orientationRatioFromAspect(aspect: Int?): Int =
        when (aspect) {
            ASPECT_16_9, ASPECT_4_3, ASPECT_9_16 -> aspect
            else -> ASPECT_9_16
        }

    fun aspectRatioText(aspectRatio: Int): String =
        when (aspectRatio) {
            ASPECT_16_9 -> "16:9"
            ASPECT_4_3 -> "4:3"
            else -> "9:16"
        }

    /**
     * Only 16:9 and 4:3 are landscape with a fixed width/height ratio; any other code gives a
     * full-screen portrait Spec. All three branches use CANVAS_TYPE_FILL.
     */
    fun specOf(aspectRatio: Int): Spec =
        when (aspectRatio) {
            ASPECT_16_9 ->
                Spec(
                    canvasType = CANVAS_TYPE_FILL,
                    layoutType = LAYOUT_LANDSCAPE,
                    aspectRatio = ASPECT_16_9,
                    landscape = true,
                    widthOverHeight = 16f / 9f,
                )
            ASPECT_4_3 ->
                Spec(
                    canvasType = CANVAS_TYPE_FILL,
                    layoutType = LAYOUT_LANDSCAPE,
                    aspectRatio = ASPECT_4_3,
                    landscape = true,
                    widthOverHeight = 4f / 3f,
                )
            else ->
                Spec(
                    canvasType = CANVAS_TYPE_FILL,
                    layoutType = LAYOUT_PORTRAIT,
                    aspectRatio = ASPECT_9_16,
                    landscape = false,
                    widthOverHeight = null,
                )
        }

    fun apply(preview: View, pusher: V2TXLivePusher?, orientationRatio: Int) {
        apply(preview, pusher, specOf(orientationRatio))
    }

    /**
     * With a null pusher only the layout changes.
     */
    fun apply(preview: View, pusher: V2TXLivePusher?, spec: Spec) {
        applyLayout(preview, spec)
        applyPusher(pusher, spec)
    }

    /**
     * Raising the generation before the first pass makes any retry still queued from an earlier
     * call fail its generation check and stop.
     */
    fun applyLayout(preview: View, spec: Spec) {
        val generation = (applyGenerations[preview] ?: 0) + 1
        applyGenerations[preview] = generation
        applyLayoutNow(preview, spec, generation)
    }

    fun applyPusher(pusher: V2TXLivePusher?, orientationRatio: Int) {
        applyPusher(pusher, specOf(orientationRatio))
    }

    /**
     * Only 4:3 gets 640x480; 16:9 and portrait share 960x540, and the resolution mode picks the
     * orientation. Fit mode is reached only by a Spec built by hand, since specOf always sets
     * FILL.
     */
    fun applyPusher(pusher: V2TXLivePusher?, spec: Spec) {
        if (pusher == null) return
        pusher.setRenderFillMode(
            if (spec.canvasType == CANVAS_TYPE_FILL) {
                V2TXLiveFillMode.V2TXLiveFillModeFill
            } else {
                V2TXLiveFillMode.V2TXLiveFillModeFit
            },
        )
        val resolution =
            if (spec.aspectRatio == ASPECT_4_3) {
                V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480
            } else {
                V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
            }
        val param = V2TXLiveVideoEncoderParam(resolution)
        param.videoResolutionMode =
            if (spec.landscape) {
                V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape
            } else {
                V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
            }
        pusher.setVideoQuality(param)
    }

    private fun applyLayoutNow(preview: View, spec: Spec, generation: Int) {
        // Stops a queued pass once a newer applyLayout call for this view has started.
        if (applyGenerations[preview] != generation) return
        val parentView = preview.parent as? ViewGroup ?: return
        val parentWidth = parentView.width
        val parentHeight = parentView.height
        // The parent is not laid out yet, so the same pass is posted again with the same
        // generation and repeats until the parent has a size or is superseded.
        if (parentWidth <= 0 || parentHeight <= 0) {
            parentView.post { applyLayoutNow(preview, spec, generation) }
            return
        }

        // Existing RelativeLayout params are reused, and MATCH_PARENT ones are made otherwise.
        // Clearing them first keeps rules from an earlier Spec from mixing with the new ones.
        val params =
            (preview.layoutParams as? RelativeLayout.LayoutParams)
                ?: RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
        clearAlignRules(params)

        val ratio = spec.widthOverHeight
        if (ratio == null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.topMargin = 0
        } else {
            val canvasTop = landscapeCanvasTopPx(preview)
            // Fits the ratio to the full width and shrinks it if it runs past the space below the
            // top. For example, with 16:9, a 1080x800 parent and a 500 px top: available is 300,
            // the height 607 is too tall, so the height becomes 300 and the width 533.
            val availableHeight = (parentHeight - canvasTop).coerceAtLeast(1)
            var width = parentWidth
            var height = (width / ratio).toInt().coerceAtLeast(1)
            if (height > availableHeight) {
                height = availableHeight
                width = (height * ratio).toInt().coerceAtLeast(1)
            }
            params.width = width
            params.height = height
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.topMargin = canvasTop
        }
        preview.layoutParams = params
    }

    /** 横屏画布顶部偏移（px）。 */
    private fun landscapeCanvasTopPx(preview: View): Int {
        // Stacks the status bar, the back-button area, and the cover margin and height, then
        // subtracts a small lift. The result is clamped at zero.
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val backHeight = startLiveBackHeightPx(preview)
        val coverOffset = SizeUtils.dp2px(COVER_MARGIN_TOP_DP) + SizeUtils.dp2px(COVER_HEIGHT_DP)
        val lift = SizeUtils.dp2px(LANDSCAPE_ALIGN_LIFT_DP)
        return (statusBarHeight + backHeight + coverOffset - lift).coerceAtLeast(0)
    }

    private fun startLiveBackHeightPx(preview: View): Int {
        // Uses the back icon's intrinsic height, or 24dp if the drawable is missing or reports no
        // positive height. Vertical padding is added on both sides.
        val drawableHeight =
            ContextCompat
                .getDrawable(preview.context, R.mipmap.ic_left_white_back)
                ?.intrinsicHeight
                ?.takeIf { it > 0 }
                ?: SizeUtils.dp2px(24f)
        return drawableHeight + SizeUtils.dp2px(BACK_PADDING_VERTICAL_DP) * 2
    }

    /**
     * Removes every alignment rule a pass may set, plus other centring and vertical rules, so only
     * the rules added after it take effect.
     */
    private fun clearAlignRules(params: RelativeLayout.LayoutParams) {
        params.removeRule(RelativeLayout.CENTER_IN_PARENT)
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        params.removeRule(RelativeLayout.BELOW)
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.removeRule(RelativeLayout.CENTER_VERTICAL)
    }
}
