/*
 * Runs the short-video capture page: camera preview through the streaming context, recording in
 * segments, and the music, beauty, effect and camera tool dialogs, then hands the take to the
 * preview or saves it as a draft. The three lists segments, segmentDurationsUs and segmentSpeeds
 * describe the take together; a path and its speed are added when a segment starts, and its
 * duration only when it stops. One main-thread handler runs the progress ticker, the countdown,
 * the music loop and the delayed capture start, and is cleared when the view goes. The top-level
 * helpers turn music JSON into tracks, and tracks into draft JSON or draft records.
 */
package com.welratix.mingqu.fragment.add

import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.activity.add.CameraRecordPreviewActivity
import com.welratix.mingqu.activity.add.StartVideoLiveActivity
import com.welratix.mingqu.adapter.video.CameraRecordMusic
import com.welratix.mingqu.adapter.video.CameraRecordMusicAdapter
import com.welratix.mingqu.adapter.video.CameraRecordTool
import com.welratix.mingqu.adapter.video.CameraRecordToolAdapter
import com.welratix.mingqu.adapter.video.CameraRecordVoiceEffect
import com.welratix.mingqu.base.BaseFragment
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.DialogCameraRecordDeleteMusicBinding
import com.welratix.mingqu.databinding.DialogCameraRecordDeleteSegmentBinding
import com.welratix.mingqu.databinding.FragmentCameraRecordBinding
import com.welratix.mingqu.databinding.PopupCameraRecordBackBinding
import com.welratix.mingqu.dialog.video.CameraRecordDialog
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.okhttp.video.VideoRequest
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.tool.beautify.MeisheVolcanoBeautyFx
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.draft.WorksDraftSaver
import com.welratix.mingqu.tool.image.PictureTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.tool.permission.PermissionTool
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.meicam.sdk.NvsStreamingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** Music from a works/music JSON object ("id", "name", "singer", "file_url", "cover_url", "duration" in seconds). */
internal fun musicOf(json: JSONObject?): CameraRecordMusic? {
    // The remote URL wins, and a draft's cached file is the fallback; an entry with neither has
    // nothing to play, so it gives null.
    val path = JsonTools.getDataStr(json, "file_url").ifBlank { JsonTools.getDataStr(json, "local_path") }
    if (json == null || path.isBlank()) return null
    // A missing or non-numeric source type reads as 0, so the track counts as local only when the
    // value is exactly 3.
    val sourceType = JsonTools.getDataStr(json, "music_source_type").toIntOrNull() ?: 0
    // Reads the same keys that draftMusicJson writes (music_id, duration_ms, local_path), so a
    // draft's music block parses back into a track. The duration takes "duration_ms" first,
    // otherwise "duration" in seconds: "32.5" gives 32_500_000 µs, and no duration at all gives 0.
    return CameraRecordMusic(
        id = JsonTools.getDataStr(json, "music_id").ifBlank { JsonTools.getDataStr(json, "id") },
        title = JsonTools.getDataStr(json, "name"),
        artist = JsonTools.getDataStr(json, "singer"),
        sourcePath = path,
        durationUs = JsonTools.getDataStr(json, "duration_ms").toLongOrNull()?.times(1000L)
            ?: ((JsonTools.getDataStr(json, "duration").toDoubleOrNull() ?: 0.0) * 1_000_000L).toLong(),
        local = sourceType == 3,
        coverUrl = JsonTools.getDataStr(json, "cover_url"),
    )
}

/** The draft's music block: the track, the cached local file and the trim range. */
internal fun draftMusicJson(music: CameraRecordMusic?, localPath: String, trimInUs: Long, trimOutUs: Long) = JSONObject().apply {
    // With no track the block stays an empty object rather than null.
    if (music == null) return@apply
    put("music_id", music.id)
    put("music_source_type", music.sourceType)
    put("name", music.title)
    put("singer", music.artist)
    put("cover_url", music.coverUrl)
    put("file_url", music.sourcePath)
    put("local_path", localPath)
    // Microseconds are cut down to milliseconds by integer division: 15_600_400 µs is stored as
    // 15600 ms.
    put("duration_ms", music.durationUs / 1000L)
    put("trim_in_ms", trimInUs / 1000L)
    put("trim_out_ms", trimOutUs / 1000L)
}

/**
 * Null when no track is chosen. A non-numeric id becomes 0, and all times are converted from µs to
 * ms as in draftMusicJson.
 */
internal fun draftMusicOf(music: CameraRecordMusic?, localPath: String, trimInUs: Long, trimOutUs: Long) = music?.let {
    WorksDraftSaver.Music(
        id = it.id.toLongOrNull() ?: 0L, sourceType = it.sourceType, localPath = localPath, fileUrl = it.sourcePath,
        name = it.title, singer = it.artist, coverUrl = it.coverUrl, durationMs = it.durationUs / 1000L,
        trimInMs = trimInUs / 1000L, trimOutMs = trimOutUs / 1000L
    )
}

/**
 * The beauty panel's tab names, from the beauty tool's config. With none there yet it answers null: it loads the live
 * config's beauty config into the tool and hands its defaults to [onLoaded] (or, when [loadIfMissing] is false, says so).
 */
internal fun beautyPanelTitles(activity: FragmentActivity, tool: BeautifyTool, loadIfMissing: Boolean, onLoaded: (defaults: JSONObject) -> Unit): ArrayList<String>? {
    // Tab names come from the "name" of each object in the config's "categories"; entries that are
    // not objects are skipped.
    val titles = JsonTools.getList(tool.beautyConfigData, "categories").filterIsInstance<JSONObject>()
        .mapTo(arrayListOf()) { JsonTools.getDataStr(it, "name") }
    if (titles.isNotEmpty()) return titles
    // Null is returned on both empty paths. When loading, the request is asynchronous, so the
    // caller must wait for onLoaded and then ask again.
    if (!loadIfMissing) ToastTool.setCenterToast("当前美化配置未加载")
    else LiveRequest(activity) { data, success ->
        if (!success) return@LiveRequest
        // The defaults are kept apart from the live config so that a reset has something to go
        // back to.
        val defaults = JsonTools.getData(data, "default_beauty_config")
        tool.replaceBeautyConfigFromServer(JsonTools.getData(data, "beauty_config"), defaults)
        onLoaded(defaults)
    }.requestData(15)
    return null
}

/**
 * Blank, malformed or null-parsing text gives an empty object, so callers always get a non-null
 * object.
 */
internal fun jsonOf(text: String): JSONObject = runCatching { JSONObject.parseObject(text) }.getOrNull() ?: JSONObject()

/**
 * 拍视频页（StartVideoLiveActivity 第 0 页）：分段录制、变速、倒计时、变声、配乐，下一步进入预览编辑。
 */
class CameraRecordFragment : BaseFragment<FragmentCameraRecordBinding>() {

    // Fields shared with the music dialogs; the trim values are µs offsets into the track.
    var selectedMusic: CameraRecordMusic? = null
    // Holds the path that playback reads. It is the track's own path for local music and empty
    // otherwise until a cached copy is set; when it is empty, recording runs without music.
    var selectedMusicLocalPath = ""
    var musicTrimInUs = 0L
    var musicTrimOutUs = 0L
    var recordingMusicPlayer: MediaPlayer? = null
    // Main-looper handler shared by the ticker, the countdown, the music loop and the deferred
    // capture start; onDestroyView drops everything posted on it.
    val recordingMusicPlaybackHandler = Handler(Looper.getMainLooper())
    // The post configuration of a same-style work. It stays empty unless that request succeeds,
    // and is passed through unchanged to the preview.
    var sameStylePostConfig = JSONObject()

    private val streamingContext: NvsStreamingContext get() = NvsStreamingContext.getInstance()
    // Parallel per-segment lists. While recording, segmentDurationsUs is one entry shorter than
    // the other two, because a duration is only known at stop.
    private val segments = ArrayList<String>()
    private val segmentDurationsUs = ArrayList<Long>()
    private val segmentSpeeds = ArrayList<Float>()
    private var speed = 1f
    private var recording = false
    private var recordStartMs = 0L
    private var autoStopUs = 0L
    // 1 is treated as the front camera (see isFrontCamera); the flip tool toggles between 0 and 1.
    private var cameraIndex = 1
    private var captureStarted = false
    // Set during the camera handoff delay; while it is set, resume and tab-visible do not start
    // the preview.
    private var captureDeferred = false
    private var tabVisible = true
    private var countdownSeconds = 3
    // Length of a hands-free countdown capture in seconds. It starts at the full 60 and is clamped
    // to the time left whenever the dialog opens.
    private var countdownCaptureSeconds = MAX_SECONDS
    private var voiceEffect: CameraRecordVoiceEffect? = null
    private var exposure = 0
    private var zoom = 0
    private var micMuted = false
    private var toolsExpanded = true
    private var showingLocalMusic = false
    // The last music list fetched from the network, shown at once when the dialog reopens while a
    // fresh request runs.
    private var musicCache: JSONObject? = null
    private val recommendedMusic = ArrayList<CameraRecordMusic>()
    private val localMusic = ArrayList<CameraRecordMusic>()
    private val musicAdapter by lazy {
        CameraRecordMusicAdapter(MusicSelectorSelectRef(this), MusicSelectorTrimRef(this), MusicSelectorDeleteRef(this))
    }
    private var searchMusic = emptyList<CameraRecordMusic>()
    private val searchAdapter by lazy {
        val select = MusicSearchSelectRef(this)
        val deselect = MusicSearchDeselectRef(this)
        // A tap on the selected (playing) row of the search list takes the music off again.
        CameraRecordMusicAdapter({ if (it.id == selectedMusic?.id) deselect() else select(it) }, MusicSearchTrimRef(this))
    }
    private var closeMusicDialog: (() -> Unit)? = null
    private var beautyManager: ThirdRTCEffectManager? = null
    private var beautyDefaults = JSONObject()
    // Registered as a field initialiser because activity-result launchers must be registered
    // before the fragment is created; a cancelled pick gives a null uri and is ignored.
    private val importMusicLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { importMusic(it) }
    }
    private val tools = listOf(
        CameraRecordTool("flip", "翻转", R.mipmap.ic_record_camera_switch),
        CameraRecordTool("speed", "快慢速", R.mipmap.ic_record_speed),
        CameraRecordTool("beauty", "美颜", R.mipmap.ic_record_beauty),
        CameraRecordTool("countdown", "倒计时", R.mipmap.ic_record_countdown),
        CameraRecordTool("voice", "变声", R.mipmap.ic_record_voice_change),
        CameraRecordTool("exposure", "曝光", R.mipmap.ic_record_exposure),
        CameraRecordTool("zoom", "变焦", R.mipmap.ic_record_zoom),
        CameraRecordTool("mic", "麦克风", R.mipmap.ic_record_mic),
    )
    // Tool rows in the order above. The collapse height in toggleTools divides by this list's
    // size.
    private val toolAdapter = CameraRecordToolAdapter(tools) { onTool(it) }
    // Posted every 50 ms while recording. It stops the segment once the countdown length is
    // reached or the whole take hits 60 s; otherwise it reposts itself. Example: with 58 s already
    // kept, a new segment stops after about 2 s.
    private val ticker = object : Runnable {
        override fun run() {
            if (!recording) return
            renderProgress()
            // Because && binds tighter than ||, this means (auto-stop set and reached) or total at
            // the limit.
            if (autoStopUs > 0 && currentSegmentUs() >= autoStopUs || recordedUs() >= MAX_US) stopRecording()
            else recordingMusicPlaybackHandler.postDelayed(this, 50L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = viewBind ?: return
        setTopBar(b.ivBack)
        b.rvTools.layoutManager = LinearLayoutManager(requireContext())
        b.rvTools.adapter = toolAdapter
        b.ivBack.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        b.ivToggleTools.setOnClickListener { toggleTools() }
        listOf(b.tvSpeed01 to 0.1f, b.tvSpeed1 to 1f, b.tvSpeed2 to 2f, b.tvSpeed5 to 5f, b.tvSpeed10 to 10f).forEach { (tv, value) ->
            tv.setOnClickListener { selectSpeed(value) }
        }
        // One button both starts and stops. A manual start passes 0, meaning no automatic stop
        // length.
        b.layoutRecordButton.setOnClickListener { if (recording) stopRecording() else startRecording(0L) }
        // The record bar and tools are hidden behind the dialog. Both choices restore them, and
        // only confirm drops the newest segment and its file.
        b.tvDeleteSegment.setOnClickListener {
            val d = DialogCameraRecordDeleteSegmentBinding.inflate(layoutInflater)
            hideCapturePageChrome()
            CameraRecordDialog.choose(requireActivity(), d.root, d.tvDeleteSegmentConfirm to {
                deleteLastSegment()
                restoreCapturePageChromeAfterDialog()
            }, d.tvDeleteSegmentKeep to RestoreCapturePageChromeCallback(this))
        }
        b.tvNext.setOnClickListener { openPreview() }
        // The album pick only runs after the photo/video permission is granted.
        b.linearAlbum.setOnClickListener {
            PermissionTool.photoVideoAlbumPermission(requireActivity(), object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) = PictureTool.pickVideo(1, true, PickAlbumVideoBack(this@CameraRecordFragment))
            })
        }
        b.linearMusicInfo.setOnClickListener { showMusicDialog() }
        b.tvEffect.setOnClickListener { showEffectPanel() }
        val deselect = MusicSelectorDeselectRef(this)
        b.ivCloseMusic.setOnClickListener { deselect() }
        selectSpeed(1f)
        renderMusic()
        renderRecording()
        renderProgress()
        // The album thumbnail loads in the view's lifecycle scope, so it is cancelled with the
        // view.
        viewLifecycleOwner.lifecycleScope.launch { loadFirstAlbumVideoCover(requireContext().contentResolver) }
        // 0 (the default, or a missing argument) means this is not a same-style shoot.
        val sameStyleWorksId = arguments?.getLong(ARG_SAME_STYLE_WORKS_ID) ?: 0L
        if (sameStyleWorksId > 0L) requestSameStyle(sameStyleWorksId)
    }

    override fun onResume() {
        super.onResume()
        // The preview only starts when the tab is showing and no camera handoff is pending.
        if (tabVisible && !captureDeferred) startCapture()
    }

    override fun onPause() {
        // Recording is stopped before the capture, so the open segment gets its duration and the
        // streaming context finishes writing the file while the preview is still running.
        if (recording) stopRecording()
        stopCapture()
        super.onPause()
    }

    override fun onDestroyView() {
        stopMusicPlayback()
        // The custom capture effect is only removed when this page added one, that is, when a
        // beauty manager exists.
        if (beautyManager != null) streamingContext.removeAllCaptureVideoFx()
        beautyManager = null
        // Clears the ticker, the countdown, the music loop and any deferred start, so none of them
        // runs against a destroyed view.
        recordingMusicPlaybackHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Delays the capture start by CAMERA_HANDOFF_MS (300 ms), then starts only if the tab is still
    // visible and the fragment is resumed.
    fun deferCaptureStartForCameraHandoff() {
        captureDeferred = true
        recordingMusicPlaybackHandler.postDelayed({
            captureDeferred = false
            if (tabVisible && isResumed) startCapture()
        }, CAMERA_HANDOFF_MS)
    }

    fun onRecordTabVisible() {
        tabVisible = true
        if (!captureDeferred && isResumed) startCapture()
    }

    // Leaving the tab ends a running segment and releases the camera, as onPause does.
    fun onRecordTabInvisible() {
        tabVisible = false
        if (recording) stopRecording()
        stopCapture()
    }

    // Called from the preview side: discarding deletes every segment file and resets the take.
    fun onPreviewDiscardRequested() {
        clearSegments()
    }

    // The preview's post config arrives as text; unparseable text saves with an empty config.
    fun onPreviewSaveDraftRequested(postConfig: String) {
        saveDraft(jsonOf(postConfig))
    }

    // After the preview saves a draft, the take is cleared and the camera comes back if the page
    // is showing.
    fun onPreviewDraftSaved() {
        clearSegments()
        if (tabVisible && isResumed) startCapture()
    }

    /** Back stops a running capture first; with recorded segments it asks whether to keep them as a draft. */
    fun handleRecordBackPressed(): Boolean {
        // Returns true when back was consumed; false, with no segments, lets the default back
        // handling run.
        if (recording) {
            stopRecording()
            return true
        }
        if (segments.isEmpty()) return false
        val popup = PopupCameraRecordBackBinding.inflate(layoutInflater)
        // Leaving without saving deletes the segment files before finishing. Saving as a draft
        // keeps the activity open and clears the segments only on success.
        CameraRecordDialog.choose(requireActivity(), popup.root, popup.layoutRecordBackWithoutSave to {
            clearSegments()
            requireActivity().finish()
        }, popup.layoutRecordSaveDraft to { saveDraft(JSONObject()) })
        return true
    }

    private fun startCapture() {
        // Does nothing while already started or before the view exists, so repeated calls from
        // resume, tab and handoff paths are harmless.
        if (captureStarted || viewBind == null) return
        val activity = requireActivity()
        // Both camera and microphone must be granted. After a grant the start is retried, but only
        // if the page is still visible and resumed.
        if (!PermissionTool.cameraGranted(activity) || !PermissionTool.recordAudioGranted(activity)) {
            PermissionTool.cameraAudioPermission(activity, object : PermissionTool.PermissionBack {
                override fun onSure(type: Int) {
                    if (tabVisible && isResumed) startCapture()
                }
            })
            return
        }
        streamingContext.connectCapturePreviewWithLiveWindow(viewBind!!.liveWindow)
        // captureStarted follows the SDK's result, so a failed start leaves the page able to try
        // again on the next resume.
        captureStarted = streamingContext.startCapturePreview(cameraIndex, 2, 0, null)
        if (captureStarted) {
            attachCaptureBeauty()
            applyCaptureAdjustments()
        }
    }

    /** The exposure and zoom chosen on the page go to the capture's camera. */
    private fun applyCaptureAdjustments() {
        streamingContext.setExposureCompensation(exposure)
        streamingContext.setZoom(zoom)
    }

    /**
     * The capture's beauty: the app's beauty tool drives the effects SDK, whose frames pass through
     * MeisheVolcanoBeautyFx; the tool follows this page while it captures.
     */
    private fun attachCaptureBeauty() {
        val activity = requireActivity()
        val tool = BeautySessionStore.get(activity, BeautyScene.CAPTURE)
        // The manager and its capture effect are created once per view; later starts reuse them
        // and only reattach the beauty tool.
        val manager = beautyManager ?: ThirdRTCEffectManager(activity).also { manager ->
            beautyManager = manager
            // The camera-facing check is a lambda, so after a flip the effect reads the new
            // cameraIndex without being rebuilt.
            streamingContext.appendCustomCaptureVideoFx(MeisheVolcanoBeautyFx(activity, manager, isFrontCamera = { cameraIndex == 1 },
                flipTextureVertically = true) { tool.reapplyBeautyFromCurrentConfig() })
        }
        tool.attachEffectManager(manager)
    }

    /** 美颜：应用的美颜面板（配置来自开播配置），关闭后回到拍摄页。 */
    private fun showBeautyPanel(loadIfMissing: Boolean) {
        val activity = requireActivity()
        val b = viewBind ?: return
        val tool = BeautySessionStore.get(activity, BeautyScene.CAPTURE)
        // On a first open with no config, this requests it. The callback reopens with
        // loadIfMissing false, so a second empty result shows a toast instead of requesting again.
        val titles = beautyPanelTitles(activity, tool, loadIfMissing) {
            beautyDefaults = it
            if (viewBind != null) showBeautyPanel(false)
        } ?: return
        hideCapturePageChrome()
        tool.bindEmbeddedPanel(activity, b.root, viewLifecycleOwner.lifecycle, titles, object : LiveData.LiveDataBack {
            override fun onSure(value: Int, position: Int) {
                // A reported 1 resets the tab at position to the server defaults. The defaults are
                // re-parsed into a fresh array so the stored copy is not shared with the tool.
                if (value == 1) tool.resetBeautifyEffect(JSONArray.parseArray(JsonTools.getList(beautyDefaults, "categories").toJSONString())!!, position)
            }
        }, false) { restoreCapturePageChromeAfterDialog() }
    }

    /** 特效：开播配置里的特效分类（贴纸等）交给特效 SDK 套在拍摄画面上，关闭后回到拍摄页。 */
    private fun showEffectPanel() {
        val activity = requireActivity()
        // The effect config is fetched each time the panel opens; nothing is shown when the
        // request fails or the view has gone.
        LiveRequest(activity) { data, success ->
            val categories = JsonTools.getList(JsonTools.getData(data, "effect_config"), "categories")
            if (!success || viewBind == null) return@LiveRequest
            if (categories.isEmpty()) return@LiveRequest ToastTool.setCenterToast("当前特效配置未加载")
            hideCapturePageChrome()
            val titles = categories.filterIsInstance<JSONObject>().mapTo(arrayListOf()) { JsonTools.getDataStr(it, "name") }
            SpecialEffectsTool.beautifyDialog(activity, titles, categories, object : LiveData.LiveDataBack {
                override fun onSure(t: Int, i: Int) = restoreCapturePageChromeAfterDialog()
            })
        }.requestData(15)
    }

    private fun stopCapture() {
        if (!captureStarted) return
        streamingContext.stop()
        captureStarted = false
        // Detaches the beauty tool from the manager; the activity check skips this when the
        // fragment is already detached.
        beautyManager?.let { manager -> activity?.let { BeautySessionStore.get(it, BeautyScene.CAPTURE).detachEffectManager(manager) } }
    }

    // Called before the preview takes over: the segment is closed first, then the music, then the
    // camera.
    fun suspendCapturePipelineForPreview() {
        if (recording) stopRecording()
        stopMusicPlayback()
        stopCapture()
    }

    // Example: kept segments of 10 s and 5 s, plus 2.5 s into the current one, give 17_500_000 µs.
    private fun recordedUs() = segmentDurationsUs.sum() + if (recording) currentSegmentUs() else 0L

    // Wall-clock time since start, converted from ms to µs; it is unaffected by the chosen speed.
    private fun currentSegmentUs() = (SystemClock.elapsedRealtime() - recordStartMs) * 1000L

    private fun startRecording(autoStopAfterUs: Long) {
        if (!captureStarted) startCapture()
        // Refuses when the camera could not start or the take is already at 60 s.
        if (!captureStarted || recordedUs() >= MAX_US) return
        // Each segment gets its own timestamped file under the cache's camera_record folder.
        val out = File(requireContext().cacheDir, "camera_record/segment_${System.currentTimeMillis()}.mp4")
        out.parentFile?.mkdirs()
        // If the SDK refuses, no list changes, so the parallel lists stay in step.
        if (!streamingContext.startRecording(out.absolutePath)) {
            ToastTool.setCenterToast("录制失败，请重试")
            return
        }
        segments.add(out.absolutePath)
        segmentSpeeds.add(speed)
        recording = true
        autoStopUs = autoStopAfterUs
        recordStartMs = SystemClock.elapsedRealtime()
        // Music starts after recordStartMs is set, and seeks to the trim start plus what is
        // already recorded, so segments play consecutive parts of the track.
        startMusicPlayback()
        renderRecording()
        recordingMusicPlaybackHandler.post(ticker)
    }

    private fun stopRecording() {
        if (!recording) return
        streamingContext.stopRecording()
        // The duration comes from the wall clock, not from the file, and is added last so the
        // lists line up again.
        segmentDurationsUs.add(currentSegmentUs())
        recording = false
        stopMusicPlayback()
        renderRecording()
        renderProgress()
        // Reaching the 60 s limit moves straight on to the preview.
        if (recordedUs() >= MAX_US) openPreview()
    }

    private fun deleteLastSegment() {
        if (segments.isEmpty()) return
        // Removes the newest entry from all three lists, so they stay aligned.
        File(segments.removeAt(segments.size - 1)).delete()
        segmentSpeeds.removeAt(segmentSpeeds.size - 1)
        segmentDurationsUs.removeAt(segmentDurationsUs.size - 1)
        renderRecording()
        renderProgress()
    }

    private fun clearSegments() {
        segments.forEach { File(it).delete() }
        segments.clear()
        segmentSpeeds.clear()
        segmentDurationsUs.clear()
        renderRecording()
        renderProgress()
    }

    // Once a segment exists, the album, the mode switch, the bottom tabs and music changes are
    // locked until the take is cleared.
    private fun renderRecording() {
        val b = viewBind ?: return
        val hasSegments = segments.isNotEmpty()
        b.viewRecordingBg.visibility = if (recording) View.VISIBLE else View.GONE
        b.viewRecordingInner.visibility = if (recording) View.VISIBLE else View.GONE
        b.viewRecordButton.visibility = if (recording) View.GONE else View.VISIBLE
        b.tvDeleteSegment.visibility = if (hasSegments && !recording) View.VISIBLE else View.GONE
        b.tvNext.visibility = if (hasSegments && !recording) View.VISIBLE else View.GONE
        b.linearAlbum.visibility = if (hasSegments || recording) View.GONE else View.VISIBLE
        b.layoutModeSwitch.visibility = if (hasSegments || recording) View.GONE else View.VISIBLE
        b.layoutToolList.visibility = if (recording) View.INVISIBLE else View.VISIBLE
        // Music is fixed for the whole take, which matches the guards in showMusicDialog and
        // deselectMusic.
        b.linearMusicInfo.isEnabled = !hasSegments && !recording
        (activity as? StartVideoLiveActivity)?.setBottomModeTabsVisible(!hasSegments && !recording)
    }

    private fun renderProgress() {
        val b = viewBind ?: return
        val total = recordedUs()
        // Fraction of the 60 s limit: 15 s recorded gives 0.25.
        b.viewRecordProgress.setProgressFraction(total.toFloat() / MAX_US)
        var sum = 0L
        // Markers sit at the running totals: segments of 10 s and 5 s give 10/60 ≈ 0.167 and 15/60
        // = 0.25.
        b.viewRecordProgress.setMarkers(segmentDurationsUs.map { sum += it; sum.toFloat() / MAX_US })
        // 15_000_000 µs shows as "15.0s"; the segment count is blank when there are none.
        b.tvRecordTime.text = String.format("%.1fs", total / 1_000_000.0)
        b.tvRecordSegments.text = if (segments.isEmpty()) "" else "${segments.size}段"
    }

    private fun selectSpeed(value: Float) {
        // The speed is kept even without a view; it is attached to the next segment that starts,
        // not to existing ones.
        speed = value
        val b = viewBind ?: return
        listOf(b.tvSpeed01 to 0.1f, b.tvSpeed1 to 1f, b.tvSpeed2 to 2f, b.tvSpeed5 to 5f, b.tvSpeed10 to 10f).forEach { (tv, v) ->
            tv.isSelected = v == value
            tv.alpha = if (v == value) 1f else 0.6f
        }
    }

    private fun toggleTools() {
        val b = viewBind ?: return
        val list = b.layoutToolList
        toolsExpanded = !toolsExpanded
        // The toggle is disabled while the height animates.
        b.ivToggleTools.isEnabled = false
        b.ivToggleTools.setImageResource(if (toolsExpanded) R.mipmap.ic_record_arrow_up else R.mipmap.ic_record_arrow_down)
        // At least 1 px, so the animation target is never 0. With 8 tools, collapsed keeps three
        // rows' share: 800 px full gives 300 px.
        val full = b.rvTools.height.coerceAtLeast(1)
        val collapsed = full * 3 / tools.size
        ValueAnimator.ofInt(list.height, if (toolsExpanded) full else collapsed).apply {
            duration = 200L
            addUpdateListener { list.layoutParams = list.layoutParams.apply { height = it.animatedValue as Int } }
            addListener(ToolListHeightAnimatorListener(b))
            start()
        }
    }

    // Hides the record bar and tools while a dialog is open. restoreCapturePageChromeAfterDialog
    // brings back the bar, and renderRecording puts the rest back to match the current state.
    private fun hideCapturePageChrome() {
        val b = viewBind ?: return
        b.layoutRecordBar.visibility = View.INVISIBLE
        b.layoutToolList.visibility = View.INVISIBLE
        (activity as? StartVideoLiveActivity)?.setBottomModeTabsVisible(false)
    }

    fun restoreCapturePageChromeAfterDialog() {
        val b = viewBind ?: return
        b.layoutRecordBar.visibility = View.VISIBLE
        renderRecording()
    }

    private fun onTool(tool: CameraRecordTool) {
        val activity = requireActivity()
        when (tool.id) {
            "flip" -> {
                // Flips between cameras 0 and 1, and restarts the capture so the new camera is
                // used.
                cameraIndex = 1 - cameraIndex
                stopCapture()
                startCapture()
            }
            "beauty" -> showBeautyPanel(true)
            "speed" -> viewBind?.layoutCaptureSpeed?.let {
                val show = it.visibility != View.VISIBLE
                it.visibility = if (show) View.VISIBLE else View.GONE
                toolAdapter.updateToolIcon("speed", if (show) R.mipmap.ic_record_speed_close else R.mipmap.ic_record_speed)
            }
            "countdown" -> {
                hideCapturePageChrome()
                // Whole seconds left, rounded down and at least 1: 12.4 s recorded leaves 47.
                val left = ((MAX_US - recordedUs()) / 1_000_000L).toInt().coerceAtLeast(1)
                CameraRecordDialog.countdown(activity, countdownCaptureSeconds.coerceIn(1, left), 1, left, countdownSeconds, { countdownCaptureSeconds = it.toInt() }, { countdownSeconds = it },
                    CountdownStartRef(this), CountdownDialogRestoreRef(this))
            }
            "voice" -> {
                hideCapturePageChrome()
                CameraRecordDialog.voice(activity, VOICES, voiceEffect?.voiceId, CaptureVoiceEffectRef(this), CaptureVoiceDialogRestoreRef(this))
            }
            "exposure", "zoom" -> {
                hideCapturePageChrome()
                val isExposure = tool.id == "exposure"
                // Exposure ranges from -10 to 10 and zoom from 0 to 10; each change goes straight
                // to the camera.
                CameraRecordDialog.adjust(activity, tool.name, if (isExposure) -10 else 0, 10, if (isExposure) exposure else zoom,
                    { it.toString() }, { if (isExposure) exposure = it else zoom = it; applyCaptureAdjustments() }, CameraAdjustmentDialogRestoreRef(this))
            }
            "mic" -> {
                // Only the flag and the icon change here; the flag is saved in the draft
                // pre-config.
                micMuted = !micMuted
                toolAdapter.updateToolIcon("mic", if (micMuted) R.mipmap.ic_record_mic_close else R.mipmap.ic_record_mic)
            }
        }
    }

    /** Counts down on the overlay, then records hands-free for the chosen capture length. */
    fun startCountdownCapture() {
        val b = viewBind ?: return
        // Shows countdownSeconds down to 1, one per second, then starts a segment that auto-stops
        // after countdownCaptureSeconds. With 3 and 10, it shows 3, 2, 1 and records 10 s.
        var left = countdownSeconds
        b.layoutCountdownOverlay.visibility = View.VISIBLE
        val tick = object : Runnable {
            override fun run() {
                // Stops quietly if the view is gone between ticks.
                val bind = viewBind ?: return
                if (left > 0) {
                    bind.tvCountdownNumber.text = left.toString()
                    left--
                    recordingMusicPlaybackHandler.postDelayed(this, 1000L)
                } else {
                    bind.layoutCountdownOverlay.visibility = View.GONE
                    startRecording(countdownCaptureSeconds * 1_000_000L)
                }
            }
        }
        tick.run()
    }

    fun applyCaptureVoiceEffect(effect: CameraRecordVoiceEffect) {
        // An effect with a null voiceId clears the voice change.
        voiceEffect = effect.takeIf { it.voiceId != null }
    }

    private fun renderMusic() {
        val b = viewBind ?: return
        b.tvInfo.text = selectedMusic?.title ?: "选择音乐"
        b.ivCloseMusic.visibility = if (selectedMusic == null) View.GONE else View.VISIBLE
        // The main list shows either the local or the recommended tracks, with the selected track
        // marked in both adapters.
        musicAdapter.submitList(if (showingLocalMusic) localMusic else recommendedMusic, selectedMusic)
        searchAdapter.submitList(searchMusic, selectedMusic)
    }

    fun selectMusic(music: CameraRecordMusic) {
        selectedMusic = music
        musicTrimInUs = 0L
        // The trim end is the track length capped at 60 s: a 90 s track gives 60_000_000 µs.
        musicTrimOutUs = music.durationUs.coerceAtMost(MAX_US)
        selectedMusicLocalPath = if (music.local) music.sourcePath else ""
        if (!music.local) {
            // The cache name is the id plus up to 4 characters of extension, with mp3 when the
            // path has no dot: id 12 and "a/b.m4a" give record_music/12.m4a.
            val out = File(requireContext().cacheDir, "record_music/${music.id}.${music.sourcePath.substringAfterLast('.', "mp3").take(4)}")
            viewLifecycleOwner.lifecycleScope.launch { cacheRecommendedMusic(music, out) }
        }
        renderMusic()
    }

    fun showMusicTrimDialog(music: CameraRecordMusic) {
        // Trimming a track that is not the current one selects it first, which resets the trim to
        // 0 and its capped length.
        if (selectedMusic?.id != music.id) selectMusic(music)
        // The dialog reads the cached file when there is one, otherwise the source path.
        val path = selectedMusicLocalPath.ifBlank { music.sourcePath }
        CameraRecordDialog.musicTrim(requireActivity(), music, path, musicTrimInUs, MAX_US, { inUs, outUs ->
            musicTrimInUs = inUs
            musicTrimOutUs = outUs
        }, {})
    }

    fun deleteLocalMusic(music: CameraRecordMusic) {
        val d = DialogCameraRecordDeleteMusicBinding.inflate(layoutInflater)
        CameraRecordDialog.choose(requireActivity(), d.root, d.tvDeleteMusicConfirm to {
            // Removes the entry and its imported file; the selected track is also deselected.
            localMusic.removeAll { it.id == music.id }
            File(music.sourcePath).delete()
            if (selectedMusic?.id == music.id) deselectMusic() else renderMusic()
        }, d.tvDeleteMusicKeep to {})
    }

    fun deselectMusic() {
        // Ignored once segments exist, because the music is fixed for the take.
        if (segments.isNotEmpty()) return
        stopMusicPlayback()
        selectedMusic = null
        selectedMusicLocalPath = ""
        musicTrimInUs = 0L
        musicTrimOutUs = 0L
        renderMusic()
    }

    private fun showMusicDialog() {
        if (segments.isNotEmpty() || recording) return
        hideCapturePageChrome()
        closeMusicDialog = CameraRecordDialog.music(requireActivity(), musicAdapter, { local ->
            showingLocalMusic = local
            renderMusic()
        }, MusicSelectorSearchRef(this), { importMusicLauncher.launch("audio/*") }, RestoreCapturePageChromeCallback(this))
        // The cached list is shown at once, then a fresh request with no keyword replaces it.
        musicCache?.let { handleMusicMaterials(it, true) }
        requestMusicMaterials("", RequestMusicMaterialsRef(this))
    }

    fun showMusicSearchDialog() {
        // Each search opens empty; an empty keyword sends no request.
        searchMusic = emptyList()
        renderMusic()
        CameraRecordDialog.musicSearch(requireActivity(), searchAdapter, { keyword ->
            if (keyword.isNotEmpty()) requestMusicMaterials(keyword) { json, _ ->
                searchMusic = parseMusicList(json)
                renderMusic()
            }
        }, { renderMusic() })
    }

    private fun requestMusicMaterials(keyword: String, onResult: (JSONObject, Boolean) -> Any?) {
        // Always the first page of 20; the keyword is only sent when one is given.
        val params = hashMapOf<String, Any?>("page" to 1, "per_page" to 20)
        if (keyword.isNotEmpty()) params["keyword"] = keyword
        // Failed requests never reach onResult; success passes false for fromCache.
        VideoRequest(request) { json, success -> if (success) onResult(json, false) }.requestData(42, params)
    }

    fun handleMusicMaterials(json: JSONObject, fromCache: Boolean) {
        // Only network results update the cache, so a cached replay does not overwrite it.
        if (!fromCache) musicCache = json
        recommendedMusic.clear()
        recommendedMusic.addAll(parseMusicList(json))
        renderMusic()
    }

    // Reads data.list; entries that are not objects, or that have no playable path, are dropped.
    private fun parseMusicList(json: JSONObject): List<CameraRecordMusic> =
        JsonTools.getList(JsonTools.getData(json, "data"), "list").mapNotNull { musicOf(it as? JSONObject) }

    private fun importMusic(uri: Uri) {
        val activity = requireActivity()
        // Falls back to "music" when the provider has no display name.
        val name = activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: "music"
        viewLifecycleOwner.lifecycleScope.launch {
            // The copy runs on the IO dispatcher. A hint, when present, is shown whether or not a
            // track came back.
            val (music, hint) = withContext(Dispatchers.IO) { importLocalMusicFromUri(name, activity, activity.contentResolver, uri) }
            hint?.let { ToastTool.setCenterToast(it) }
            music?.let {
                // A new import goes to the top of the local list and becomes the selected track.
                localMusic.add(0, it)
                selectMusic(it)
            }
        }
    }

    private fun startMusicPlayback() {
        // Any earlier player is released first, so there is only ever one.
        stopMusicPlayback()
        if (selectedMusicLocalPath.isBlank()) return
        val created = MediaPlayer()
        val player = runCatching {
            created.apply {
                setDataSource(selectedMusicLocalPath)
                prepare()
                // Seeks to the trim start plus the recorded total: a trim in of 5 s and 10 s
                // recorded gives 15000 ms.
                seekTo(((musicTrimInUs + segmentDurationsUs.sum()) / 1000L).toInt())
                start()
            }
        }.onFailure { created.release() }.getOrNull() ?: return
        recordingMusicPlayer = player
        recordingMusicPlaybackHandler.post(LoopRunnable(this, player, musicTrimOutUs, musicTrimInUs))
    }

    private fun stopMusicPlayback() {
        // stop can throw in some MediaPlayer states, so it is guarded; release always runs.
        recordingMusicPlayer?.let { runCatching { it.stop() }; it.release() }
        recordingMusicPlayer = null
    }

    private fun requestSameStyle(worksId: Long) {
        VideoRequest(request) { json, success ->
            if (!success) return@VideoRequest
            val data = JsonTools.getData(json, "data")
            // A missing post_config becomes an empty object; the work's music, if it parses, is
            // preselected.
            sameStylePostConfig = data.getJSONObject("post_config") ?: JSONObject()
            musicOf(data.getJSONObject("music"))?.let { selectMusic(it) }
        }.requestData(40, hashMapOf("works_id" to worksId))
    }

    // Lists are copied so the JSON does not track later changes to the take.
    fun buildDraftPreConfig(): JSONObject = JSONObject().apply {
        put("camera", cameraIndex)
        put("speeds", segmentSpeeds.toList())
        put("segment_durations_us", segmentDurationsUs.toList())
        put("voice_id", voiceEffect?.voiceId.orEmpty())
        put("exposure", exposure)
        put("zoom", zoom)
        put("mic_muted", micMuted)
        put("same_style_works_id", arguments?.getLong(ARG_SAME_STYLE_WORKS_ID) ?: 0L)
    }

    fun buildDraftMusicConfig(): JSONObject = draftMusicJson(selectedMusic, selectedMusicLocalPath, musicTrimInUs, musicTrimOutUs)

    private fun openPreview() {
        // With no segments there is nothing to preview. Otherwise capture and music are stopped
        // before the next screen opens.
        if (segments.isEmpty()) return
        suspendCapturePipelineForPreview()
        // The beauty set while recording carries on into the preview.
        val beauty = BeautySessionStore.get(requireActivity(), BeautyScene.CAPTURE).beautyConfigData
        // The preview receives a copy of the paths, the total µs, per-segment speeds, music and
        // trim, the beauty config text and whether it has categories, and the draft configs.
        CameraRecordPreviewActivity.onNewIntent(
            requireActivity(), ArrayList(segments), segmentDurationsUs.sum(), segmentSpeeds.toFloatArray(),
            selectedMusicLocalPath, musicTrimInUs, musicTrimOutUs, selectedMusic?.title.orEmpty(), beauty.toJSONString(),
            JsonTools.getList(beauty, "categories").isNotEmpty(),
            buildDraftPreConfig().toJSONString(), buildDraftMusicConfig().toJSONString(), sameStylePostConfig.toJSONString(), false
        )
    }

    /** Keeps the recorded segments as a draft (uploaded by WorksDraftSaver), then starts over. */
    private fun saveDraft(postConfig: JSONObject) {
        // The first segment is used as the draft's video; with no segments nothing is saved.
        val first = segments.firstOrNull() ?: return
        request.showLoading()
        WorksDraftSaver(requireActivity(), request, object : WorksDraftSaver.Callback {
            override fun onSuccess() {
                request.dismissLoading()
                ToastTool.setCenterToast("已存草稿")
                // The take is cleared only after a successful save; on failure the segments are
                // kept.
                clearSegments()
            }

            override fun onFailure(message: String) {
                request.dismissLoading()
                ToastTool.setCenterToast(message)
            }
        }).save(
            WorksDraftSaver.Input(
                videoLocalPath = first, durationMs = segmentDurationsUs.sum() / 1000L, shootType = 1,
                segmentLocalPaths = segments.toList(), preConfig = buildDraftPreConfig(), postConfig = postConfig,
                music = draftMusicOf(selectedMusic, selectedMusicLocalPath, musicTrimInUs, musicTrimOutUs)
            )
        )
    }

    companion object {
        private const val ARG_SAME_STYLE_WORKS_ID = "same_style_works_id"
        private const val MAX_SECONDS = 60
        /**
         * 60 s in microseconds, 60_000_000, which all the progress and limit checks use.
         */
        private const val MAX_US = MAX_SECONDS * 1_000_000L
        private const val CAMERA_HANDOFF_MS = 300L
        private val VOICES = listOf(
            CameraRecordVoiceEffect("大叔", "uncle", "#4A90E2"),
            CameraRecordVoiceEffect("萝莉", "lolita", "#FE3469"),
            CameraRecordVoiceEffect("机器人", "robot", "#7ED321"),
            CameraRecordVoiceEffect("回声", "echo", "#F5A623"),
        )

        /**
         * Pass a work id above 0 to shoot the same style as that work; 0 means none.
         */
        fun newInstance(sameStyleWorksId: Long) = CameraRecordFragment().apply {
            arguments = bundleOf(ARG_SAME_STYLE_WORKS_ID to sameStyleWorksId)
        }
    }
}
