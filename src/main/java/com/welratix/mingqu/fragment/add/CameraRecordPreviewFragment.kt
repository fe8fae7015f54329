/*
 * Builds an editable preview of recorded clips: clip speeds, music, voice-over, stickers,
 * transitions, frame ratio and rotation are held in fields, buildTimeline turns them into one
 * timeline, and bindPreview rebuilds and replays it at the same playhead after each edit. Edits
 * that belong in a draft are written into postConfig by buildPostConfig and read back by
 * restoreCaption and restoreStickersAndAdjust. Next compiles the preview and then a draft base
 * before opening the publish page, and saving a draft reuses that base when it exists. The
 * compiling and compileCancelRequested flags gate every compile callback, so back during a compile
 * cancels it.
 */
package com.welratix.mingqu.fragment.add

import android.graphics.Color
import android.graphics.PointF
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.add.CameraRecordPreviewActivity
import com.welratix.mingqu.activity.add.SendVideoActivity
import com.welratix.mingqu.adapter.video.CameraRecordMusic
import com.welratix.mingqu.adapter.video.CameraRecordMusicAdapter
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.DialogCameraRecordDeleteMusicBinding
import com.welratix.mingqu.databinding.DialogCameraRecordMusicVolumeBinding
import com.welratix.mingqu.databinding.FragmentCameraRecordPreviewBinding
import com.welratix.mingqu.databinding.PopupCameraRecordBackBinding
import com.welratix.mingqu.dialog.video.CameraRecordDialog
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.draft.WorksDraftSaver
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.video.MeisheStickerMaterialManager
import com.welratix.mingqu.tool.video.MeisheTransitionMaterialManager
import com.welratix.mingqu.view.CaptionDurationRangeView
import com.welratix.mingqu.view.PreviewStickerDrawRectView
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsTimelineAnimatedSticker
import com.meicam.sdk.NvsVideoResolution
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.cos
import kotlin.math.sin

/**
 * 录制预览与编辑：按片段与配乐建时间线预览，可改片段速度、配音、字幕、贴纸、画面比例与旋转、转场与配乐；下一步合成后进入发布页，返回可存草稿。
 */
class CameraRecordPreviewFragment : BaseFragment<FragmentCameraRecordPreviewBinding>() {

    /**
     * One segment in play order. buildTimeline passes speed to changeSpeed, so 2f plays the
     * segment in half its source length. The clip-edit panel snapshots and duplicates clips with
     * copy().
     */
    data class PreviewEditableClip(val path: String, var speed: Float = 1f)

    /**
     * A voice-over recording placed at inPointUs. durationUs is measured by wall clock while
     * recording and is not read from the file.
     */
    data class PreviewDubbingClip(val inPointUs: Long, val path: String = "", val durationUs: Long = 0L)

    /** A sticker on the video: its package, its time on the timeline and its place (offset from the centre, in px). */
    class PreviewSticker(val uuid: String, val packageId: String, val inPointUs: Long, val durationUs: Long) {
        /**
         * y is added directly to the view centre when the handle frame is drawn, but placeSticker
         * passes it negated to the timeline sticker.
         */
        var x = 0f
        var y = 0f
        /**
         * scale multiplies the STICKER_SIZE_DP frame, and a restored value of zero or less falls
         * back to 1. rotation is in degrees and accumulates from gestures.
         */
        var scale = 1f
        var rotation = 0f
        var flipped = false
        /**
         * Set only by rebuildBeautyTimelinePreview, so it points at the preview's sticker.
         * Gestures use it to update the sticker in place without a rebuild. Timelines built for
         * compiling do not replace it.
         */
        var placed: NvsTimelineAnimatedSticker? = null
    }

    /**
     * Each panel flag is set by its show function and read by onBack to close the open panel
     * first. The clip-edit, dubbing and transition flags also keep positionTicker running.
     */
    var previewClipEditPanelShowing = false
    var previewClipEditDragging = false
    var previewDubbingPanelShowing = false
    /**
     * True only between a successful recorder start and stopPreviewDubbingRecording. Stop calls
     * made while it is false do nothing.
     */
    var previewDubbingRecording = false
    var previewTransitionPanelShowing = false
    var previewStickerPanelShowing = false
    var previewAdjustPanelShowing = false
    /**
     * Every sticker in this list is added to each built timeline in list order. Field edits reach
     * the preview through placed, but adding or deleting a sticker needs a rebuild.
     */
    val stickers = ArrayList<PreviewSticker>()
    var selectedSticker: PreviewSticker? = null
    /** The frame ratio ("original", "free" or "w_h") and the rotation in degrees that the adjust tool applies. */
    var adjustRatio = "original"
    /**
     * Degrees of the Transform 2D rotation applied to every clip, and 0 adds no effect. The rotate
     * button takes the remainder by 360, while the fine bar can give values such as -45.
     */
    var adjustRotation = 0f
    /** Index of the clip a transition follows -> the transition material's uuid and installed package. */
    val transitions = HashMap<Int, Pair<String, String>>()
    /**
     * Set when the user pauses. While it is true, resumeBeautyTimelinePreview leaves the preview
     * stopped after rebuilds and after onResume.
     */
    var previewPausedByUser = false
    /**
     * True while a draft's video is being fetched. publish and saveDraft return at once while it
     * is set.
     */
    var draftVideoLoading = false
    var compiling = false
    /**
     * Set by cancelCompile. Callbacks posted after a cancel check it and return, so a late
     * progress, finish or failure cannot change the reset UI.
     */
    var compileCancelRequested = false
    var previewClipEditPositionGeneration = 0
    /**
     * The segment files as passed in. Clip edits do not change it, and the draft saver receives it
     * as the segment paths.
     */
    var mediaPaths = ArrayList<String>()
    val editableClips = mutableListOf<PreviewEditableClip>()
    /**
     * Beauty settings as a JSON string. They come from the capture arguments when inherited,
     * otherwise from BeautifyTool.beautyConfigData, and the beauty panel replaces them.
     * buildPostConfig stores the string under beauty.
     */
    var previewBeautyConfigSnapshot = ""
    var selectedMusic: CameraRecordMusic? = null
    /**
     * File the music track is read from, and blank means no music track. selectPreviewMusic sets
     * it directly for local music.
     */
    var musicPath = ""
    /**
     * The compile in progress: cancelCompile removes this timeline and deletes this output file.
     * An empty path means there is nothing to delete.
     */
    var activeCompileTimeline: NvsTimeline? = null
    var activeCompileOutputPath = ""

    /**
     * Fetched from the singleton on each use, so every method here, and every callback set on it,
     * works on the same engine.
     */
    private val engine: NvsStreamingContext get() = NvsStreamingContext.getInstance()
    private val args get() = requireArguments()
    private var previewTimeline: NvsTimeline? = null
    /**
     * Length of the edited video. It starts from the arguments or the draft and is replaced by
     * each rebuilt timeline's duration when that is positive. Indicators, captions, stickers and
     * music trims use it as the total.
     */
    private var durationUs = 0L
    /**
     * Music trim in microseconds. An out point that is not after the in point makes buildTimeline
     * use the whole file length instead.
     */
    private var musicTrimInUs = 0L
    private var musicTrimOutUs = 0L
    /**
     * The draft's pre_config, handed to the draft saver unchanged.
     */
    private var draftPreConfig = JSONObject()
    /**
     * The draft's post_config. buildPostConfig starts from it, and volume settings are written
     * straight into it.
     */
    private var postConfig = JSONObject()
    /**
     * Draft base video compiled during publish. saveDraft reuses it while the file exists and is
     * non-empty.
     */
    private var publishDraftVideoPath = ""
    private val caption = CameraRecordDialog.CaptionEditorState()
    private val dubbingClips = ArrayList<PreviewDubbingClip>()
    /**
     * Recordings made since the dubbing panel last opened. Cancelling the panel deletes exactly
     * these.
     */
    private val dubbingSessionPaths = HashSet<String>()
    private var dubbingRecorder: MediaRecorder? = null
    private var dubbingPath = ""
    /**
     * Timeline position when recording began, used as the voice-over's in point.
     */
    private var dubbingStartUs = 0L
    /**
     * elapsedRealtime at start. The difference at stop gives the clip length.
     */
    private var dubbingStartMs = 0L
    /**
     * Index of the clip under the playhead, refreshed by updatePreviewClipEditPosition. The speed,
     * copy and delete buttons act on this clip.
     */
    private var currentClipIndex = 0
    /**
     * Source length of each clip path, cached so clipIndexAt reads file metadata once per path.
     * Copied clips share an entry because they share a path.
     */
    private val clipLengthsUs = HashMap<String, Long>()
    /**
     * Whether the music list shows imported local music instead of the recommended list.
     */
    private var showingLocalMusic = false
    /**
     * Default beauty categories, filled when the beauty panel loads them. Reset reads from them.
     */
    private var beautyDefaults = JSONObject()
    /**
     * Last recommended-music reply. It is shown at once when the music dialog reopens, before a
     * new request returns.
     */
    private var musicCache: JSONObject? = null
    private val recommendedMusic = ArrayList<CameraRecordMusic>()
    private val localMusic = ArrayList<CameraRecordMusic>()
    private val musicAdapter by lazy {
        CameraRecordMusicAdapter(SelectPreviewMusicAction(this), SelectorShowPreviewMusicTrimAction(this), DeletePreviewLocalMusicAction(this))
    }
    private var searchMusic = emptyList<CameraRecordMusic>()
    /**
     * The search dialog keeps its own adapter and list. renderMusic refreshes it together with the
     * main list.
     */
    private val searchAdapter by lazy {
        val select = SelectPreviewMusicAction(this)
        val deselect = SearchDeselectPreviewMusicAction(this)
        // A tap on the selected (playing) row of the search list takes the music off again.
        CameraRecordMusicAdapter({ if (it.id == selectedMusic?.id) deselect() else select(it) }, SearchShowPreviewMusicTrimAction(this))
    }
    /**
     * Overlay that draws the selected sticker's frame and reports gestures. It is created in
     * onViewCreated, before any sticker can be selected.
     */
    private lateinit var stickerRect: PreviewStickerDrawRectView
    private val transitionOptions = ArrayList<MeisheTransitionMaterialManager.Material>()
    /**
     * Registered while the fragment is constructed, as the result API requires. A cancelled pick
     * returns null and is ignored.
     */
    private val importMusicLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { importMusic(it) }
    }
    /** Follows the playhead while an edit panel is open. */
    private val positionTicker = object : Runnable {
        override fun run() {
            // Ends the chain when none of the three timeline panels is open. showPanel posts it
            // again whenever a panel is shown.
            if (!previewClipEditPanelShowing && !previewDubbingPanelShowing && !previewTransitionPanelShowing) return
            val timeline = previewTimeline ?: return
            val b = viewBind ?: return
            val position = engine.getTimelineCurrentPosition(timeline)
            if (previewClipEditPanelShowing) updatePreviewClipEditPosition(position)
            if (previewDubbingPanelShowing) updatePreviewDubbingPosition(position)
            if (previewTransitionPanelShowing) updatePreviewTransitionPosition(position)
            // Polls the playhead every 100 ms while a panel stays open.
            b.root.postDelayed(this, 100L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = viewBind ?: return
        // Missing arguments give an empty clip list and speed 1 for each path. A speed array
        // shorter than the paths also gives 1 for the remaining clips.
        val paths = args.getStringArrayList(ARG_PATHS) ?: arrayListOf()
        val speeds = args.getFloatArray(ARG_SPEEDS) ?: FloatArray(paths.size) { 1f }
        mediaPaths = paths
        paths.forEachIndexed { i, path -> editableClips.add(PreviewEditableClip(path, speeds.getOrElse(i) { 1f })) }
        durationUs = args.getLong(ARG_DURATION_US)
        musicPath = args.getString(ARG_MUSIC_PATH).orEmpty()
        musicTrimInUs = args.getLong(ARG_MUSIC_TRIM_IN_US)
        musicTrimOutUs = args.getLong(ARG_MUSIC_TRIM_OUT_US)
        draftPreConfig = jsonOf(args.getString(ARG_DRAFT_PRE_CONFIG).orEmpty())
        postConfig = jsonOf(args.getString(ARG_INITIAL_POST_CONFIG).orEmpty())
        // Draft music JSON is used first. Otherwise a non-blank music path becomes a local entry
        // built from the path, the passed title and the file's measured length.
        selectedMusic = musicOf(jsonOf(args.getString(ARG_DRAFT_MUSIC).orEmpty())) ?: musicPath.takeIf { it.isNotBlank() }?.let {
            CameraRecordMusic(it, args.getString(ARG_MUSIC_TITLE).orEmpty(), "", it, readAudioDurationUs(it), true)
        }
        // Capture beauty is kept only when asked to inherit it. Otherwise the snapshot stays blank
        // and is filled below for new recordings.
        if (args.getBoolean(ARG_INHERIT_CAPTURE_BEAUTY)) previewBeautyConfigSnapshot = args.getString(ARG_BEAUTY_CONFIG).orEmpty()
        // Restored before the preview is built, so the first timeline already carries the caption,
        // stickers, adjust and transitions from the initial post config.
        restoreCaption()
        restoreStickersAndAdjust()
        b.ivBack.setOnClickListener { onBack() }
        // Tied to the view lifecycle, so the callback goes away with the view. System back takes
        // the same path as the back icon.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBack()
        })
        // Retake leaves with the discard result and saves nothing.
        b.tvRetake.setOnClickListener { host()?.finishForRecordAction(CameraRecordPreviewActivity.RESULT_RECORD_DISCARD) }
        b.tvNext.setOnClickListener { publish() }
        b.ivPreviewPlay.setOnClickListener { togglePlayback() }
        b.layoutPreviewContainer.setOnClickListener { togglePlayback() }
        b.linearMusicInfo.setOnClickListener { showMusicDialog() }
        val deselectMusic = SelectorDeselectPreviewMusicAction(this)
        b.ivCloseMusic.setOnClickListener { deselectMusic() }
        b.layoutPreviewVolume.setOnClickListener { showVolumeDialog() }
        b.layoutPreviewBeauty.setOnClickListener { showBeautyPanel(true) }
        b.layoutPreviewCaption.setOnClickListener { showCaptionEditor() }
        b.layoutPreviewDubbing.setOnClickListener { showDubbingPanel(true) }
        b.layoutPreviewTransition.setOnClickListener { showTransitionPanel(true) }
        b.layoutPreviewSticker.setOnClickListener { showStickerPanel(true) }
        b.layoutPreviewAdjust.setOnClickListener { showAdjustPanel(true) }
        // The frame overlay fills the selection layer, and clear starts it with no frame.
        stickerRect = PreviewStickerDrawRectView(requireContext()).also { it.listener = StickerRectListener() }
        b.layoutPreviewStickerSelected.addView(stickerRect, FrameLayout.LayoutParams(-1, -1))
        stickerRect.clear()
        bindAdjustPanel()
        bindClipEditPanel()
        bindDubbingPanel()
        bindTransitionOptions()
        b.layoutPreviewTransitionPanel.ivPreviewTransitionCancel.setOnClickListener { showTransitionPanel(false) }
        b.layoutPreviewTransitionPanel.ivPreviewTransitionConfirm.setOnClickListener { showTransitionPanel(false) }
        b.layoutPreviewTransitionPanel.ivPreviewTransitionVideoPlay.setOnClickListener { togglePlayback() }
        renderMusic()
        val draftId = args.getLong(ARG_DRAFT_ID)
        // A draft loads its config and video first. Only a new recording builds the preview at
        // once, taking the current beauty config if none was inherited.
        if (draftId > 0L) requestDraft(draftId) else {
            bindPreview()
            if (previewBeautyConfigSnapshot.isBlank()) requestPreviewBeautyConfig()
        }
    }

    override fun onPause() {
        // Stopping with keep set to false discards a recording cut off by the pause. The engine is
        // stopped only when a timeline exists.
        stopPreviewDubbingRecording(false)
        previewTimeline?.let { engine.stop() }
        updatePlaybackIcon(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts unless the user paused or a compile is running.
        if (previewTimeline != null) resumeBeautyTimelinePreview()
    }

    override fun onDestroyView() {
        // The playback callback holds this fragment and its binding, so it is cleared before the
        // timeline is removed.
        engine.setPlaybackCallback(null)
        previewTimeline?.let { engine.removeTimeline(it) }
        previewTimeline = null
        super.onDestroyView()
    }

    private fun host() = activity as? CameraRecordPreviewActivity

    private fun requestDraft(draftId: Long) {
        // Blocks publish and save until the draft video is ready.
        draftVideoLoading = true
        // On failure, or when the view is already gone, the loading flag clears. Only a failed
        // request shows a toast.
        VideoRequest(request) { json, success ->
            if (!success || viewBind == null) {
                draftVideoLoading = false
                if (!success) ToastTool.setCenterToast("草稿加载失败")
                return@VideoRequest
            }
            val data = JsonTools.getData(json, "data")
            val config = JsonTools.getData(data, "config")
            // Config from the draft replaces any argument config. The caption, stickers, adjust
            // and transitions are then restored from it.
            draftPreConfig = JsonTools.getData(config, "pre_config")
            postConfig = JsonTools.getData(config, "post_config")
            restoreCaption()
            restoreStickersAndAdjust()
            // The draft stores milliseconds, so "12500" becomes 12_500_000 µs. An unparseable
            // value gives 0.
            durationUs = (JsonTools.getDataStr(data, "duration_ms").toLongOrNull() ?: 0L) * 1000L
            val music = JsonTools.getData(data, "music")
            selectedMusic = musicOf(music)
            musicTrimInUs = (JsonTools.getDataStr(music, "trim_in_ms").toLongOrNull() ?: 0L) * 1000L
            musicTrimOutUs = (JsonTools.getDataStr(music, "trim_out_ms").toLongOrNull() ?: 0L) * 1000L
            renderMusic()
            // Prefers media.video_url and falls back to a top-level video_url when that is blank.
            val url = JsonTools.getDataStr(JsonTools.getData(data, "media"), "video_url").ifBlank { JsonTools.getDataStr(data, "video_url") }
            // The video is cached per draft id under the cache directory, in a coroutine scoped to
            // the view.
            val target = File(requireContext().cacheDir, "draft_video/draft_$draftId.mp4")
            viewLifecycleOwner.lifecycleScope.launch { cachePreviewDraftVideo(url, target) }
        }.requestData(39, hashMapOf("draft_id" to draftId))
    }

    /**
     * Every edit ends here. The timeline is rebuilt from the current fields, playback resumes if
     * allowed, and the play icon is synced with the engine state.
     */
    fun bindPreview() {
        rebuildBeautyTimelinePreview()
        resumeBeautyTimelinePreview()
        updatePlaybackIcon(isPreviewPlaying())
    }

    fun requestPreviewBeautyConfig() {
        // Snapshot of the current beauty config, for a new recording that does not inherit capture
        // beauty.
        previewBeautyConfigSnapshot = BeautifyTool.beautyConfigData.toJSONString()
    }

    /**
     * Builds a fresh timeline from the fields. onSticker lets the preview keep each created
     * sticker; compile builds pass nothing.
     */
    private fun buildTimeline(onSticker: (PreviewSticker, NvsTimelineAnimatedSticker) -> Unit = { _, _ -> }): NvsTimeline {
        // A ratio key like "16_9" parses to two numbers. "original" and "free" parse to none and
        // keep the frame at 720x1280.
        val ratio = adjustRatio.split("_").mapNotNull { it.toIntOrNull() }
        val video = NvsVideoResolution().apply {
            imageWidth = 720
            // Width is fixed at 720, and height follows the ratio, rounded down to an even number.
            // "16_9" gives 720*9/16 = 405, then 404; "4_3" gives 540; "9_16" gives 1280.
            imageHeight = if (ratio.size == 2) 720 * ratio[1] / ratio[0] / 2 * 2 else 1280
            imagePAR = NvsRational(1, 1)
        }
        val audio = NvsAudioResolution().apply {
            sampleRate = 44100
            channelCount = 2
        }
        val timeline = engine.createTimeline(video, NvsRational(30, 1), audio)
        val track = timeline.appendVideoTrack()
        editableClips.forEach {
            track.appendClip(it.path).apply {
                changeSpeed(it.speed.toDouble())
                // Rotation is added to each clip as a 2D transform effect, and only when it is
                // non-zero.
                if (adjustRotation != 0f) appendBuiltinFx("Transform 2D").setFloatVal("Rotation", adjustRotation.toDouble())
            }
        }
        // A key is the index of the clip the transition follows. A key at or past the last clip
        // has no following clip, so it is skipped here but stays in the map.
        transitions.forEach { (index, transition) -> if (index < editableClips.size - 1) track.setPackagedTransition(index, transition.second) }
        // Volumes are stored as 0-100 with 50 as the default, so gain is volume/50: 50 gives 1.0,
        // 100 gives 2.0 and 0 mutes.
        val gain = { key: String -> volumeOf(key) / 50f }
        track.setVolumeGain(gain("original"), gain("original"))
        if (musicPath.isNotBlank()) {
            // An out point not after the in point means the whole file. For example, in 0 and out
            // 0 on a 30 s file plays 0 to 30 s.
            val out = musicTrimOutUs.takeIf { it > musicTrimInUs } ?: readAudioDurationUs(musicPath)
            timeline.appendAudioTrack().apply { appendClip(musicPath, musicTrimInUs, out) }.setVolumeGain(gain("music"), gain("music"))
        }
        if (dubbingClips.isNotEmpty()) {
            val dub = timeline.appendAudioTrack()
            // Each recording sits at its in point and is trimmed from 0 to its measured length.
            dubbingClips.forEach { dub.addClip(it.path, it.inPointUs, 0L, it.durationUs) }
            dub.setVolumeGain(gain("dubbing"), gain("dubbing"))
        }
        // Each sticker gets its stored translation, scale, rotation and flip as soon as it is
        // added.
        stickers.forEach { onSticker(it, timeline.addAnimatedSticker(it.inPointUs, it.durationUs, it.packageId).also { placed -> placeSticker(it, placed) }) }
        return timeline
    }

    fun rebuildBeautyTimelinePreview() {
        val b = viewBind ?: return
        // Keeps the playhead across the rebuild. The first build starts at 0.
        val position = previewTimeline?.let { engine.getTimelineCurrentPosition(it) } ?: 0L
        previewTimeline?.let { engine.removeTimeline(it) }
        val timeline = buildTimeline { sticker, placed -> sticker.placed = placed }
        // Speed changes and clip copies change the length, so durationUs follows the built
        // timeline.
        if (timeline.duration > 0L) durationUs = timeline.duration
        engine.connectTimelineWithLiveWindow(timeline, b.beautyPreview)
        // The old position is clamped to the new length, for example after a clip is sped up.
        engine.seekTimeline(timeline, position.coerceAtMost(timeline.duration), 1, 0)
        // The callback is replaced on every rebuild so that it refers to the current timeline and
        // binding.
        engine.setPlaybackCallback(BeautyTimelinePlaybackCallback(timeline, this, engine, b))
        previewTimeline = timeline
    }

    fun resumeBeautyTimelinePreview() {
        val timeline = previewTimeline ?: return
        if (previewPausedByUser || compiling) return
        // Playback starts from wherever the playhead is.
        engine.playbackTimeline(timeline, engine.getTimelineCurrentPosition(timeline), -1L, 1, true, 0)
        updatePlaybackIcon(true)
    }

    /**
     * Reports playing whenever the engine is in its playback state, whichever timeline it shows.
     */
    fun isPreviewPlaying() = engine.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK

    fun updatePlaybackIcon(playing: Boolean) {
        // The play icon is visible only while playback is stopped.
        viewBind?.ivPreviewPlay?.visibility = if (playing) View.GONE else View.VISIBLE
    }

    private fun togglePlayback() {
        if (isPreviewPlaying()) {
            previewPausedByUser = true
            // Pausing seeks to the current position and sets previewPausedByUser, so rebuilds and
            // onResume keep the preview stopped.
            previewTimeline?.let { engine.seekTimeline(it, engine.getTimelineCurrentPosition(it), 1, 0) }
            updatePlaybackIcon(false)
        } else {
            previewPausedByUser = false
            resumeBeautyTimelinePreview()
        }
    }

    private fun onBack() {
        // During a compile, back cancels the compile and stays on the page.
        if (compiling) {
            cancelCompile()
            return
        }
        // Open panels close in this order before any leave prompt. The adjust panel also restores
        // the ratio and rotation it opened with.
        if (previewDubbingPanelShowing) return showDubbingPanel(false)
        if (previewClipEditPanelShowing) return showClipEditPanel(false)
        if (previewTransitionPanelShowing) return showTransitionPanel(false)
        if (previewStickerPanelShowing) return showStickerPanel(false)
        if (previewAdjustPanelShowing) return cancelAdjust()
        val popup = PopupCameraRecordBackBinding.inflate(layoutInflater)
        // Leaving offers two choices: finish without saving, or save a draft.
        CameraRecordDialog.choose(requireActivity(), popup.root,
            popup.layoutRecordBackWithoutSave to { requireActivity().finish() },
            popup.layoutRecordSaveDraft to { saveDraft() })
    }

    private fun startCompile(label: String) {
        compiling = true
        compileCancelRequested = false
        // Moves the preview to the start. resumeBeautyTimelinePreview does nothing while compiling
        // is true.
        previewTimeline?.let { engine.seekTimeline(it, 0L, 1, 0) }
        viewBind?.let {
            it.tvNext.text = label
            // The touch blocker stops edits while a compile runs.
            it.viewProcessingTouchBlocker.visibility = View.VISIBLE
        }
    }

    private fun endCompile() {
        compiling = false
        viewBind?.let {
            it.tvNext.text = "下一步"
            it.viewProcessingTouchBlocker.visibility = View.GONE
        }
    }

    private fun cancelCompile() {
        // The cancel flag is set first, so engine callbacks that arrive later return early. Then
        // the compile timeline is removed and the partial output deleted.
        compileCancelRequested = true
        activeCompileTimeline?.let { engine.removeTimeline(it) }
        activeCompileTimeline = null
        File(activeCompileOutputPath).takeIf { activeCompileOutputPath.isNotEmpty() }?.delete()
        activeCompileOutputPath = ""
        endCompile()
        // Rebuilds the preview, because during a publish the cancelled timeline is the preview
        // timeline itself, then resumes playback.
        rebuildBeautyTimelinePreview()
        resumeBeautyTimelinePreview()
    }

    /**
     * Outputs share one cache folder and get time-stamped names, so repeated compiles write new
     * files.
     */
    private fun outputFile(name: String) =
        File(File(requireContext().cacheDir, "camera_record_output").apply { mkdirs() }, "${name}_${System.currentTimeMillis()}.mp4")

    /** Compiles the edited video for publishing, then the editable draft base; both end on the publish page. */
    private fun publish() {
        // Ignored while a compile or a draft download runs, and needs a built preview timeline.
        if (compiling || draftVideoLoading) return
        val timeline = previewTimeline ?: return
        val publishPath = outputFile("publish").absolutePath
        startCompile("处理中 0%")
        engine.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                // The publish compile fills 0-50% of the label, so progress 60 shows 30%. The
                // update is posted to the view before it touches the label.
                viewBind?.root?.post { if (!compileCancelRequested) viewBind?.tvNext?.text = "处理中 ${progress.coerceIn(0, 100) / 2}%" }
            }

            override fun onCompileFinished(timeline: NvsTimeline?) {
                viewBind?.root?.post {
                    // Drops the finish if the compile was cancelled or has already ended.
                    if (!compiling || compileCancelRequested) return@post
                    // A second, freshly built timeline is compiled as the draft base, so a draft
                    // saved later has its own video.
                    val base = buildTimeline()
                    val draftPath = outputFile("draft_base").absolutePath
                    activeCompileTimeline = base
                    activeCompileOutputPath = draftPath
                    engine.setCompileCallback(CompileEditableDraftBaseCallback(this@CameraRecordPreviewFragment, engine, base, publishPath, draftPath))
                    // If the base compile cannot start, publishing continues with only the
                    // published video.
                    if (!engine.compileTimeline(base, 0L, base.duration, draftPath, 2, 2, 0)) openPublishPage(publishPath)
                }
            }

            override fun onCompileFailed(timeline: NvsTimeline?) {
                viewBind?.root?.post {
                    // After a cancel, failures from the removed timeline are ignored.
                    if (compileCancelRequested) return@post
                    endCompile()
                    ToastTool.setCenterToast("视频处理失败")
                }
            }
        })
        // The first compile uses the preview timeline itself.
        activeCompileTimeline = timeline
        activeCompileOutputPath = publishPath
        // A compile that cannot start ends the busy state at once.
        if (!engine.compileTimeline(timeline, 0L, timeline.duration, publishPath, 2, 2, 0)) {
            endCompile()
            ToastTool.setCenterToast("视频处理失败")
        }
    }

    fun openPublishPage(videoPath: String, draftVideoPath: String = "") {
        endCompile()
        // Kept for saveDraft to reuse. An empty path makes saveDraft compile its own base.
        publishDraftVideoPath = draftVideoPath
        SendVideoActivity.onNewIntent(requireActivity(), videoPath)
    }

    /**
     * Starts from postConfig, so keys not written here, such as volume, carry over, while the
     * edit-state keys below are overwritten.
     */
    private fun buildPostConfig(): JSONObject = JSONObject(postConfig).apply {
        put("clip_speeds", JSONArray(editableClips.map { it.speed }))
        // Only the in point and duration of each voice-over are written.
        put("dubbing", JSONArray(dubbingClips.map { JSONObject(mapOf("in_point_us" to it.inPointUs, "duration_us" to it.durationUs)) }))
        // A blank caption removes any earlier caption entry.
        if (caption.text.isNotBlank()) put("caption", JSONObject(mapOf(
            "text" to caption.text, "in_point_us" to caption.inPointUs, "out_point_us" to caption.outPointUs, "style_uuid" to caption.styleUuid
        ))) else remove("caption")
        put("beauty", previewBeautyConfigSnapshot)
        put("stickers", JSONArray(stickers.map {
            JSONObject(mapOf("uuid" to it.uuid, "package_id" to it.packageId, "in_point_us" to it.inPointUs, "duration_us" to it.durationUs,
                "x" to it.x, "y" to it.y, "scale" to it.scale, "rotation" to it.rotation, "flip" to it.flipped))
        }))
        put("adjust", JSONObject(mapOf("ratio" to adjustRatio, "rotation" to adjustRotation)))
        put("transitions", JSONArray(transitions.map { (index, t) -> JSONObject(mapOf("clip_index" to index, "uuid" to t.first, "package_id" to t.second)) }))
    }

    private fun restoreStickersAndAdjust() {
        stickers.clear()
        // Entries that are not objects are skipped. Missing strings become empty and missing
        // numbers 0.
        JsonTools.getList(postConfig, "stickers").filterIsInstance<JSONObject>().mapTo(stickers) {
            PreviewSticker(it.getString("uuid").orEmpty(), it.getString("package_id").orEmpty(), it.getLongValue("in_point_us"), it.getLongValue("duration_us")).apply {
                x = it.getFloatValue("x")
                y = it.getFloatValue("y")
                scale = it.getFloatValue("scale").takeIf { value -> value > 0f } ?: 1f
                rotation = it.getFloatValue("rotation")
                flipped = it.getBooleanValue("flip")
            }
        }
        val adjust = JsonTools.getData(postConfig, "adjust")
        // Missing adjust data gives the original ratio with no rotation.
        adjustRatio = JsonTools.getDataStr(adjust, "ratio").ifBlank { "original" }
        adjustRotation = JsonTools.getDataStr(adjust, "rotation").toFloatOrNull() ?: 0f
        transitions.clear()
        // A later entry with the same clip index replaces an earlier one.
        JsonTools.getList(postConfig, "transitions").filterIsInstance<JSONObject>().forEach {
            transitions[it.getIntValue("clip_index")] = it.getString("uuid").orEmpty() to it.getString("package_id").orEmpty()
        }
    }

    private fun restoreCaption() {
        val saved = JsonTools.getData(postConfig, "caption")
        // A missing caption leaves empty text with both points at 0. showCaptionEditor later
        // stretches a 0-0 range to the whole video.
        caption.text = JsonTools.getDataStr(saved, "text")
        caption.inPointUs = JsonTools.getDataStr(saved, "in_point_us").toLongOrNull() ?: 0L
        caption.outPointUs = JsonTools.getDataStr(saved, "out_point_us").toLongOrNull() ?: 0L
        caption.styleUuid = JsonTools.getDataStr(saved, "style_uuid")
    }

    /** Saves the edit as a draft: reuses the draft base compiled for publishing when there is one. */
    private fun saveDraft() {
        // Same guard as publish.
        if (compiling || draftVideoLoading) return
        val config = buildPostConfig()
        val base = File(publishDraftVideoPath)
        // The base left by publish skips the compile, so the label starts at 60%.
        if (base.isFile && base.length() > 0L) {
            startCompile("保存中 60%")
            saveCompiledDraft(base, durationUs, config)
            return
        }
        val timeline = buildTimeline()
        val out = outputFile("draft").absolutePath
        startCompile("保存中 0%")
        activeCompileTimeline = timeline
        activeCompileOutputPath = out
        engine.setCompileCallback(CompileAndSaveDraftCallback(this, engine, timeline, out, durationUs, config))
        // If the compile cannot start, the save ends with a failure toast.
        if (!engine.compileTimeline(timeline, 0L, timeline.duration, out, 2, 2, 0)) finishPreviewDraftSave(false, "草稿视频处理失败")
    }

    /**
     * Duration goes to the saver in ms, so 12_500_000 µs becomes 12500. Album videos are shoot
     * type 2 and recordings type 1. Music is saved with the volume from the volume settings.
     */
    fun saveCompiledDraft(file: File, duration: Long, config: JSONObject) {
        WorksDraftSaver(requireActivity(), request, object : WorksDraftSaver.Callback {
            override fun onSuccess() = finishPreviewDraftSave(true, "")

            override fun onProgress(progress: Int) {
                // Saver progress fills 60-100% of the label, so progress 50 shows 80%.
                if (!compileCancelRequested) viewBind?.tvNext?.text = "保存中 ${60 + progress * 40 / 100}%"
            }

            override fun onFailure(message: String) = finishPreviewDraftSave(false, message)
        }).save(
            WorksDraftSaver.Input(
                draftId = args.getLong(ARG_DRAFT_ID), videoLocalPath = file.absolutePath, durationMs = duration / 1000L,
                shootType = if (args.getBoolean(ARG_ALBUM_VIDEO)) 2 else 1, segmentLocalPaths = mediaPaths,
                preConfig = draftPreConfig, postConfig = config,
                music = draftMusicOf(selectedMusic, musicPath, musicTrimInUs, musicTrimOutUs)?.copy(volume = volumeOf("music"))
            )
        )
    }

    fun finishPreviewDraftSave(success: Boolean, message: String) {
        // A cancelled save leaves the UI as cancelCompile set it.
        if (compileCancelRequested) return
        endCompile()
        if (!success) {
            ToastTool.setCenterToast(message)
            resumeBeautyTimelinePreview()
            return
        }
        ToastTool.setCenterToast("已存草稿")
        // On success the host closes with the draft-saved result and the current post config.
        host()?.finishForRecordAction(CameraRecordPreviewActivity.RESULT_RECORD_DRAFT_SAVED, buildPostConfig().toJSONString())
    }

    private fun showPanel(panel: View, show: Boolean) {
        val b = viewBind ?: return
        panel.visibility = if (show) View.VISIBLE else View.GONE
        b.layoutPreviewTools.visibility = if (show) View.GONE else View.VISIBLE
        b.layoutBottomActions.visibility = if (show) View.GONE else View.VISIBLE
        // Pending runs are removed first, so only one ticker chain exists however often panels
        // open.
        b.root.removeCallbacks(positionTicker)
        if (show) b.root.post(positionTicker)
    }

    private fun moveIndicator(indicator: View, timeline: View, positionUs: Long) {
        // Position over length, clamped to 0-1, times the track width. 3 s of 12 s on a 400 px
        // track gives 100 px. A zero length keeps the indicator at the start.
        val fraction = if (durationUs > 0L) (positionUs.toFloat() / durationUs).coerceIn(0f, 1f) else 0f
        indicator.translationX = timeline.width * fraction
    }

    /**
     * Minutes and seconds: 125_000_000 µs gives "02:05". Minutes do not wrap past 59.
     */
    private fun formatUs(us: Long) = String.format("%02d:%02d", us / 60_000_000L, us / 1_000_000L % 60)

    private fun showClipEditPanel(show: Boolean) {
        val b = viewBind ?: return
        previewClipEditPanelShowing = show
        // Every open or close resets dragging and hides the speed row.
        previewClipEditDragging = false
        showPanel(b.layoutPreviewClipEditPanel.root, show)
        b.layoutPreviewEditSpeed.visibility = View.GONE
        if (show) previewTimeline?.let { updatePreviewClipEditPosition(engine.getTimelineCurrentPosition(it)) }
        // The caption range appears only while the panel is open and a caption exists.
        showCaptionRange(b.layoutPreviewClipEditPanel.layoutPreviewEditClipOverlays, show && caption.text.isNotBlank())
    }

    /** The caption's time on the edit timeline: its handles move the caption's in and out points. */
    private fun showCaptionRange(overlays: FrameLayout, show: Boolean) {
        overlays.removeAllViews()
        if (!show) return
        // An empty or reversed range runs from its in point to the end of the video.
        if (caption.outPointUs <= caption.inPointUs) caption.outPointUs = durationUs
        overlays.addView(CaptionDurationRangeView(requireContext()).apply {
            drawTrack = false
            totalUs = durationUs
            inPointUs = caption.inPointUs
            outPointUs = caption.outPointUs
            // Each handle move stores the range in postConfig at once.
            onRangeChanged = { inUs, outUs ->
                caption.inPointUs = inUs
                caption.outPointUs = outUs
                postConfig = buildPostConfig()
            }
        }, FrameLayout.LayoutParams(-1, (40 * resources.displayMetrics.density).toInt()))
    }

    private fun bindClipEditPanel() {
        val b = viewBind ?: return
        val panel = b.layoutPreviewClipEditPanel
        // Snapshot for cancel, filled when the panel opens. The copy() calls keep later speed
        // edits from changing it.
        val before = ArrayList<PreviewEditableClip>()
        val transitionsBefore = HashMap<Int, Pair<String, String>>()
        b.layoutPreviewClipEdit.setOnClickListener {
            before.clear()
            editableClips.mapTo(before) { it.copy() }
            transitionsBefore.clear()
            transitionsBefore.putAll(transitions)
            showClipEditPanel(true)
        }
        panel.ivPreviewEditCancel.setOnClickListener {
            // Cancel restores the clips and transitions from when the panel opened, then rebuilds.
            editableClips.clear()
            editableClips.addAll(before)
            transitions.clear()
            transitions.putAll(transitionsBefore)
            showClipEditPanel(false)
            bindPreview()
        }
        // Confirm needs no rebuild, because each edit already rebuilt the preview.
        panel.ivPreviewEditConfirm.setOnClickListener { showClipEditPanel(false) }
        panel.ivPreviewEditPlay.setOnClickListener { togglePlayback() }
        panel.tvPreviewEditSpeedTool.setOnClickListener {
            b.layoutPreviewEditSpeed.visibility = if (b.layoutPreviewEditSpeed.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        listOf(b.tvPreviewEditSpeed01 to 0.1f, b.tvPreviewEditSpeed1x to 1f, b.tvPreviewEditSpeed2x to 2f,
            b.tvPreviewEditSpeed5x to 5f, b.tvPreviewEditSpeed10x to 10f).forEach { (tv, value) ->
            tv.setOnClickListener {
                // Speed applies to the clip under the playhead. An out-of-range index does
                // nothing.
                editableClips.getOrNull(currentClipIndex)?.speed = value
                bindPreview()
            }
        }
        panel.tvPreviewEditCopy.setOnClickListener {
            editableClips.getOrNull(currentClipIndex)?.let {
                // The copy goes right after the current clip, and the transitions behind it move
                // up one. With transitions at {0, 2}, copying clip 0 gives {0, 3}.
                editableClips.add(currentClipIndex + 1, it.copy())
                shiftTransitions(currentClipIndex + 1, 1)
            }
            bindPreview()
        }
        panel.tvPreviewEditDelete.setOnClickListener {
            // At least one clip must remain.
            if (editableClips.size <= 1) {
                ToastTool.setCenterToast("至少保留一段视频")
                return@setOnClickListener
            }
            val removedIndex = currentClipIndex.coerceIn(0, editableClips.size - 1)
            editableClips.removeAt(removedIndex)
            transitions.remove(removedIndex)
            // The removed clip's own transition is dropped and later keys move down. With {0, 1,
            // 2}, deleting clip 1 gives {0, 1}.
            shiftTransitions(removedIndex + 1, -1)
            // Keeps the index valid after the last clip is removed.
            currentClipIndex = currentClipIndex.coerceAtMost(editableClips.size - 1)
            bindPreview()
        }
        panel.tvPreviewEditCaption.setOnClickListener { showCaptionEditor() }
    }

    private fun shiftTransitions(from: Int, by: Int) {
        // Keys are collected before any move, so moving one cannot overwrite an entry that has not
        // been read yet.
        val moved = transitions.filterKeys { it >= from }
        moved.keys.forEach { transitions.remove(it) }
        moved.forEach { (index, transition) -> transitions[index + by] = transition }
    }

    fun updatePreviewClipEditPosition(positionUs: Long) {
        val panel = viewBind?.layoutPreviewClipEditPanel ?: return
        // Tracks the clip under the playhead on every tick, so the edit buttons act on it.
        currentClipIndex = clipIndexAt(positionUs)
        panel.tvPreviewEditCurrent.text = formatUs(positionUs)
        panel.tvPreviewEditTotal.text = formatUs(durationUs)
        moveIndicator(panel.viewPreviewEditIndicator, panel.layoutPreviewEditTimeline, positionUs)
    }

    private fun clipIndexAt(positionUs: Long): Int {
        var start = 0L
        // Each clip spans its file-metadata length divided by its speed. Clips of 4 s at 1x and 6
        // s at 2x span 0-4 s and 4-7 s, so 5 s falls in clip 1. A position past the end gives the
        // last clip; an empty list gives 0.
        return editableClips.indexOfFirst { clip ->
            val length = (clipLengthsUs.getOrPut(clip.path) { readAudioDurationUs(clip.path) } / clip.speed).toLong()
            (positionUs < start + length).also { start += length }
        }.takeIf { it >= 0 } ?: (editableClips.size - 1).coerceAtLeast(0)
    }

    private fun showDubbingPanel(show: Boolean) {
        val b = viewBind ?: return
        // Opening starts a new session, so cancel deletes only this session's recordings.
        if (show) dubbingSessionPaths.clear()
        // Opening or closing the panel keeps any recording in progress.
        stopPreviewDubbingRecording(true)
        previewDubbingPanelShowing = show
        showPanel(b.layoutPreviewDubbingPanel.root, show)
        b.layoutPreviewDubVolume.visibility = View.GONE
        if (show) previewTimeline?.let { updatePreviewDubbingPosition(engine.getTimelineCurrentPosition(it)) }
    }

    private fun bindDubbingPanel() {
        val panel = viewBind?.layoutPreviewDubbingPanel ?: return
        panel.ivPreviewDubAction.setOnClickListener {
            // One button starts or stops recording. Stopping keeps the recording.
            if (previewDubbingRecording) stopPreviewDubbingRecording(true) else startDubbing()
        }
        panel.ivPreviewDubVideoPlay.setOnClickListener { togglePlayback() }
        panel.ivPreviewDubConfirm.setOnClickListener {
            // Confirm rebuilds so the new voice-overs join the preview.
            showDubbingPanel(false)
            bindPreview()
        }
        panel.ivPreviewDubCancel.setOnClickListener {
            // Cancel drops the recording in progress, then deletes this session's recordings from
            // the list and from disk.
            stopPreviewDubbingRecording(false)
            dubbingClips.filter { it.path in dubbingSessionPaths }.forEach {
                dubbingClips.remove(it)
                File(it.path).delete()
            }
            showDubbingPanel(false)
        }
    }

    private fun startDubbing() {
        val activity = requireActivity()
        // Without microphone permission it asks for it and starts over once granted.
        if (!PermissionTool.recordAudioGranted(activity)) {
            PermissionTool.audioPermission(activity, object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) = startDubbing()
            })
            return
        }
        val timeline = previewTimeline ?: return
        // Each recording gets its own time-stamped file in the cache.
        dubbingPath = File(File(activity.cacheDir, "preview_dubbing").apply { mkdirs() }, "dub_${System.currentTimeMillis()}.m4a").absolutePath
        // Held outside runCatching, so a recorder that fails after construction is still released.
        var created: MediaRecorder? = null
        dubbingRecorder = runCatching {
            MediaRecorder(activity).also { created = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(dubbingPath)
                prepare()
                start()
            }
        }.getOrNull() ?: run {
            created?.release()
            ToastTool.setCenterToast("录音失败，请重试")
            return
        }
        // Start time is taken after the recorder starts. Playback resumes so the voice-over
        // follows the video.
        previewDubbingRecording = true
        dubbingStartUs = engine.getTimelineCurrentPosition(timeline)
        dubbingStartMs = SystemClock.elapsedRealtime()
        previewPausedByUser = false
        resumeBeautyTimelinePreview()
    }

    fun stopPreviewDubbingRecording(keep: Boolean) {
        if (!previewDubbingRecording) return
        previewDubbingRecording = false
        val recorder = dubbingRecorder
        dubbingRecorder = null
        // MediaRecorder.stop can throw when almost nothing was recorded. The recorder is released
        // either way, and the file is kept only if stop succeeded.
        val stopped = runCatching { recorder?.stop() }.isSuccess
        recorder?.release()
        if (keep && stopped) {
            // Length by wall clock: stopping 3.2 s after the start gives 3_200_000 µs.
            dubbingClips.add(PreviewDubbingClip(dubbingStartUs, dubbingPath, (SystemClock.elapsedRealtime() - dubbingStartMs) * 1000L))
            dubbingSessionPaths.add(dubbingPath)
            dubbingClips.sortWith(PreviewDubbingClipInPointComparator())
        } else {
            // A discarded or failed recording deletes its file.
            File(dubbingPath).delete()
        }
    }

    fun updatePreviewDubbingPosition(positionUs: Long) {
        val panel = viewBind?.layoutPreviewDubbingPanel ?: return
        panel.tvPreviewDubCurrent.text = formatUs(positionUs)
        panel.tvPreviewDubTotal.text = formatUs(durationUs)
        moveIndicator(panel.viewPreviewDubIndicator, panel.layoutPreviewDubTimeline, positionUs)
    }

    private fun showTransitionPanel(show: Boolean) {
        val b = viewBind ?: return
        previewTransitionPanelShowing = show
        showPanel(b.layoutPreviewTransitionPanel.root, show)
        // Shows the hint when fewer than two clips leave no place for a transition.
        b.tvPreviewTransitionHint.visibility = if (show && editableClips.size < 2) View.VISIBLE else View.GONE
        if (show) previewTimeline?.let { updatePreviewTransitionPosition(engine.getTimelineCurrentPosition(it)) }
        // Materials load only while the list is empty; later openings reuse it.
        if (show && transitionOptions.isEmpty()) MeisheTransitionMaterialManager.load(requireActivity(), 1) { list, _ ->
            transitionOptions.addAll(list)
            viewBind?.layoutPreviewTransitionPanel?.rvPreviewTransitionOptions?.adapter?.notifyDataSetChanged()
        }
    }

    /** 转场：选中的转场放在播放位置所在片段与下一段之间（首项“无”去掉它）。 */
    private fun bindTransitionOptions() {
        val list = viewBind?.layoutPreviewTransitionPanel?.rvPreviewTransitionOptions ?: return
        list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Row 0 is the "无" item, so the count is one more than the number of materials.
            override fun getItemCount() = transitionOptions.size + 1

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(toolLabel("")) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // position - 1 maps rows to materials. Row 0 gives null, and choosing it removes
                // the transition.
                val material = transitionOptions.getOrNull(position - 1)
                (holder.itemView as TextView).text = material?.name ?: "无"
                holder.itemView.setOnClickListener { applyTransition(material) }
            }
        }
    }

    private fun applyTransition(material: MeisheTransitionMaterialManager.Material?) {
        if (editableClips.size < 2) return ToastTool.setCenterToast("至少两段视频才能添加转场")
        // The transition follows the clip under the playhead, clamped so the last clip uses the
        // gap before it. With 3 clips and the playhead in clip 2, the index is 1.
        val index = clipIndexAt(previewTimeline?.let { engine.getTimelineCurrentPosition(it) } ?: 0L).coerceAtMost(editableClips.size - 2)
        if (material == null) {
            transitions.remove(index)
            return bindPreview()
        }
        // Installs asynchronously, so the view may be gone when the result arrives.
        MeisheTransitionMaterialManager.downloadAndInstall(requireContext().applicationContext, material, {}) { packageId ->
            if (packageId == null || viewBind == null) return@downloadAndInstall ToastTool.setCenterToast("转场下载失败")
            transitions[index] = material.uuid to packageId
            bindPreview()
        }
    }

    private fun toolLabel(text: String) = TextView(requireContext()).apply {
        this.text = text
        setTextColor(Color.WHITE)
        gravity = android.view.Gravity.CENTER
        minWidth = (56 * resources.displayMetrics.density).toInt()
        minHeight = (48 * resources.displayMetrics.density).toInt()
    }

    /** 贴纸：素材列表（封面与名称），选中的贴纸下载安装后加到时间线上，可拖动、缩放旋转、翻转与删除。 */
    private fun showStickerPanel(show: Boolean) {
        val b = viewBind ?: return
        previewStickerPanelShowing = show
        showPanel(b.layoutPreviewStickerPanel.root, show)
        // The grid is filled once, and later openings reuse it.
        if (!show || b.layoutPreviewStickerPanel.gridPreviewStickers.childCount > 0) return
        MeisheStickerMaterialManager.load(requireActivity(), 1) { list, _ ->
            val grid = viewBind?.layoutPreviewStickerPanel?.gridPreviewStickers ?: return@load
            grid.columnCount = 4
            list.forEach { material ->
                grid.addView(LinearLayout(grid.context).apply {
                    orientation = LinearLayout.VERTICAL
                    val cover = ImageView(context)
                    addView(cover, LinearLayout.LayoutParams(-1, (48 * resources.displayMetrics.density).toInt()))
                    Glide.with(cover).load(material.coverUrl).listener(StickerCoverRequestListener(material)).into(cover)
                    addView(toolLabel(material.name))
                    setOnClickListener { addSticker(material) }
                })
            }
        }
    }

    private fun addSticker(material: MeisheStickerMaterialManager.Material) {
        MeisheStickerMaterialManager.downloadAndInstall(requireContext().applicationContext, material, {}) { packageId ->
            if (packageId == null || viewBind == null) return@downloadAndInstall ToastTool.setCenterToast("贴纸下载失败")
            // A sticker starts at the playhead, or at 0 if the playhead is at or past the end, and
            // lasts to the end. Playhead 4 s of 10 s gives 4 s to 10 s.
            val inPoint = previewTimeline?.let { engine.getTimelineCurrentPosition(it) }?.takeIf { it < durationUs } ?: 0L
            val sticker = PreviewSticker(material.uuid, packageId, inPoint, durationUs - inPoint)
            stickers.add(sticker)
            showStickerPanel(false)
            // Rebuilds first so that sticker.placed exists when the sticker is selected.
            bindPreview()
            selectSticker(sticker)
        }
    }

    private fun placeSticker(sticker: PreviewSticker, placed: NvsTimelineAnimatedSticker) {
        // The y offset is passed negated; scale, rotation and flip are applied as stored.
        placed.setTranslation(PointF(sticker.x, -sticker.y))
        placed.setScale(sticker.scale)
        placed.setRotationZ(sticker.rotation)
        placed.setHorizontalFlip(sticker.flipped)
    }

    /** Frames the sticker with its handles: its corners around its place on the preview, scaled and rotated. */
    private fun selectSticker(sticker: PreviewSticker?) {
        selectedSticker = sticker
        // Null clears the frame.
        if (sticker == null) return stickerRect.clear()
        // Pushes the current values to the live sticker without a rebuild.
        sticker.placed?.let { placeSticker(sticker, it) }
        // Half the frame side: 96 dp at density 2 and scale 1 gives 96 px.
        val half = STICKER_SIZE_DP * resources.displayMetrics.density * sticker.scale / 2f
        val box = viewBind?.layoutPreviewStickerSelected ?: return
        val cx = box.width / 2f + sticker.x
        val cy = box.height / 2f + sticker.y
        // The corners of a square around the centre are rotated by the negated angle. On a
        // 1080x1920 layer with no offset and no rotation they are (444, 864), (636, 864), (636,
        // 1056) and (444, 1056).
        val angle = Math.toRadians(-sticker.rotation.toDouble())
        stickerRect.setDrawRect(listOf(-1f to -1f, 1f to -1f, 1f to 1f, -1f to 1f).map { (dx, dy) ->
            PointF(cx + (dx * half * cos(angle) - dy * half * sin(angle)).toFloat(), cy + (dx * half * sin(angle) + dy * half * cos(angle)).toFloat())
        })
    }

    private inner class StickerRectListener : PreviewStickerDrawRectView.Listener {
        override fun onDrag(previous: PointF, current: PointF) {
            val sticker = selectedSticker ?: return
            // A drag moves the sticker by the finger's delta in view pixels.
            sticker.x += current.x - previous.x
            sticker.y += current.y - previous.y
            selectSticker(sticker)
        }

        override fun onScaleAndRotate(scaleFactor: Float, anchor: PointF, rotation: Float) {
            val sticker = selectedSticker ?: return
            // Scale multiplies and rotation adds, so repeated gestures accumulate.
            sticker.scale *= scaleFactor
            sticker.rotation += rotation
            selectSticker(sticker)
        }

        override fun onDelete() {
            // Deleting rebuilds the timeline, because the sticker is no longer in the list.
            stickers.remove(selectedSticker ?: return)
            selectSticker(null)
            bindPreview()
        }

        override fun onFlip() {
            val sticker = selectedSticker ?: return
            sticker.flipped = !sticker.flipped
            selectSticker(sticker)
        }

        override fun onTapInside() = Unit

        /**
         * A tap outside only hides the frame, and selectedSticker is kept.
         */
        override fun onBlankTap() = stickerRect.hideSelection()
    }

    /**
     * Ratio and rotation when the adjust panel opened, restored by cancelAdjust.
     */
    private var adjustBefore = "original" to 0f

    /**
     * Pairs each ratio key with its clickable item and its icon. The keys are the values stored in
     * adjustRatio.
     */
    private fun adjustItems(): List<Pair<String, Pair<View, ImageView>>> {
        val panel = viewBind?.layoutPreviewAdjustPanel ?: return emptyList()
        return listOf("original" to (panel.itemPreviewAdjustOriginal to panel.ivPreviewAdjustOriginal),
            "free" to (panel.itemPreviewAdjustFree to panel.ivPreviewAdjustFree), "1_1" to (panel.itemPreviewAdjust11 to panel.ivPreviewAdjust11),
            "16_9" to (panel.itemPreviewAdjust169 to panel.ivPreviewAdjust169), "18_9" to (panel.itemPreviewAdjust189 to panel.ivPreviewAdjust189),
            "21_9" to (panel.itemPreviewAdjust219 to panel.ivPreviewAdjust219), "3_4" to (panel.itemPreviewAdjust34 to panel.ivPreviewAdjust34),
            "4_3" to (panel.itemPreviewAdjust43 to panel.ivPreviewAdjust43), "9_16" to (panel.itemPreviewAdjust916 to panel.ivPreviewAdjust916))
    }

    private fun bindAdjustPanel() {
        val panel = viewBind?.layoutPreviewAdjustPanel ?: return
        // Choosing a ratio keeps the current rotation.
        adjustItems().forEach { (ratio, views) -> views.first.setOnClickListener { setAdjust(ratio, adjustRotation) } }
        panel.seekPreviewAdjustRotation.max = 90
        panel.seekPreviewAdjustRotation.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The fine bar spans ±45° around the nearest multiple of 90. At rotation 90,
                // progress 60 gives 90 + 15 = 105.
                if (fromUser) setAdjust(adjustRatio, Math.round(adjustRotation / 90f) * 90f + progress - 45)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
        // A quarter turn, kept below 360 by the remainder: 300 becomes 30.
        panel.ivPreviewAdjustRotate.setOnClickListener { setAdjust(adjustRatio, (adjustRotation + 90f) % 360f) }
        panel.tvPreviewAdjustRotation.setOnClickListener { setAdjust(adjustRatio, (adjustRotation + 90f) % 360f) }
        panel.tvPreviewAdjustReset.setOnClickListener { setAdjust("original", 0f) }
        panel.tvPreviewAdjustCancel.setOnClickListener { cancelAdjust() }
        panel.tvPreviewAdjustConfirm.setOnClickListener {
            showAdjustPanel(false)
            // Confirm stores the ratio and rotation into postConfig. setAdjust has already rebuilt
            // the preview.
            postConfig = buildPostConfig()
        }
    }

    /** 调整：画面比例与旋转，确认后作用于时间线并存入草稿的 post_config.adjust，取消则恢复。 */
    private fun showAdjustPanel(show: Boolean) {
        val b = viewBind ?: return
        // Snapshot taken on open, for cancel.
        if (show) adjustBefore = adjustRatio to adjustRotation
        previewAdjustPanelShowing = show
        showPanel(b.layoutPreviewAdjustPanel.root, show)
        b.viewPreviewAdjustCropFrame.visibility = if (show) View.VISIBLE else View.GONE
        // Re-applying the current values syncs the bar and icons without a rebuild, since nothing
        // changed.
        if (show) setAdjust(adjustRatio, adjustRotation)
    }

    private fun cancelAdjust() {
        showAdjustPanel(false)
        setAdjust(adjustBefore.first, adjustBefore.second)
    }

    private fun setAdjust(ratio: String, rotation: Float) {
        val changed = ratio != adjustRatio || rotation != adjustRotation
        adjustRatio = ratio
        adjustRotation = rotation
        // The bar position is the offset from the nearest multiple of 90, plus 45. Rotation 105
        // gives 15 + 45 = 60.
        viewBind?.layoutPreviewAdjustPanel?.seekPreviewAdjustRotation?.progress = (rotation - Math.round(rotation / 90f) * 90f).toInt() + 45
        adjustItems().forEach { (key, views) ->
            val icon = when (key) { "original" -> "normal"; else -> key }
            val state = if (key == ratio) "sel" else "unsel"
            // Icons are looked up by name from the key and the selected state; "original" uses
            // "normal".
            views.second.setImageResource(resources.getIdentifier("ic_preview_adjust_${icon}_$state", "mipmap", requireContext().packageName))
        }
        // Only a real change rebuilds the timeline.
        if (changed) bindPreview()
    }

    fun updatePreviewTransitionPosition(positionUs: Long) {
        val panel = viewBind?.layoutPreviewTransitionPanel ?: return
        moveIndicator(panel.viewPreviewTransitionIndicator, panel.layoutPreviewTransitionTimeline, positionUs)
    }

    /**
     * Reads a key under postConfig.volume. A missing or non-numeric value gives 50.
     */
    private fun volumeOf(key: String) = JsonTools.getDataStr(JsonTools.getData(postConfig, "volume"), key).toIntOrNull() ?: 50

    /** 音量：原声、配乐与配音（0-100），确认后写入草稿的 post_config.volume，配乐音量也随草稿的 music 保存。 */
    private fun showVolumeDialog() {
        val d = DialogCameraRecordMusicVolumeBinding.inflate(layoutInflater)
        val seeks = listOf(Triple("original", d.seekOriginalVolume, d.tvOriginalVolumeValue),
            Triple("music", d.seekMusicVolume, d.tvMusicVolumeValue), Triple("dubbing", d.seekDubbingVolume, d.tvDubbingVolumeValue))
        seeks.forEach { (key, seek, value) -> bindVolumeSeek(seek, value, volumeOf(key)) }
        val close = CameraRecordDialog.show(requireActivity(), d.root)
        d.ivMusicVolumeCancel.setOnClickListener { close() }
        d.ivMusicVolumeConfirm.setOnClickListener {
            // Confirm writes all three values. Cancel leaves postConfig unchanged.
            postConfig["volume"] = JSONObject(seeks.associate { (key, seek, _) -> key to seek.progress })
            close()
            bindPreview()
        }
    }

    private fun bindVolumeSeek(seek: SeekBar, value: TextView, volume: Int) {
        seek.max = 100
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                value.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
        // The listener is set before the progress so the label follows it. The text is also set
        // directly in case the progress did not change.
        seek.progress = volume
        value.text = volume.toString()
    }

    /** 美颜：打开应用的美颜面板（配置来自开播配置），调整后的配置存入草稿的 post_config.beauty。 */
    private fun showBeautyPanel(loadIfMissing: Boolean) {
        val activity = requireActivity()
        val tool = BeautySessionStore.get(activity, BeautyScene.CAPTURE_EDITOR)
        // When defaults are not loaded yet, the callback stores them and opens the panel again
        // without loading. Null titles stop here.
        val titles = beautyPanelTitles(activity, tool, loadIfMissing) {
            beautyDefaults = it
            if (viewBind != null) showBeautyPanel(false)
        } ?: return
        tool.showBeautifyDialog(activity, titles, object : LiveData.LiveDataBack {
            override fun onSure(value: Int, position: Int) {
                // Value 1 resets the category at position to the loaded defaults.
                if (value == 1) tool.resetBeautifyEffect(JSONArray.parseArray(JsonTools.getList(beautyDefaults, "categories").toJSONString())!!, position)
                // Every confirmation snapshots the tool's config for the draft.
                previewBeautyConfigSnapshot = tool.beautyConfigData.toJSONString()
            }
        })
    }

    private fun showCaptionEditor() {
        // Uses the same range rule as the caption overlay.
        if (caption.outPointUs <= caption.inPointUs) caption.outPointUs = durationUs
        // Both callbacks store the caption in postConfig, and the second also resumes playback.
        CameraRecordDialog.caption(requireActivity(), caption, durationUs, previewTimeline, { postConfig = buildPostConfig() }, {
            postConfig = buildPostConfig()
            resumeBeautyTimelinePreview()
        })
    }

    /**
     * Used for music and for video clips. Duration metadata in ms becomes µs, and any failure or
     * missing value gives 0.
     */
    fun readAudioDurationUs(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000L
        } catch (e: Exception) {
            0L
        } finally {
            // Release errors are ignored, so the result stands.
            runCatching { retriever.release() }
        }
    }

    private fun renderMusic() {
        val b = viewBind ?: return
        // Shows the placeholder when no music is chosen. The close button appears only with a
        // selection.
        b.tvInfo.text = selectedMusic?.title ?: "选择音乐"
        b.ivCloseMusic.visibility = if (selectedMusic == null) View.GONE else View.VISIBLE
        musicAdapter.submitList(if (showingLocalMusic) localMusic else recommendedMusic, selectedMusic)
        searchAdapter.submitList(searchMusic, selectedMusic)
    }

    private fun showMusicDialog() {
        CameraRecordDialog.music(requireActivity(), musicAdapter, { local ->
            showingLocalMusic = local
            renderMusic()
        }, ShowPreviewMusicSearchDialogAction(this), { importMusicLauncher.launch("audio/*") }, {})
        // The cached list shows at once, then a fresh request follows.
        musicCache?.let { handlePreviewMusicMaterials(it, true) }
        SelectorRequestPreviewMusicMaterialsAction(this)()
    }

    fun requestPreviewMusicMaterials() {
        val handler = PreviewMusicMaterialsHandler(this)
        VideoRequest(request) { json, success -> if (success) handler(json, false) }
            .requestData(42, hashMapOf("page" to 1, "per_page" to 20))
    }

    fun handlePreviewMusicMaterials(json: JSONObject, fromCache: Boolean) {
        // Only network replies update the cache.
        if (!fromCache) musicCache = json
        recommendedMusic.clear()
        // Entries that are not objects, or that musicOf rejects, are dropped.
        JsonTools.getList(JsonTools.getData(json, "data"), "list").mapNotNullTo(recommendedMusic) { musicOf(it as? JSONObject) }
        renderMusic()
    }

    fun showPreviewMusicSearchDialog() {
        // Each search dialog starts with no results.
        searchMusic = emptyList()
        renderMusic()
        // An empty keyword sends no request. Results replace the whole list.
        CameraRecordDialog.musicSearch(requireActivity(), searchAdapter, { keyword ->
            if (keyword.isNotEmpty()) VideoRequest(request) { json, success ->
                if (success) {
                    searchMusic = JsonTools.getList(JsonTools.getData(json, "data"), "list").mapNotNull { musicOf(it as? JSONObject) }
                    renderMusic()
                }
            }.requestData(42, hashMapOf("page" to 1, "per_page" to 20, "keyword" to keyword))
        }, { renderMusic() })
    }

    fun selectPreviewMusic(music: CameraRecordMusic) {
        selectedMusic = music
        musicTrimInUs = 0L
        // The trim starts at 0 and ends at the shorter of music and video. 30 s of music under a
        // 12 s video ends at 12 s. With no known video length, the whole music is used.
        musicTrimOutUs = music.durationUs.coerceAtMost(durationUs.takeIf { it > 0L } ?: music.durationUs)
        renderMusic()
        // Local music plays at once from its source. Remote music goes through cachePreviewMusic
        // in a view-scoped coroutine instead.
        if (music.local) {
            musicPath = music.sourcePath
            bindPreview()
        } else {
            viewLifecycleOwner.lifecycleScope.launch { cachePreviewMusic(music, rebuildAfterReady = true) }
        }
    }

    fun showPreviewMusicTrim(music: CameraRecordMusic) {
        // Trimming another entry selects it first, which resets the trim.
        if (selectedMusic?.id != music.id) selectPreviewMusic(music)
        // The trim dialog gets the video length, at least 1 µs.
        CameraRecordDialog.musicTrim(requireActivity(), music, musicPath.ifBlank { music.sourcePath }, musicTrimInUs,
            durationUs.coerceAtLeast(1L), { inUs, outUs ->
                musicTrimInUs = inUs
                musicTrimOutUs = outUs
                bindPreview()
            }, {})
    }

    fun deletePreviewLocalMusic(music: CameraRecordMusic) {
        val d = DialogCameraRecordDeleteMusicBinding.inflate(layoutInflater)
        CameraRecordDialog.choose(requireActivity(), d.root, d.tvDeleteMusicConfirm to {
            // Removed from the list and from disk. If it was selected, deselecting also drops it
            // from the preview.
            localMusic.removeAll { it.id == music.id }
            File(music.sourcePath).delete()
            if (selectedMusic?.id == music.id) deselectPreviewMusic() else renderMusic()
        }, d.tvDeleteMusicKeep to {})
    }

    fun deselectPreviewMusic() {
        // Clearing the path removes the music track on the next rebuild.
        selectedMusic = null
        musicPath = ""
        musicTrimInUs = 0L
        musicTrimOutUs = 0L
        renderMusic()
        bindPreview()
    }

    private fun importMusic(uri: Uri) {
        val activity = requireActivity()
        // Display name from the provider, or "music" if it is missing.
        val name = activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: "music"
        viewLifecycleOwner.lifecycleScope.launch {
            // The import runs off the main thread, and its hint, if any, is shown afterwards.
            val (music, hint) = withContext(Dispatchers.IO) {
                importPreviewLocalMusic(name, activity, this@CameraRecordPreviewFragment, activity.contentResolver, uri)
            }
            hint?.let { ToastTool.setCenterToast(it) }
            music?.let {
                // New imports go to the top of the list and become the selection.
                localMusic.add(0, it)
                selectPreviewMusic(it)
            }
        }
    }

    companion object {
        /**
         * Argument keys that newInstance writes and onViewCreated reads.
         */
        private const val ARG_PATHS = "paths"
        private const val ARG_DURATION_US = "duration_us"
        private const val ARG_SPEEDS = "speeds"
        private const val ARG_MUSIC_PATH = "music_path"
        private const val ARG_MUSIC_TRIM_IN_US = "music_trim_in_us"
        private const val ARG_MUSIC_TRIM_OUT_US = "music_trim_out_us"
        private const val ARG_MUSIC_TITLE = "music_title"
        private const val ARG_BEAUTY_CONFIG = "beauty_config"
        private const val ARG_INHERIT_CAPTURE_BEAUTY = "inherit_capture_beauty"
        private const val ARG_DRAFT_ID = "draft_id"
        private const val ARG_DRAFT_PRE_CONFIG = "draft_pre_config"
        private const val ARG_DRAFT_MUSIC = "draft_music"
        private const val ARG_INITIAL_POST_CONFIG = "initial_post_config"
        private const val ARG_ALBUM_VIDEO = "album_video"
        /**
         * Side of the sticker frame at scale 1, in dp.
         */
        private const val STICKER_SIZE_DP = 96f

        fun newInstance(
            paths: ArrayList<String>, durationUs: Long, speeds: FloatArray, musicPath: String, musicTrimInUs: Long,
            musicTrimOutUs: Long, musicTitle: String, beautyConfigJson: String, inheritCaptureBeauty: Boolean, draftId: Long,
            draftPreConfig: String, draftMusic: String, initialPostConfig: String, useAlbumVideo: Boolean
        ) = CameraRecordPreviewFragment().apply {
            // All arguments go into one bundle. A draftId of 0 or less means a new recording.
            arguments = bundleOf(
                ARG_PATHS to paths, ARG_DURATION_US to durationUs, ARG_SPEEDS to speeds, ARG_MUSIC_PATH to musicPath,
                ARG_MUSIC_TRIM_IN_US to musicTrimInUs, ARG_MUSIC_TRIM_OUT_US to musicTrimOutUs, ARG_MUSIC_TITLE to musicTitle,
                ARG_BEAUTY_CONFIG to beautyConfigJson, ARG_INHERIT_CAPTURE_BEAUTY to inheritCaptureBeauty, ARG_DRAFT_ID to draftId,
                ARG_DRAFT_PRE_CONFIG to draftPreConfig, ARG_DRAFT_MUSIC to draftMusic,
                ARG_INITIAL_POST_CONFIG to initialPostConfig, ARG_ALBUM_VIDEO to useAlbumVideo
            )
        }
    }
}
