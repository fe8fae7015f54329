/*
 * Lets the user choose a cover image for a video and uploads the result. A worker thread samples
 * frames across the video into a horizontal timeline. A movable selector over that timeline picks
 * the preview, and a second single worker thread decodes sharper frames, album images and the
 * saved JPEG. The preview is rendered at a fixed 3:4 or 4:3 output size and uploaded, and the
 * returned URL is passed back as the activity result. Every background result is posted to the UI
 * thread and dropped there if the activity is destroyed or a newer preview request has superseded
 * it.
 */
package com.welratix.mingqu.activity.add

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welratix.mingqu.R
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.databinding.ActivityVideoCoverBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.system.SystemBarInsets
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Expects EXTRA_VIDEO_PATH in the launching intent. On a successful upload it finishes with
 * RESULT_OK and the cover URL under EXTRA_VIDEO_COVER_URL; on any other exit it sets no result.
 */
class VideoCoverActivity : BaseActivity<ActivityVideoCoverBinding>() {

    companion object {
        const val EXTRA_VIDEO_PATH = "video_path"
        const val EXTRA_VIDEO_COVER_URL = "videoCoverUr"

        /**
         * Number of timeline frames requested. Frames the retriever cannot decode are skipped, so
         * the timeline can hold fewer.
         */
        private const val FRAME_COUNT = 10
        /**
         * Long-edge pixel limits. Timeline thumbnails use the smallest, the first frame uses a
         * mid-size preview so it appears quickly, and later frames use a larger preview.
         */
        private const val TIMELINE_THUMBNAIL_MAX_EDGE = 240
        private const val INITIAL_PREVIEW_MAX_EDGE = 720
        private const val DRAG_PREVIEW_MAX_EDGE = 1080

        /**
         * Pixel size of the rendered cover. Both orientations keep a 3:4 or 4:3 shape, matching
         * the crop box set up in configureCropLayout.
         */
        private const val PORTRAIT_OUTPUT_WIDTH = 900
        private const val PORTRAIT_OUTPUT_HEIGHT = 1200
        private const val LANDSCAPE_OUTPUT_WIDTH = 1200
        private const val LANDSCAPE_OUTPUT_HEIGHT = 900

        fun createIntent(context: Context, videoPath: String): Intent =
            Intent(context, VideoCoverActivity::class.java).putExtra(EXTRA_VIDEO_PATH, videoPath)
    }

    /**
     * One timeline entry. thumbnail feeds the adapter and preview is shown when the entry is
     * selected; recycleAll frees both.
     */
    private data class CoverFrame(
        val timeUs: Long,
        val thumbnail: Bitmap,
        val preview: Bitmap,
    )

    /**
     * The timeline and media work run on separate single threads, so a slow frame scan never
     * delays a preview, album decode or save. Each executor runs its own tasks in submission
     * order.
     */
    private val timelineExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mediaExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Written on the UI thread in onDestroy and read by worker loops between frames, so it must be
     * volatile.
     */
    @Volatile
    private var destroyed = false

    /**
     * Touched only on the UI thread; workers add entries through runOnUiThread.
     */
    private val frames = ArrayList<CoverFrame>(FRAME_COUNT)
    private val frameAdapter = FrameAdapter()

    private var videoPath = ""
    private var portraitCover = true
    /**
     * Index into frames, or -1 (RecyclerView.NO_POSITION) when nothing is selected or an album
     * image is shown.
     */
    private var selectedFrameIndex = -1
    private var selectedFromAlbum = false
    /**
     * The bitmap currently in the preview. previewBitmapOwned is true only when this activity
     * created it for the preview (a sharp frame or an album image), so it may recycle it. A
     * frames[].preview is not owned here and is freed by recycleAll.
     */
    private var previewBitmap: Bitmap? = null
    private var previewBitmapOwned = false
    /**
     * Bumped by each preview request and by onDestroy. An async result is shown only if the
     * generation it captured is still current.
     */
    private var previewGeneration = 0
    private var hasUserEdited = false
    private var selectorDragging = false
    /**
     * True while positionFrameSelector scrolls the list itself, so the scroll listener does not
     * treat that scroll as a user selection.
     */
    private var syncingFrameSelector = false
    /**
     * Raw pointer x and selector x at ACTION_DOWN. Each move positions the selector from these
     * values, not from the last move, so rounding does not build up.
     */
    private var selectorDragStartRawX = 0f
    private var selectorDragStartX = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH).orEmpty()
        init()
    }

    private fun init() {
        SystemBarInsets.applyNavigationBarBackground(window, Color.BLACK)
        statusBarAppearance(false)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightNavigationBars = false
        // All view wiring depends on the binding. The back callback and frame loading below still
        // run without it.
        viewBind?.let { binding ->
            setTopBar(binding.layoutTop)
            // Pads the root by the navigation bar inset so the bottom controls stay above the
            // gesture or button bar.
            ViewCompat.setOnApplyWindowInsetsListener(binding.main) { view, insets ->
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
                insets
            }

            binding.recycleFrames.layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
            binding.recycleFrames.adapter = frameAdapter
            binding.recycleFrames.setHasFixedSize(true)
            // While the user flings the timeline, the frame under the fixed selector becomes the
            // preview with its cheap bitmap. When scrolling stops, the sharp frame is requested
            // and the selector snaps to that item.
            binding.recycleFrames.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!selectorDragging && !syncingFrameSelector && binding.viewFrameSelector.isVisible) {
                        selectFrameUnderSelector(loadHighQuality = false)
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        markUserEdited()
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !selectorDragging &&
                        !syncingFrameSelector &&
                        binding.viewFrameSelector.isVisible
                    ) {
                        val selectedIndex = selectFrameUnderSelector(loadHighQuality = true)
                        if (selectedIndex != RecyclerView.NO_POSITION) {
                            positionFrameSelector(selectedIndex, animate = true)
                        }
                    }
                }
            })
            setupFrameSelector()

            binding.photoCover.setOnScaleChangeListener { _, _, _ -> markUserEdited() }
            binding.photoCover.setOnViewDragListener { _, _ -> markUserEdited() }

            binding.tvCancel.setOnClickListener { requestExit() }
            binding.tvSubmit.setOnClickListener { saveCover() }
            binding.layoutAlbum.setOnClickListener { selectAlbumImage() }
            binding.ivPrevious.setOnClickListener {
                markUserEdited()
                selectAdjacentFrame(-1)
            }
            binding.ivNext.setOnClickListener {
                markUserEdited()
                selectAdjacentFrame(1)
            }

            // Both stay disabled until the first frame arrives. After that the album is enabled;
            // save is enabled once a preview is shown.
            binding.layoutAlbum.isEnabled = false
            setSaveEnabled(false)
        }

        // Back goes through the same confirmation as the cancel button.
        onBackPressedDispatcher.addCallback(this) {
            requestExit()
        }

        if (videoPath.isBlank()) {
            showLoadFailure("未找到视频文件")
            return
        }
        loadVideoFrames()
    }

    private fun loadVideoFrames() {
        // The retriever is created and released on the timeline thread and is used only there.
        // Sharp frames use their own retriever on mediaExecutor.
        timelineExecutor.execute {
            val retriever = MediaMetadataRetriever()
            var firstFrameLoaded = false
            try {
                retriever.setRetrieverDataSource(videoPath)
                // Missing or unparsable metadata falls back to 1ms duration and 1×1 size, so the
                // frame times and scale factors below never divide by zero.
                val durationMs = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull()
                    ?.coerceAtLeast(1L) ?: 1L
                val sourceWidth = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull()
                    ?.coerceAtLeast(1) ?: 1
                val sourceHeight = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull()
                    ?.coerceAtLeast(1) ?: 1
                val rotation = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull() ?: 0
                // With a 90° or 270° rotation the stored size is sideways. For example, a
                // 1920×1080 stream with rotation 90 displays as 1080×1920, so the cover becomes
                // portrait.
                val rotatedForDisplay = rotation == 90 || rotation == 270
                val width = if (rotatedForDisplay) sourceHeight else sourceWidth
                val height = if (rotatedForDisplay) sourceWidth else sourceHeight
                val portrait = height > width
                val durationUs = durationMs.times(1000L)

                // The first frame is taken at time 0 with the smaller preview limit so the screen
                // fills quickly. If it cannot be read, the whole load fails.
                val firstFrame = getScaledFrame(
                    retriever = retriever,
                    timeUs = 0L,
                    option = MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    maxEdge = INITIAL_PREVIEW_MAX_EDGE,
                    sourceWidth = sourceWidth,
                    sourceHeight = sourceHeight,
                ) ?: throw IllegalStateException("无法提取第一帧视频")

                // If building the thumbnail throws, the preview bitmap is recycled here because no
                // CoverFrame yet owns it.
                val initialFrame = try {
                    val initialTimelineThumbnail = createScaledCopy(firstFrame, TIMELINE_THUMBNAIL_MAX_EDGE)
                    CoverFrame(0L, initialTimelineThumbnail, firstFrame)
                } catch (error: Exception) {
                    recycleSafely(firstFrame)
                    throw error
                }
                // From here on, a later exception only logs. The failure toast is limited to loads
                // that never produced a first frame.
                firstFrameLoaded = true

                runOnUiThread {
                    if (destroyed) {
                        // If the activity died before this ran, the frame was never added to
                        // frames, so nothing else would recycle it.
                        recycleAll(listOf(initialFrame))
                        return@runOnUiThread
                    }
                    portraitCover = portrait
                    configureCropLayout()
                    // Clears any earlier timeline before adding the first frame. Selecting index 0
                    // also starts a sharp-frame load for time 0.
                    recycleAll(frames)
                    frames.clear()
                    frames.add(initialFrame)
                    frameAdapter.notifyDataSetChanged()
                    viewBind?.layoutAlbum?.isEnabled = true
                    selectFrame(0, moveSelector = true, loadHighQuality = true)
                }

                for (index in 1 until FRAME_COUNT) {
                    // shutdownNow in onDestroy interrupts this thread. The loop stops at the next
                    // frame boundary rather than mid-decode.
                    if (Thread.currentThread().isInterrupted || destroyed) return@execute
                    val timeUs = frameTimeUs(durationUs, index)
                    val bitmap = getScaledFrame(
                        retriever = retriever,
                        timeUs = timeUs,
                        option = MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        maxEdge = DRAG_PREVIEW_MAX_EDGE,
                        sourceWidth = sourceWidth,
                        sourceHeight = sourceHeight,
                    ) ?: continue
                    // Later frames are converted to RGB_565, which uses half the memory of
                    // ARGB_8888, because up to nine of them stay in memory at the larger preview
                    // size.
                    val previewBitmap = toMemoryEfficientPreview(bitmap)
                    val frame = try {
                        val timelineThumbnail = createScaledCopy(previewBitmap, TIMELINE_THUMBNAIL_MAX_EDGE)
                        CoverFrame(timeUs, timelineThumbnail, previewBitmap)
                    } catch (error: Exception) {
                        recycleSafely(previewBitmap)
                        throw error
                    }
                    runOnUiThread {
                        if (destroyed) {
                            recycleAll(listOf(frame))
                            return@runOnUiThread
                        }
                        // Frames are appended in time order on the UI thread, so the next position
                        // is the current size. Navigation is refreshed because a next frame may
                        // now exist.
                        val position = frames.size
                        frames.add(frame)
                        frameAdapter.notifyItemInserted(position)
                        updateNavigationState()
                    }
                }
            } catch (error: Exception) {
                LogTools.getInstance().debug("VideoCoverActivity load frames: ${error.message}")
                runOnUiThread {
                    if (!destroyed && !firstFrameLoaded) {
                        showLoadFailure("视频封面读取失败")
                    }
                }
            } finally {
                runCatching { retriever.release() }
            }
        }
    }

    // Middle of each of the FRAME_COUNT equal segments, kept at least 1ms before the end.
    private fun frameTimeUs(durationUs: Long, index: Int): Long {
        // Example: a 10s video (10,000,000µs) gives index 1 at 1,500,000µs and index 9 at
        // 9,500,000µs, below the 9,999,000µs cap. A 1ms video caps every time at 0.
        val maxTimeUs = max(0L, durationUs - 1000L)
        return ((durationUs * (index * 2L + 1L)) / (FRAME_COUNT * 2L)).coerceIn(0L, maxTimeUs)
    }

    /**
     * Work is posted so that the preview area has been measured. The crop box is the largest 3:4
     * or 4:3 rectangle inside the area minus horizontal and vertical margins. Example at density 3
     * with a 1080×1500px area: limits are 984×1452, and portrait gives 984×1312. The blurred
     * background is shown only for landscape.
     */
    private fun configureCropLayout() {
        val binding = viewBind ?: return
        binding.layoutPreviewArea.post {
            val bindingRef = viewBind ?: return@post
            val maxWidth = (bindingRef.layoutPreviewArea.width - dp(32)).coerceAtLeast(1)
            val maxHeight = (bindingRef.layoutPreviewArea.height - dp(16)).coerceAtLeast(1)
            val ratio = if (portraitCover) 3f / 4f else 4f / 3f
            var width = maxWidth
            var height = (width / ratio).roundToInt()
            if (height > maxHeight) {
                height = maxHeight
                width = (height * ratio).roundToInt()
            }
            bindingRef.layoutCrop.updateLayoutParams<FrameLayout.LayoutParams> {
                this.width = width
                this.height = height
            }
            bindingRef.ivPreviewBackground.updateLayoutParams<FrameLayout.LayoutParams> {
                this.width = FrameLayout.LayoutParams.MATCH_PARENT
                this.height = height
            }
            bindingRef.ivPreviewBackground.isVisible = !portraitCover
        }
    }

    /**
     * Falls back to index 0 when nothing is selected, such as after an album pick. The result is
     * clamped, so pressing previous at index 0 just reselects index 0.
     */
    private fun selectAdjacentFrame(direction: Int) {
        if (frames.isEmpty()) return
        val currentIndex = if (selectedFrameIndex in frames.indices) selectedFrameIndex else 0
        selectFrame(
            position = (currentIndex + direction).coerceIn(frames.indices),
            moveSelector = true,
            loadHighQuality = true,
        )
    }

    /**
     * Shows the frame's stored preview at once and, if asked, queues the sharp frame, which
     * replaces it when ready. Selecting a frame clears album mode and shows the selector again.
     */
    private fun selectFrame(position: Int, moveSelector: Boolean = true, loadHighQuality: Boolean = true) {
        if (position !in frames.indices) return
        selectedFrameIndex = position
        selectedFromAlbum = false
        viewBind?.viewFrameSelector?.isVisible = true
        if (moveSelector) {
            positionFrameSelector(position, animate = true)
        }
        updateNavigationState()
        showPreviewBitmap(frames[position].preview, owned = false)
        if (loadHighQuality) {
            loadHighQualityVideoFrame(position, frames[position].timeUs)
        }
    }

    /**
     * Dragging the selector picks frames live with cheap previews. Near either edge it scrolls the
     * timeline. On release it loads the sharp frame and snaps to the item under it.
     */
    private fun setupFrameSelector() {
        val binding = viewBind ?: return
        binding.viewFrameSelector.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    selectorDragging = true
                    selectorDragStartRawX = event.rawX
                    selectorDragStartX = view.x
                    // Keeps the parent from taking over the gesture while the selector is dragged.
                    // The flag is cleared on UP or CANCEL.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    markUserEdited()
                    // The selector may overhang the timeline by 2dp on each side. maxX is floored
                    // at minX so coerceIn still works if the timeline is narrower than the
                    // selector.
                    val minX = -dp(2).toFloat()
                    val maxX = (binding.layoutFrameTimeline.width - view.width + dp(2).toFloat())
                        .coerceAtLeast(minX)
                    view.x = (selectorDragStartX + event.rawX - selectorDragStartRawX).coerceIn(minX, maxX)
                    // Within 16dp of an edge, each move event scrolls the list 8dp, if it can
                    // scroll that way. The selector itself stays put.
                    val edgePadding = dp(16)
                    val scrollStep = dp(8)
                    when {
                        view.x <= minX + edgePadding && binding.recycleFrames.canScrollHorizontally(-1) -> {
                            binding.recycleFrames.scrollBy(-scrollStep, 0)
                        }
                        view.x >= maxX - edgePadding && binding.recycleFrames.canScrollHorizontally(1) -> {
                            binding.recycleFrames.scrollBy(scrollStep, 0)
                        }
                    }
                    selectFrameUnderSelector(loadHighQuality = false)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    selectorDragging = false
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    val selectedIndex = selectFrameUnderSelector(loadHighQuality = true)
                    if (selectedIndex != RecyclerView.NO_POSITION) {
                        positionFrameSelector(selectedIndex, animate = true)
                    }
                    // CANCEL also ends the drag and commits the frame under the selector, but only
                    // UP counts as a click.
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        view.performClick()
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Finds the adapter item under the centre of the selector, measured on the list's vertical
     * middle, and returns its position or NO_POSITION. If that item is already selected and a
     * sharp frame is wanted, it only reloads the sharp frame, unless an album image is showing.
     */
    private fun selectFrameUnderSelector(loadHighQuality: Boolean): Int {
        val binding = viewBind ?: return RecyclerView.NO_POSITION
        if (!binding.viewFrameSelector.isVisible || frames.isEmpty()) return RecyclerView.NO_POSITION
        val selectorCenterX = binding.viewFrameSelector.x + binding.viewFrameSelector.width / 2f
        val selectorCenterY = binding.recycleFrames.height / 2f
        val itemView = binding.recycleFrames.findChildViewUnder(selectorCenterX, selectorCenterY) ?: return RecyclerView.NO_POSITION
        val position = binding.recycleFrames.getChildAdapterPosition(itemView)
        if (position == RecyclerView.NO_POSITION) return position
        if (position != selectedFrameIndex) {
            selectFrame(position, moveSelector = false, loadHighQuality = loadHighQuality)
        } else if (loadHighQuality && !selectedFromAlbum) {
            loadHighQualityVideoFrame(position, frames[position].timeUs)
        }
        return position
    }

    /**
     * Lines the selector up with the item's left edge, offset 2dp to match the drag overhang. If
     * the item is not laid out, it scrolls the item into view and retries after the next layout
     * without animation. The sync flag stays set until then.
     */
    private fun positionFrameSelector(position: Int, animate: Boolean) {
        val binding = viewBind ?: return
        if (position !in frames.indices) return
        binding.viewFrameSelector.isVisible = true
        val itemView = binding.recycleFrames.layoutManager?.findViewByPosition(position)
        if (itemView == null) {
            syncingFrameSelector = true
            binding.recycleFrames.scrollToPosition(position)
            binding.recycleFrames.post {
                syncingFrameSelector = false
                positionFrameSelector(position, animate = false)
            }
            return
        }

        val minX = -dp(2).toFloat()
        val maxX = (binding.layoutFrameTimeline.width - binding.viewFrameSelector.width + dp(2).toFloat())
            .coerceAtLeast(minX)
        val targetX = (itemView.left - dp(2).toFloat()).coerceIn(minX, maxX)
        // Cancels any running slide first so an older animation cannot finish later and move the
        // selector back.
        binding.viewFrameSelector.animate().cancel()
        if (animate) {
            binding.viewFrameSelector.animate().x(targetX).setDuration(120).start()
        } else {
            binding.viewFrameSelector.x = targetX
        }
    }

    /**
     * With selectedFrameIndex at -1 (album image) both arrows are disabled. Each arrow swaps
     * between two icons according to its enabled state.
     */
    private fun updateNavigationState() {
        val binding = viewBind ?: return
        val canGoLeft = selectedFrameIndex > 0
        val canGoRight = selectedFrameIndex in frames.indices && selectedFrameIndex < frames.lastIndex
        binding.ivPrevious.isEnabled = canGoLeft
        binding.ivPrevious.setImageResource(
            if (canGoLeft) R.mipmap.ic_video_cover_backward else R.mipmap.ic_video_cover_backward_,
        )
        binding.ivNext.isEnabled = canGoRight
        binding.ivNext.setImageResource(
            if (canGoRight) R.mipmap.ic_video_cover_forward else R.mipmap.ic_video_cover_forward_,
        )
    }

    /**
     * The generation is taken on the UI thread before queueing. If the user selects another frame
     * or an album image before this finishes, the result fails the checks below and is recycled.
     */
    private fun loadHighQualityVideoFrame(position: Int, timeUs: Long) {
        val generation = ++previewGeneration
        mediaExecutor.execute {
            // A fresh retriever per request keeps this thread from sharing the timeline's
            // retriever. OPTION_CLOSEST decodes the exact requested time rather than the nearest
            // sync frame, with a long edge of 1600.
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                retriever.setRetrieverDataSource(videoPath)
                val sourceWidth = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull()
                    ?.coerceAtLeast(1) ?: 1
                val sourceHeight = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull()
                    ?.coerceAtLeast(1) ?: 1
                getScaledFrame(
                    retriever = retriever,
                    timeUs = timeUs,
                    option = MediaMetadataRetriever.OPTION_CLOSEST,
                    maxEdge = 1600,
                    sourceWidth = sourceWidth,
                    sourceHeight = sourceHeight,
                )
            } catch (error: Exception) {
                LogTools.getInstance().debug("VideoCoverActivity load selected frame: ${error.message}")
                null
            } finally {
                runCatching { retriever.release() }
            }
            runOnUiThread {
                if (
                    !destroyed &&
                    generation == previewGeneration &&
                    !selectedFromAlbum &&
                    selectedFrameIndex == position &&
                    bitmap != null
                ) {
                    // The sharp bitmap is marked as owned, so the next preview change or onDestroy
                    // recycles it.
                    showPreviewBitmap(bitmap, owned = true)
                } else {
                    bitmap?.let { recycleSafely(it) }
                }
            }
        }
    }

    /**
     * Permission is requested first; the picker opens only if it is granted. The chosen path is
     * then decoded off the UI thread.
     */
    private fun selectAlbumImage() {
        PermissionTool.photoAlbumPermission(activity, object : PermissionTool.PermissionBack {
            override fun onSure(type: Int) {
                PictureTool.pickImage(1, true, object : PictureTool.PictureBack {
                    override fun onSure(type: Int, url: String, size: String) {
                        loadAlbumImage(url)
                    }
                })
            }
        })
    }

    private fun loadAlbumImage(path: String) {
        if (destroyed) return
        // Taking a new generation here also invalidates any pending sharp-frame load, so it cannot
        // overwrite the album image.
        val generation = ++previewGeneration
        viewBind?.progressCover?.isVisible = true
        setSaveEnabled(false)
        mediaExecutor.execute {
            val bitmap = decodeSampledBitmap(path, 2048)
            runOnUiThread {
                if (destroyed || generation != previewGeneration) {
                    bitmap?.let { recycleSafely(it) }
                    return@runOnUiThread
                }
                viewBind?.progressCover?.isVisible = false
                if (bitmap == null) {
                    ToastTool.setCenterToast("图片读取失败")
                    // A failed decode leaves the old preview in place, so save is re-enabled only
                    // if there is one.
                    setSaveEnabled(previewBitmap != null)
                } else {
                    // Album mode: the timeline selection is cleared and the selector hidden, so
                    // timeline scrolls cannot replace the image until a frame is picked again.
                    selectedFrameIndex = RecyclerView.NO_POSITION
                    selectedFromAlbum = true
                    hasUserEdited = true
                    viewBind?.viewFrameSelector?.isVisible = false
                    updateNavigationState()
                    showPreviewBitmap(bitmap, owned = true)
                }
            }
        }
    }

    /**
     * Swaps in a new preview and recycles the previous one only if this activity owned it and it
     * is a different object. Frame previews owned by frames are never recycled here.
     */
    private fun showPreviewBitmap(bitmap: Bitmap, owned: Boolean) {
        val old = previewBitmap
        val shouldRecycleOld = previewBitmapOwned && old !== bitmap
        previewBitmap = bitmap
        previewBitmapOwned = owned
        viewBind?.let { binding ->
            binding.photoCover.setImageBitmap(bitmap)
            binding.ivPreviewBackground.setImageBitmap(bitmap)
            binding.progressCover.isVisible = false
            binding.tvGestureHint.isVisible = true
            setSaveEnabled(true)
            // Posted so the zoom resets after the view has applied the new bitmap. Each new image
            // starts at the minimum scale.
            binding.photoCover.post { runCatching { binding.photoCover.setScale(binding.photoCover.minimumScale, false) } }
        }
        if (shouldRecycleOld) old?.let { recycleSafely(it) }
    }

    private fun saveCover() {
        val binding = viewBind ?: return
        // Saving needs a preview and a laid-out crop box. Before both exist a toast is shown
        // instead.
        if (previewBitmap == null || binding.layoutCrop.width <= 0 || binding.layoutCrop.height <= 0) {
            ToastTool.setCenterToast("封面尚未准备完成")
            return
        }

        val outputWidth = if (portraitCover) PORTRAIT_OUTPUT_WIDTH else LANDSCAPE_OUTPUT_WIDTH
        val outputHeight = if (portraitCover) PORTRAIT_OUTPUT_HEIGHT else LANDSCAPE_OUTPUT_HEIGHT
        // Draws the cover view as it appears on screen, including the user's zoom and pan, into a
        // fixed-size bitmap. The canvas is scaled from view size to output size, and black fills
        // any area the image does not cover. Example: a 984×1312 view rendered to 900×1200 scales
        // by about 0.915 on both axes.
        val renderedCover = try {
            Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888).also { target ->
                Canvas(target).apply {
                    drawColor(Color.BLACK)
                    scale(
                        outputWidth.toFloat() / binding.photoCover.width.toFloat(),
                        outputHeight.toFloat() / binding.photoCover.height.toFloat(),
                    )
                    binding.photoCover.draw(this)
                }
            }
        } catch (error: Exception) {
            ToastTool.setCenterToast("封面生成失败")
            return
        }

        binding.progressCover.isVisible = true
        setSaveEnabled(false)
        // Compression runs on the media thread. The rendered bitmap is recycled there whether or
        // not the write succeeded.
        mediaExecutor.execute {
            val output = File(cacheDir, "video_covers/cover_${System.currentTimeMillis()}.jpg")
            // Any exception while writing counts as a failed save.
            val saved = runCatching {
                output.parentFile?.mkdirs()
                output.outputStream().use { renderedCover.compress(Bitmap.CompressFormat.JPEG, 92, it) }
            }.getOrDefault(false)
            recycleSafely(renderedCover)
            runOnUiThread {
                // If the activity is gone, the file is deleted and no upload is started.
                if (destroyed) {
                    output.delete()
                    return@runOnUiThread
                }
                if (!saved) {
                    binding.progressCover.isVisible = false
                    setSaveEnabled(true)
                    ToastTool.setCenterToast("封面保存失败")
                    return@runOnUiThread
                }
                // The upload callback holds the activity only weakly and rechecks that it is
                // alive, so a late callback does nothing after the screen closes.
                val activityRef = WeakReference(this)
                runCatching {
                    TXRequest.ensureInitialized(this)
                    TXRequest.upImageWithResult(
                        "3121",
                        output.absolutePath,
                        output.length().toString(),
                        object : TXRequest.TXImageBack {
                            override fun onSure(type: Int, progress: Int, url: String) {
                                // The local file is deleted as soon as the callback runs, whatever
                                // the outcome.
                                output.delete()
                                val activity = activityRef.get() ?: return
                                if (activity.destroyed || activity.isFinishing || activity.isDestroyed) return
                                activity.viewBind?.progressCover?.isVisible = false
                                // Only type 0 with a non-blank URL counts as success. That result
                                // is returned and the screen closes; any other outcome re-enables
                                // save for a retry.
                                if (type == 0) {
                                    if (url.isBlank()) {
                                        activity.setSaveEnabled(true)
                                        ToastTool.setCenterToast("封面上传失败")
                                        return
                                    }
                                    activity.setResult(
                                        RESULT_OK,
                                        Intent().putExtra(EXTRA_VIDEO_COVER_URL, url),
                                    )
                                    activity.finish()
                                } else {
                                    activity.setSaveEnabled(true)
                                    ToastTool.setCenterToast("封面上传失败")
                                }
                            }
                        },
                    )
                }.onFailure { error ->
                    output.delete()
                    binding.progressCover.isVisible = false
                    setSaveEnabled(true)
                    LogTools.getInstance().debug("VideoCoverActivity start cover upload: ${error.message}")
                    ToastTool.setCenterToast("封面上传失败")
                }
            }
        }
    }

    private fun setSaveEnabled(enabled: Boolean) {
        viewBind?.let { binding ->
            binding.tvSubmit.isEnabled = enabled
            binding.tvSubmit.alpha = if (enabled) 1f else 0.45f
        }
    }

    /**
     * Interactions before any preview exists do not count, so leaving early needs no confirmation.
     */
    private fun markUserEdited() {
        if (previewBitmap != null) {
            hasUserEdited = true
        }
    }

    /**
     * Leaves at once if nothing was edited. Otherwise a confirmation dialog closes the screen only
     * when it reports "0".
     */
    private fun requestExit() {
        if (!hasUserEdited) {
            finish()
            return
        }
        val dialogBean = DialogBean(1, "提示", "你的编辑效果将不保存", "确定", "取消", true)
        HintDialog.horizontalDialog(activity, dialogBean, object : HintDialog.HintBack {
            override fun onSure(str: String) {
                if (str == "0") finish()
            }
        })
    }

    /**
     * The album stays enabled so the user can still choose a cover from images when the video
     * cannot be read.
     */
    private fun showLoadFailure(message: String) {
        configureCropLayout()
        viewBind?.let { binding ->
            binding.progressCover.isVisible = false
            binding.layoutAlbum.isEnabled = true
            setSaveEnabled(false)
        }
        ToastTool.setCenterToast(message)
    }

    private fun MediaMetadataRetriever.setRetrieverDataSource(path: String) {
        when {
            path.startsWith("content://", ignoreCase = true) || path.startsWith("file://", ignoreCase = true) ->
                setDataSource(this@VideoCoverActivity, Uri.parse(path))
            path.startsWith("http://", ignoreCase = true) || path.startsWith("https://", ignoreCase = true) ->
                setDataSource(path, emptyMap())
            else -> setDataSource(path)
        }
    }

    /**
     * Scales the source size so its long edge equals maxEdge, keeping the aspect ratio, and asks
     * the retriever for a frame at that size. Example: 1920×1080 with maxEdge 720 gives scale
     * 0.375, so 720×405.
     */
    private fun getScaledFrame(
        retriever: MediaMetadataRetriever,
        timeUs: Long,
        option: Int,
        maxEdge: Int,
        sourceWidth: Int,
        sourceHeight: Int,
    ): Bitmap? {
        val sourceLongEdge = max(sourceWidth, sourceHeight).coerceAtLeast(1)
        val scale = maxEdge.toFloat() / sourceLongEdge.toFloat()
        val width = (sourceWidth * scale).roundToInt().coerceAtLeast(1)
        val height = (sourceHeight * scale).roundToInt().coerceAtLeast(1)
        return retriever.getScaledFrameAtTime(timeUs, option, width, height)
    }

    /**
     * Scales to maxEdge on the long edge. It always returns a bitmap distinct from source, so
     * thumbnail and preview can be recycled separately.
     */
    private fun createScaledCopy(source: Bitmap, maxEdge: Int): Bitmap {
        val scale = maxEdge.toFloat() / max(source.width, source.height).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(
            source,
            (source.width * scale).roundToInt().coerceAtLeast(1),
            (source.height * scale).roundToInt().coerceAtLeast(1),
            true,
        )
        // createScaledBitmap can return the source itself when no scaling is needed. A copy is
        // made in that case.
        if (scaled !== source) return scaled
        val copy = source.copy(source.config ?: Bitmap.Config.ARGB_8888, false)
        return copy ?: error("Unable to copy timeline thumbnail")
    }

    /**
     * On success the original is recycled and only the RGB_565 copy remains. If the copy fails or
     * throws, the original is returned untouched.
     */
    private fun toMemoryEfficientPreview(source: Bitmap): Bitmap {
        if (source.config == Bitmap.Config.RGB_565) return source
        return runCatching {
            source.copy(Bitmap.Config.RGB_565, false)?.also { converted ->
                if (converted !== source) recycleSafely(source)
            } ?: source
        }.getOrDefault(source)
    }

    /**
     * Returns null on any failure. The stream is opened three times: once to read bounds, once to
     * decode and once to read EXIF orientation.
     */
    private fun decodeSampledBitmap(path: String, maxEdge: Int): Bitmap? {
        return runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            openInputStream(path)?.use { input -> BitmapFactory.decodeStream(input, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching null

            // Doubles the sample size while halving again would still leave the long edge at or
            // above maxEdge. With maxEdge 2048, an 8192px side gives sample size 4 and a 2048px
            // result, and a 4000px side stays at 1. Any image at or above maxEdge thus ends with a
            // long edge from maxEdge to under twice maxEdge.
            var sampleSize = 1
            while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxEdge) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            val decoded = openInputStream(path)?.use { input ->
                BitmapFactory.decodeStream(input, null, options)
            } ?: return@runCatching null
            val orientation = openInputStream(path)?.use { input ->
                ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            } ?: ExifInterface.ORIENTATION_NORMAL
            applyExifOrientation(decoded, orientation)
        }.getOrNull()
    }

    /**
     * Turns the EXIF orientation into a matrix and redraws the pixels upright. Normal or unknown
     * orientations return the bitmap unchanged, and a new bitmap replaces and recycles the input.
     */
    private fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            else -> return bitmap
        }
        val transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (transformed !== bitmap) recycleSafely(bitmap)
        return transformed
    }

    private fun openInputStream(path: String) = when {
        path.startsWith("content://", ignoreCase = true) || path.startsWith("file://", ignoreCase = true) ->
            contentResolver.openInputStream(Uri.parse(path))
        else -> File(path).inputStream()
    }

    /**
     * Converts dp to whole pixels; at density 3, dp(16) is 48.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

    /**
     * The flag is set and the generation bumped first, so every callback still queued for the UI
     * thread sees it and discards its result. Both executors are then interrupted. The views let
     * go of their bitmaps before those bitmaps are recycled.
     */
    override fun onDestroy() {
        destroyed = true
        previewGeneration++
        timelineExecutor.shutdownNow()
        mediaExecutor.shutdownNow()
        viewBind?.let { binding ->
            binding.photoCover.setImageDrawable(null)
            binding.ivPreviewBackground.setImageDrawable(null)
        }
        if (previewBitmapOwned) previewBitmap?.let { recycleSafely(it) }
        previewBitmap = null
        previewBitmapOwned = false
        recycleAll(frames)
        frames.clear()
        super.onDestroy()
    }

    /**
     * Guards against recycling twice, since a bitmap can be reached from more than one place.
     */
    private fun recycleSafely(bitmap: Bitmap) {
        if (!bitmap.isRecycled) bitmap.recycle()
    }

    /**
     * The identity check avoids recycling the same object twice if a frame's thumbnail and preview
     * are one bitmap.
     */
    private fun recycleAll(coverFrames: Iterable<CoverFrame>) {
        coverFrames.forEach { frame ->
            recycleSafely(frame.thumbnail)
            if (frame.preview !== frame.thumbnail) {
                recycleSafely(frame.preview)
            }
        }
    }

    /**
     * The activity handles the system bars itself in init, so the base class defaults are turned
     * off.
     */
    override fun shouldApplyDefaultSystemBars(): Boolean = false

    private class FrameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_frame)
    }

    /**
     * Reads frames directly, so every change to frames must be followed by the matching notify
     * call on the UI thread.
     */
    private inner class FrameAdapter : RecyclerView.Adapter<FrameViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_cover_frame, parent, false)
            return FrameViewHolder(view)
        }

        override fun getItemCount(): Int = frames.size

        override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
            holder.image.setImageBitmap(frames[position].thumbnail)
            // The position is read when the item is clicked, not when it was bound, so a recycled
            // view selects the item it shows now.
            holder.itemView.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    markUserEdited()
                    selectFrame(adapterPosition, moveSelector = true, loadHighQuality = true)
                }
            }
        }
    }
}
