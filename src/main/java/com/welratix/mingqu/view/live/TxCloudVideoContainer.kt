/*
 * Hosts a Tencent Cloud TXCloudVideoView inside a FrameLayout and controls how its picture is
 * sized, hidden and bridged between render surfaces. Aspect-ratio layout runs from
 * applyLiveAspectRatio, possibly deferred to the next layout pass, into applyLiveAspectRatioNow
 * and the pure computeRenderLayout. A rising generation counter makes the layout code discard
 * stale requests. Cover and suppress keep separate flags and saved backgrounds, so each is undone
 * only by its own counterpart. Handoff frames are captured from visible TextureViews, shown in a
 * lazily created ImageView above the render view and faded out on reveal, with a second generation
 * counter stopping an old fade from clearing a newer frame. Every render operation returns early
 * when videoView is null, which is the case in the layout editor.
 */
package com.welratix.mingqu.view.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welratix.mingqu.tool.live.LiveQualityTextureView
import com.blankj.utilcode.util.SizeUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlin.math.roundToInt

/**
 * 承载腾讯云 [TXCloudVideoView] 的容器：按画面比例布局渲染视图、遮盖或暂停画面，
 * 并在切换渲染时用静帧衔接。
 */
class TxCloudVideoContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * In the layout editor a grey placeholder label fills the container and the property stays
     * null, so every method guarded by videoView ?: return does nothing there; at runtime the SDK
     * view is added at full size and, like the container, is neither clickable nor focusable.
     */
    val videoView: TXCloudVideoView? = if (isInEditMode) {
        TextView(context).apply {
            text = "视频画面"
            gravity = Gravity.CENTER
            setTextColor(0xFF8A8A8A.toInt())
            setBackgroundColor(0xFF202124.toInt())
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        null
    } else {
        TXCloudVideoView(context).apply {
            isClickable = false
            isFocusable = false
            this@TxCloudVideoContainer.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** 仅最新的异步 aspect 回报有效，避免慢布局回写旧尺寸。 */
    private var aspectApplyGeneration = 0
    /**
     * Set by the first coverMainCanvas and cleared by uncoverMainCanvas; while it is true,
     * canvasBackgroundBeforeCover holds the background to restore and resumePlaybackFrame leaves
     * the render view hidden.
     */
    private var mainCanvasCovered = false
    private var canvasBackgroundBeforeCover: Drawable? = null
    /**
     * Suppression state is saved apart from the cover state; because each keeps its own copy of
     * the background, undoing them in the reverse order of the calls brings back the original
     * background.
     */
    private var playbackSuppressed = false
    private var backgroundBeforeSuppress: Drawable? = null
    /**
     * Lazily created ImageView that shows the frozen frame; its bitmap is owned here and recycled
     * when it is replaced or cleared.
     */
    private var renderHandoffFrame: ImageView? = null
    private var renderHandoffBitmap: Bitmap? = null
    /**
     * Bumped by every show, reveal and clear, so the fade end action of an older reveal sees a
     * different value and leaves the newer frame alone.
     */
    private var renderHandoffGeneration = 0
    /**
     * Texture handed to the SDK by enableRenderFrameTracking; dropped in onDestroy after its
     * onFirstFrame callback is unset.
     */
    private var trackedRenderTexture: LiveQualityTextureView? = null

    init {
        isClickable = false
        isFocusable = false
    }

    /**
     * 创建自管的 [LiveQualityTextureView] 并交给 [TXCloudVideoView.addVideoView]，用于跟踪渲染帧；
     * 已创建时只确保它仍挂在 [videoView] 下。
     */
    fun enableRenderFrameTracking() {
        val videoView = videoView ?: return
        // A second call does not build another texture; it only re-hosts the existing one if that
        // texture was detached.
        if (trackedRenderTexture != null) {
            ensureTrackedTextureHosted()
            return
        }
        val texture = LiveQualityTextureView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        trackedRenderTexture = texture
        videoView.addVideoView(texture)
    }

    /**
     * 静帧衔接的帧源：优先使用已挂到 [videoView] 内的跟踪纹理，
     * 否则回退到 SDK 返回的 TextureView。
     */
    fun renderTextureForHandoff(): TextureView? {
        // The tracked texture counts only while its direct parent is this videoView; a detached or
        // reparented one falls back to the SDK's current TextureView, and the result is null in
        // edit mode.
        val tracked = trackedRenderTexture?.takeIf { it.parent === videoView }
        return tracked ?: videoView?.videoView
    }

    /** 跟踪纹理脱离视图树时，把它重新挂回 [videoView]。 */
    fun ensureTrackedTextureHosted() {
        val videoView = videoView ?: return
        val tracked = trackedRenderTexture ?: return
        // The texture is still attached somewhere, so there is nothing to re-host.
        if (tracked.parent != null) return
        if (videoView.videoView === tracked) videoView.removeVideoView()
        videoView.addVideoView(tracked)
    }

    /**
     * 按画面比例设置渲染视图的尺寸与位置。
     *
     * @param renderBounds 返回非空矩形（父坐标）时直接使用该矩形，否则按比例计算。
     * @param onApplied 新布局生效后回调；被更新的调用取代时不回调。
     */
    fun applyLiveAspectRatio(
        aspectRatio: Int,
        canvasBackgroundColor: Int = CANVAS_BACKGROUND,
        pinLandscapeToTop: Boolean = true,
        fillPortraitToBounds: Boolean = true,
        renderBounds: (() -> Rect?)? = null,
        onApplied: (() -> Unit)? = null
    ) {
        // Each call takes a new generation; any deferred or in-flight earlier call compares its
        // captured value against the counter and quits, so only the latest request lays out the
        // view or fires onApplied.
        val generation = ++aspectApplyGeneration
        // The canvas colour is painted only for the known ratios 1..3 (16:9, 4:3, 9:16); any other
        // value leaves the container transparent.
        setBackgroundColor(canvasBackgroundColor.takeIf { aspectRatio in ASPECT_16_9..ASPECT_9_16 } ?: Color.TRANSPARENT)
        if (width > 0 && height > 0) {
            applyLiveAspectRatioNow(
                aspectRatio,
                generation,
                pinLandscapeToTop,
                fillPortraitToBounds,
                renderBounds,
                onApplied
            )
            return
        }
        // A finished layout with no pending pass also applies now; if the size is still zero here,
        // applyLiveAspectRatioNow returns without laying out or calling onApplied.
        if (isLaidOut && !isLayoutRequested) {
            applyLiveAspectRatioNow(
                aspectRatio,
                generation,
                pinLandscapeToTop,
                fillPortraitToBounds,
                renderBounds,
                onApplied
            )
            return
        }
        // 容器尚未完成布局时，等下一次布局后再应用。
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                // The listener is one-shot and removes itself on the first layout change; the
                // generation check inside applyLiveAspectRatioNow drops it if a newer call arrived
                // in the meantime.
                removeOnLayoutChangeListener(this)
                applyLiveAspectRatioNow(
                    aspectRatio,
                    generation,
                    pinLandscapeToTop,
                    fillPortraitToBounds,
                    renderBounds,
                    onApplied
                )
            }
        })
    }

    /** 让渲染视图铺满容器，并作废尚未完成的比例应用。 */
    fun fillRenderToContainer() {
        // Bumping the generation makes every pending applyLiveAspectRatio request skip both its
        // layout and its onApplied callback.
        aspectApplyGeneration++
        val videoView = this.videoView ?: return
        // Existing params are reused when they are FrameLayout params; margins are zeroed because
        // an aspect layout may have set a top margin.
        val lp = (videoView.layoutParams as? LayoutParams ?: LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )).apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
            gravity = Gravity.FILL
            setMargins(0, 0, 0, 0)
        }
        videoView.layoutParams = lp
    }

    /** 隐藏渲染视图，背景换为画布色或透明；原背景留待 [uncoverMainCanvas] 恢复。 */
    fun coverMainCanvas(opaque: Boolean = false) {
        if (isInEditMode) return
        // Only the first cover saves the background, so repeated covers do not overwrite the
        // original with the cover colour.
        if (!mainCanvasCovered) {
            canvasBackgroundBeforeCover = background
            mainCanvasCovered = true
        }
        // opaque paints the canvas colour; otherwise whatever lies behind the container shows
        // through.
        setBackgroundColor(if (opaque) CANVAS_BACKGROUND else Color.TRANSPARENT)
        videoView?.visibility = INVISIBLE
    }

    fun uncoverMainCanvas() {
        // Uncovering without a prior cover leaves the background as it is and only shows the
        // render view.
        if (mainCanvasCovered) {
            background = canvasBackgroundBeforeCover
            canvasBackgroundBeforeCover = null
            mainCanvasCovered = false
        }
        videoView?.visibility = VISIBLE
    }

    /**
     * 清除静帧并让整个容器透明、隐藏渲染视图。
     * 与 [coverMainCanvas] 不同，可由 [resumePlaybackFrame] 恢复。
     */
    fun suppressPlaybackFrame() {
        // Dropping any handoff frame first recycles its bitmap and resets the render view's alpha
        // to 1; then the whole container goes to alpha 0.
        clearRenderHandoffFrame()
        if (!playbackSuppressed) {
            backgroundBeforeSuppress = background
            playbackSuppressed = true
        }
        alpha = 0f
        setBackgroundColor(Color.TRANSPARENT)
        videoView?.visibility = INVISIBLE
    }

    /** 暂停显示期间让容器几乎透明并显示渲染视图，使新帧仍能写入 Surface。 */
    fun preparePlaybackFrameRecovery() {
        // No-op unless the frame is suppressed and not covered, so a covered canvas stays hidden.
        if (!playbackSuppressed || mainCanvasCovered) return
        alpha = 0.01f
        videoView?.visibility = VISIBLE
    }

    fun resumePlaybackFrame() {
        // Alpha is reset even when nothing was suppressed, which also ends a
        // preparePlaybackFrameRecovery state.
        alpha = 1f
        if (playbackSuppressed) {
            background = backgroundBeforeSuppress
            backgroundBeforeSuppress = null
            playbackSuppressed = false
        }
        // A cover outlives a resume: the render view stays invisible until uncoverMainCanvas.
        if (!mainCanvasCovered) {
            videoView?.visibility = VISIBLE
        }
    }

    /** 同步裁切容器、RenderView 与 TextureView 自身，避免视频像素穿过圆角。 */
    fun setCanvasCornerRadius(radiusPx: Float) {
        // Negative radii clamp to 0, which removes the outline provider and turns clipping off on
        // the container, the SDK view and its inner texture.
        val radius = radiusPx.coerceAtLeast(0f)
        val outlineProvider =
            if (radius > 0f) {
                // One provider instance is shared; it reads each view's own width and height when
                // the outline is built, so a render view smaller than the container gets its own
                // rounded corners.
                object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, radius)
                    }
                }
            } else null
        this.outlineProvider = outlineProvider
        clipToOutline = radius > 0f
        clipChildren = true
        // The TXCloudVideoView is clipped first and then its inner SDK TextureView, and each
        // outline is invalidated so the new provider takes effect.
        videoView?.apply {
            this.outlineProvider = outlineProvider
            clipToOutline = radius > 0f
            invalidateOutline()
            videoView?.apply {
                this.outlineProvider = outlineProvider
                clipToOutline = radius > 0f
                invalidateOutline()
            }
        }
        invalidateOutline()
    }

    fun canvasRectIn(target: View): Rect {
        // Returns an empty rect when there is no render view or it has no size yet.
        val videoView = videoView ?: return Rect()
        if (videoView.width <= 0 || videoView.height <= 0) return Rect()
        val canvasLocation = IntArray(2)
        val targetLocation = IntArray(2)
        videoView.getLocationOnScreen(canvasLocation)
        target.getLocationOnScreen(targetLocation)
        // Offsets are the difference of the two screen positions; for example, a canvas at screen
        // (0, 300) and a target at (0, 100) give top 200, and the rect spans the render view's
        // width and height from there.
        val left = canvasLocation[0] - targetLocation[0]
        val top = canvasLocation[1] - targetLocation[1]
        return Rect(left, top, left + videoView.width, top + videoView.height)
    }

    private fun applyLiveAspectRatioNow(
        aspectRatio: Int,
        generation: Int,
        pinLandscapeToTop: Boolean,
        fillPortraitToBounds: Boolean,
        renderBounds: (() -> Rect?)?,
        onApplied: (() -> Unit)?
    ) {
        // A newer apply or fillRenderToContainer has run, so this call is stale.
        if (generation != aspectApplyGeneration) return
        val videoView = videoView ?: return
        val parentWidth = width
        val parentHeight = height
        if (parentWidth <= 0 || parentHeight <= 0) return
        // Caller-supplied bounds take priority, but only their width, height and top are used and
        // the view is centred horizontally, so the rect's left edge is never read; a null result
        // falls back to the computed layout.
        val layout = renderBounds?.invoke()?.let {
            RenderLayout(
                width = it.width(),
                height = it.height(),
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                topMargin = it.top
            )
        } ?: computeRenderLayout(
            parentWidth,
            parentHeight,
            aspectRatio,
            pinLandscapeToTop,
            fillPortraitToBounds
        )
        // Only width, height, gravity and topMargin are set; other margins on reused params stay
        // as they were.
        val lp = (videoView.layoutParams as? LayoutParams ?: LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )).apply {
            width = layout.width
            height = layout.height
            gravity = layout.gravity
            topMargin = layout.topMargin
        }
        videoView.layoutParams = lp
        // Keeps a visible handoff frame at the same position and size as the render view.
        syncRenderHandoffFrameLayout(videoView)
        // When the render view has no pending layout the callback fires now; otherwise it waits
        // for the render view's next layout change and is dropped if a newer generation has
        // started.
        if (videoView.isLaidOut && !videoView.isLayoutRequested) {
            if (generation == aspectApplyGeneration) {
                onApplied?.invoke()
            }
            return
        }
        videoView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                videoView.removeOnLayoutChangeListener(this)
                if (generation == aspectApplyGeneration) {
                    onApplied?.invoke()
                }
            }
        })
    }

    /** 渲染视图在容器内的已布局矩形；尚无尺寸时为空矩形。 */
    fun laidOutCanvasRect(): Rect {
        // Coordinates are the render view's edges inside this container, unlike canvasRectIn,
        // which converts them relative to another view.
        val videoView = videoView ?: return Rect()
        if (videoView.width <= 0 || videoView.height <= 0) return Rect()
        return Rect(
            videoView.left,
            videoView.top,
            videoView.right,
            videoView.bottom
        )
    }

    /**
     * 截取当前视频帧。
     *
     * 依次尝试可见的渲染纹理，返回第一张截取成功的帧。
     */
    fun captureRenderFrame(preferredTexture: TextureView? = null): Bitmap? {
        // Candidates come in priority order from activeRenderTextures; the first capture that is
        // not null wins, and null means no texture could be read.
        activeRenderTextures(preferredTexture).forEach { texture ->
            captureTextureFrame(texture)?.let { return it }
        }
        return null
    }

    /** 截取当前帧并作为静帧显示；未能显示时回收该帧。 */
    fun freezeCurrentRenderFrame(preferredTexture: TextureView? = null): Boolean {
        // showRenderHandoffFrame takes ownership of the bitmap only when it returns true, so a
        // rejected bitmap is recycled here.
        val bitmap = captureRenderFrame(preferredTexture) ?: return false
        val frozen = showRenderHandoffFrame(bitmap)
        if (!frozen && !bitmap.isRecycled) bitmap.recycle()
        return frozen
    }

    /** 在渲染视图上方显示给定静帧，并把渲染视图压到几乎透明。 */
    fun showRenderHandoffFrame(bitmap: Bitmap): Boolean {
        val videoView = videoView ?: return false
        if (bitmap.isRecycled) return false
        // The ImageView is created once and added last, so it sits above the render view; later
        // calls reuse it.
        val frame = renderHandoffFrame ?: ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            isClickable = false
            isFocusable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            renderHandoffFrame = this
            addView(this)
        }

        // Bumping the generation stops an earlier reveal's end action from clearing this new
        // frame.
        renderHandoffGeneration++
        frame.animate().cancel()
        syncRenderHandoffFrameLayout(videoView)

        // The previous bitmap is recycled only after the new one is on screen, and never when the
        // same bitmap is shown again.
        val previousBitmap = renderHandoffBitmap
        renderHandoffBitmap = bitmap
        frame.setImageBitmap(bitmap)
        frame.alpha = 1f
        frame.visibility = VISIBLE
        frame.bringToFront()
        frame.requestLayout()
        frame.invalidate()

        videoView.animate().cancel()
        // The render view is dimmed rather than hidden, and revealRenderHandoffFrame fades it back
        // to 1.
        videoView.alpha = 0.01f
        if (previousBitmap !== bitmap && previousBitmap != null && !previousBitmap.isRecycled) {
            previousBitmap.recycle()
        }
        return true
    }

    /** 淡入渲染视图、淡出静帧，结束后清除静帧。 */
    fun revealRenderHandoffFrame() {
        // Does nothing unless a frame is currently visible.
        val frame = renderHandoffFrame?.takeIf { it.visibility == VISIBLE } ?: return
        // Both views fade over HANDOFF_FRAME_FADE_MS (100 ms); the captured generation lets the
        // end action detect any later show or clear.
        val generation = ++renderHandoffGeneration
        videoView?.apply {
            animate().cancel()
            animate().alpha(1f).setDuration(HANDOFF_FRAME_FADE_MS).start()
        }
        frame.animate().cancel()
        frame.animate()
            .alpha(0f)
            .setDuration(HANDOFF_FRAME_FADE_MS)
            .withEndAction {
                // 动画期间若已有新的静帧操作，generation 已变化，不清理更新的静帧。
                if (generation == renderHandoffGeneration) {
                    clearRenderHandoffFrame()
                }
            }
            .start()
    }

    fun hasRenderHandoffFrame(): Boolean {
        val frame = renderHandoffFrame ?: return false
        // True only while the frame is visible and still holds a bitmap that has not been
        // recycled.
        return frame.visibility == VISIBLE && renderHandoffBitmap?.isRecycled == false
    }

    fun clearRenderHandoffFrame() {
        // Invalidates any running reveal, restores the render view to full opacity and hides the
        // frame with GONE so it takes up no layout space.
        renderHandoffGeneration++
        videoView?.apply {
            animate().cancel()
            this.alpha = 1f
        }
        renderHandoffFrame?.let { frame ->
            frame.animate().cancel()
            frame.setImageDrawable(null)
            frame.alpha = 1f
            frame.visibility = GONE
        }
        // The bitmap is recycled here, so callers must not keep using a bitmap they passed to
        // showRenderHandoffFrame.
        renderHandoffBitmap?.takeUnless { it.isRecycled }?.recycle()
        renderHandoffBitmap = null
    }

    private fun syncRenderHandoffFrameLayout(renderView: TXCloudVideoView) {
        val frame = renderHandoffFrame ?: return
        // The frame gets a copy of the params, so later edits to the render view's params do not
        // reach it; params of any other type fall back to full size.
        val sourceParams = renderView.layoutParams as? LayoutParams
        // 静帧沿用渲染视图的布局参数，保证两者位置尺寸一致。
        frame.layoutParams = sourceParams?.let { LayoutParams(it) } ?: LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    private fun activeRenderTextures(preferredTexture: TextureView?): List<TextureView> {
        val videoView = videoView ?: return emptyList()
        val textures = ArrayList<TextureView>()
        // Skips null, non-visible, zero-alpha and unavailable textures, and any texture already in
        // the list, compared by identity.
        fun add(texture: TextureView?) {
            if (
                texture == null ||
                texture.visibility != VISIBLE ||
                texture.alpha <= 0f ||
                !texture.isAvailable ||
                textures.any { it === texture }
            ) {
                return
            }
            textures.add(texture)
        }

        // The order is the caller's preferred texture, then the SDK's current video view, then the
        // SDK view's TextureView children from the topmost child down.
        add(preferredTexture)
        add(videoView.videoView)
        for (index in videoView.childCount - 1 downTo 0) {
            add(videoView.getChildAt(index) as? TextureView)
        }
        return textures
    }

    private fun captureTextureFrame(texture: TextureView): Bitmap? {
        val width = texture.width
        val height = texture.height
        if (!texture.isAvailable || width <= 0 || height <= 0) return null

        // Downscales so the longer edge is at most HANDOFF_FRAME_MAX_EDGE and never upscales:
        // 1920x1080 gives a scale of 2/3 and a 1280x720 frame, while 640x360 stays 640x360.
        val scale = (HANDOFF_FRAME_MAX_EDGE.toFloat() / maxOf(width, height)).coerceAtMost(1f)
        val targetWidth = (width * scale).roundToInt().coerceAtLeast(1)
        val targetHeight = (height * scale).roundToInt().coerceAtLeast(1)
        // Any exception from getBitmap becomes null, so the caller moves on to the next texture.
        return runCatching { texture.getBitmap(targetWidth, targetHeight) }.getOrNull()
    }

    fun onDestroy() {
        // The handoff bitmap is released and the tracked texture's first-frame callback unhooked
        // before the SDK view is destroyed; a later enableRenderFrameTracking would build a new
        // texture.
        clearRenderHandoffFrame()
        trackedRenderTexture?.onFirstFrame = null
        trackedRenderTexture = null
        videoView?.onDestroy()
    }

    companion object {
        /**
         * The values are ordered so that applyLiveAspectRatio can test the 1..3 range for a known
         * ratio.
         */
        const val ASPECT_16_9 = 1
        const val ASPECT_4_3 = 2
        const val ASPECT_9_16 = 3

        const val FRAME_WAITING_ALPHA = 0.01f

        /** 横屏比例置顶时的顶部留白（dp）。 */
        const val LANDSCAPE_TOP_DP = 160f
        const val HANDOFF_FRAME_FADE_MS = 100L
        /**
         * Longest edge, in pixels, of a captured handoff frame.
         */
        const val HANDOFF_FRAME_MAX_EDGE = 1280

        val CANVAS_BACKGROUND = Color.rgb(28, 28, 30)

        /** 按横屏比例置顶、竖屏铺满的规则，计算渲染区域在可用范围内的矩形。 */
        fun computePortraitCanvasRect(availableWidth: Int, availableHeight: Int, aspectRatio: Int): Rect =
            computeRenderLayout(
                availableWidth,
                availableHeight,
                aspectRatio,
                pinLandscapeToTop = true,
                fillPortraitToBounds = true
            ).toRect(availableWidth, availableHeight)

        private fun computeRenderLayout(
            availableWidth: Int,
            availableHeight: Int,
            aspectRatio: Int,
            pinLandscapeToTop: Boolean,
            fillPortraitToBounds: Boolean
        ): RenderLayout {
            // Only 16:9 and 4:3 are pinned; the top gap is 160 dp converted to pixels (for example
            // 480 px at 3 px per dp) and is subtracted from the height the picture may use.
            val pinLandscape = pinLandscapeToTop && (
                aspectRatio == ASPECT_16_9 || aspectRatio == ASPECT_4_3
                )
            val landscapeTopMargin = if (pinLandscape) SizeUtils.dp2px(LANDSCAPE_TOP_DP) else 0
            val contentHeight = (availableHeight - landscapeTopMargin).coerceAtLeast(1)
            // 9:16 在 fillPortraitToBounds 时不限比例，直接铺满。
            val targetAspect = when (aspectRatio) {
                ASPECT_16_9 -> 16f / 9f
                ASPECT_4_3 -> 4f / 3f
                ASPECT_9_16 -> if (fillPortraitToBounds) null else 9f / 16f
                else -> null
            } ?: return RenderLayout(
                width = LayoutParams.MATCH_PARENT,
                height = LayoutParams.MATCH_PARENT,
                gravity = Gravity.CENTER,
                topMargin = 0
            )

            // The width-limited size is tried first: 1080 wide at 4:3 gives 810 high, which fits a
            // 1920-high container after a 480 px gap (1440 left), so the result is 1080x810.
            val idealHeight = (availableWidth / targetAspect).roundToInt().coerceAtLeast(1)
            val width: Int
            val height: Int
            if (idealHeight <= contentHeight) {
                width = availableWidth
                height = idealHeight
            } else { // 超出可用高度时以高度为准，按同一比例算出宽度。
                // For example, an unpinned 2000x900 area at 16:9 would need 1125 high, which is
                // too tall, so the height becomes 900 and the width 1600.
                width = (contentHeight * targetAspect).roundToInt().coerceAtLeast(1)
                height = contentHeight
            }
            // Pinned layouts hang from the top with the gap as their margin; all others are
            // centred both ways.
            return if (pinLandscape) {
                RenderLayout(
                    width = width,
                    height = height,
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    topMargin = landscapeTopMargin
                )
            } else {
                RenderLayout(
                    width = width,
                    height = height,
                    gravity = Gravity.CENTER,
                    topMargin = 0
                )
            }
        }

        private data class RenderLayout(
            val width: Int,
            val height: Int,
            val gravity: Int,
            val topMargin: Int
        ) {
            /**
             * Gravity is not read here: MATCH_PARENT (negative) sizes become the full available
             * size, left centres the width, and top is the margin if one is set, else the vertical
             * centre; for example, 1080x810 with a 480 margin in a 1080x1920 area gives (0, 480,
             * 1080, 1290).
             */
            fun toRect(availableWidth: Int, availableHeight: Int): Rect {
                val rectWidth = width.takeIf { it > 0 } ?: availableWidth
                val rectHeight = height.takeIf { it > 0 } ?: availableHeight
                val left = ((availableWidth - rectWidth) / 2).coerceAtLeast(0)
                val top = if (topMargin > 0) {
                    topMargin
                } else {
                    ((availableHeight - rectHeight) / 2).coerceAtLeast(0)
                }
                return Rect(left, top, left + rectWidth, top + rectHeight)
            }
        }
    }
}
