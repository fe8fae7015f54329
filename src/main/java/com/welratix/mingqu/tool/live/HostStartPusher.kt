/*
 * Wraps one shared TRTCCloud instance to run the host's live push: local camera and microphone
 * capture, encoder settings, local and remote render views, and entering or leaving a single TRTC
 * room. Callers start capture with startCamera or startLocalPreview and startMicrophone, may tune
 * encoding with setVideoQuality, and then call startPush or startGuestPush. The returned result
 * only says that the entry request was sent; the outcome arrives later through onConnected or
 * onStartFailed. SDK callbacks from rtcListener are reposted to the main looper, where they update
 * the roomRequested, roomConnected and interruption fields that the public methods also read and
 * reset. Drops and reconnects wait eight seconds before onInterrupted fires, and stopPush counts
 * its own exits so they are not reported as passive ones.
 */
package com.welratix.mingqu.tool.live

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.wxapi.util.Constant
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics
import kotlin.math.abs

/**
 * 主播侧推流引擎封装。
 *
 * - 拥有本地摄像头和麦克风，同一时间只进入一个 TRTC 房间。
 * - 本类只维护 SDK 状态和失败回调，不决定页面去向。
 */
class HostStartPusher(
    context: Context,
    renderView: TXCloudVideoView,
    private val sdkAppId: Int = Constant.txAppId,
    private val userIdProvider: () -> String = {
        UserInfo.userId.trim().let { id -> if (id.startsWith(USER_ID_PREFIX)) id else "$USER_ID_PREFIX$id" }
    },
    private val userSigProvider: () -> String = { AppData.getUserSig() },
    private val onConnected: () -> Unit = {},
    private val onStartFailed: (Int) -> Unit = {},
    private val onInterrupted: () -> Unit = {},
    private val onRemoteVideo: (userId: String, available: Boolean) -> Unit = { _, _ -> }
) {

    // Result of a room-entry request; code is one of the companion result constants, and message
    // is empty on success and holds a short reason otherwise.
    data class PushResult(
        val code: Int,
        val message: String = ""
    ) {
        /**
         * Only RESULT_OK (0) counts as success; ALREADY_IN_ROOM and the other negative codes do
         * not.
         */
        val isSuccess: Boolean
            get() = code == RESULT_OK
    }

    // Receives the local speaker's volume, already reposted to the main looper, while the monitor
    // is on. It is read on each callback, so it can be swapped or cleared at any time, and release
    // sets it to null.
    var onLocalVoiceVolume: ((Int) -> Unit)? = null

    // Becomes null only in release; the null check at the top of most methods and callbacks turns
    // them into no-ops after that.
    private var rtcCloud: TRTCCloud? = null
    // All listener callbacks and the delayed interruption check run through this handler; release
    // removes everything queued on it.
    private val mainHandler = Handler(Looper.getMainLooper())

    // Target view for the local camera: startCamera renders into it, and moveLocalPreview swaps it
    // while the camera is previewing.
    private var renderView: TXCloudVideoView = renderView
    // Canvas spec that setVideoQuality reads for aspect ratio and orientation and
    // applyLocalRenderParams reads for fill mode; it keeps the value from specFromLiveConfig(null)
    // until applyCanvas or startLocalPreview replaces it.
    private var canvasSpec: StartLivePreviewCanvas.Spec = StartLivePreviewCanvas.specFromLiveConfig(null)
    // Maps a prefixed remote user id to the view its big stream renders into, so startRemoteVideo
    // can tell a first start from a view change; it is cleared on stopPush, passive exit and
    // release.
    private val remoteRenderViews = HashMap<String, TXCloudVideoView>()

    // 1 开启镜像，2 关闭镜像
    private var renderMirrorType = 2
    // True only between a successful startCamera and stopCamera, prepareForCameraRestart or
    // release; moveLocalPreview uses it to decide whether the SDK must be told about a new view.
    private var cameraPreviewing = false

    // Set when enterRoom is requested and cleared on failed entry, passive exit, stopPush or
    // release; most callbacks that arrive while it is false are ignored.
    private var roomRequested = false
    // Narrower than roomRequested: it is true only after a successful entry or a connection
    // recovery, and startRemoteVideo requires it.
    private var roomConnected = false
    // Makes onInterrupted fire at most once per room session; entry, recovery and each new room
    // request reset it.
    private var interruptionReported = false
    private var currentRoomId = ""
    private var pendingInterruption: Runnable? = null
    // Exit callbacks still owed for rooms left through stopPush.
    private var pendingExitCallbacks = 0
    // Remembered so that startMicrophone can re-apply the volume evaluation setting when audio is
    // restarted.
    private var voiceMonitorEnabled = false
    // Remembered so that startMicrophone re-applies the mute; it is stored only while rtcCloud
    // exists.
    private var audioCaptureMuted = false
    // Set by setVideoQuality from the applied encoder profile and compared with live statistics in
    // logStatistics; it stays 0 until the first successful setVideoQuality.
    private var expectedClarity = 0
    private var expectedWidth = 0
    private var expectedHeight = 0
    // Throttle state for logStatistics; setVideoQuality clears it so that the first statistics
    // after a quality change are always logged.
    private var lastStatisticsSize = ""
    private var lastStatisticsAt = 0L

    // Only the log line in startRoomPush uses it; both values enter the room with the anchor role.
    private enum class Participant {

        /** 开播主播。 */
        HOST,

        /** 上麦嘉宾。 */
        GUEST
    }

    // Each callback reposts its work to mainHandler, so state fields change on the main looper
    // rather than on the SDK's calling thread. Each posted block re-checks rtcCloud and
    // roomRequested, because release or stopPush may run between the callback and the block.
    private val rtcListener = object : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            mainHandler.post {
                // Errors are only logged; room state is left for onExitRoom and the connection
                // callbacks to change.
                if (rtcCloud == null || !roomRequested) return@post
                LogTools.getInstance().debug("TRTC 房间推流错误 code=$errCode")
            }
        }

        override fun onEnterRoom(result: Long) {
            mainHandler.post {
                if (rtcCloud == null || !roomRequested) return@post
                // A non-negative result is the entry time in milliseconds. A negative one is an
                // error code: room state is cleared first, so a new startPush is accepted, and the
                // code is then passed to onStartFailed as an Int.
                if (result >= 0) {
                    roomConnected = true
                    interruptionReported = false
                    cancelPendingInterruption()
                    LogTools.getInstance().debug("TRTC 进房成功 roomId=$currentRoomId elapsedMs=$result clarity=$expectedClarity")
                    onConnected()
                } else {
                    roomRequested = false
                    roomConnected = false
                    currentRoomId = ""
                    cancelPendingInterruption()
                    LogTools.getInstance().debug("TRTC 进房失败 code=$result")
                    onStartFailed(result.toInt())
                }
            }
        }

        override fun onExitRoom(reason: Int) {
            mainHandler.post {
                if (rtcCloud == null) return@post
                // Exits started by stopPush are swallowed here, one per counted call, before the
                // roomRequested check. Without this, a late exit from an old room could be taken
                // as a passive exit of a room entered after it.
                if (pendingExitCallbacks > 0) {
                    pendingExitCallbacks--
                    return@post
                }
                // Any other exit while a room was requested counts as passive: all room state is
                // cleared and onInterrupted is reported at once, without the eight-second wait.
                if (!roomRequested) return@post
                roomRequested = false
                roomConnected = false
                remoteRenderViews.clear()
                currentRoomId = ""
                cancelPendingInterruption()
                LogTools.getInstance().debug("TRTC 被动退房 reason=$reason")
                reportInterrupted()
            }
        }

        // A drop is not reported at once; scheduleInterrupted waits INTERRUPTION_CONFIRM_MILLIS so
        // that a quick recovery can cancel the report.
        override fun onConnectionLost() {
            mainHandler.post {
                if (rtcCloud == null || !roomRequested) return@post
                roomConnected = false
                scheduleInterrupted("connection_lost")
            }
        }

        // Shares the pending check with onConnectionLost, so a drop followed by reconnect attempts
        // schedules only one report.
        override fun onTryToReconnect() {
            mainHandler.post {
                if (rtcCloud == null || !roomRequested) return@post
                roomConnected = false
                scheduleInterrupted("reconnecting")
            }
        }

        // Recovery counts as a fresh connection: it clears the reported flag, cancels any pending
        // report and calls onConnected again, so onConnected can fire more than once per room.
        override fun onConnectionRecovery() {
            mainHandler.post {
                if (rtcCloud == null || !roomRequested) return@post
                roomConnected = true
                interruptionReported = false
                cancelPendingInterruption()
                LogTools.getInstance().debug("TRTC 房间连接已恢复 roomId=$currentRoomId")
                onConnected()
            }
        }

        // Forwarded without checking roomRequested or the prefix, so the id is exactly what the
        // SDK reports; blank ids are dropped.
        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            mainHandler.post {
                if (rtcCloud == null) return@post
                if (!userId.isNullOrBlank()) {
                    onRemoteVideo(userId, available)
                }
            }
        }

        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            // The local entry is the first one whose user id is blank or equals this user's id; if
            // there is none, or no callback is set, nothing is posted.
            val localVolume = userVolumes?.firstOrNull(::isLocalSpeaker) ?: return
            val callback = onLocalVoiceVolume ?: return
            // Volume is shown only while voice activity detection flags speech (vad == 1);
            // otherwise 0 is sent, so background noise reads as silence.
            val displayVolume = if (localVolume.vad == 1) localVolume.volume else 0
            mainHandler.post { callback(displayVolume) }
        }

        override fun onStatistics(statistics: TRTCStatistics?) {
            // Prefers the big-stream entry of the local statistics and falls back to the first
            // entry; with no local entries nothing is logged.
            val local = statistics?.localArray
                ?.firstOrNull { it.streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG }
                ?: statistics?.localArray?.firstOrNull()
                ?: return
            mainHandler.post { logStatistics(local) }
        }
    }

    init {
        // Takes the shared instance through the application context; the listener added here is
        // removed only in release.
        rtcCloud = TRTCCloud.sharedInstance(context.applicationContext)
        rtcCloud?.addListener(rtcListener)
    }

    // Returns true when the SDK or its device manager is missing, because null is not equal to
    // false; applyMirror relies on this value.
    fun isFrontCamera(): Boolean = rtcCloud?.deviceManager?.isFrontCamera != false

    // Only records the view; it takes effect on the next startCamera and, unlike moveLocalPreview,
    // never touches a running preview.
    fun bindLocalPreview(view: TXCloudVideoView) {
        renderView = view
    }

    // Returns false only when released or when updateLocalView throws. If the camera is not
    // previewing, the view is only stored for the next startCamera; if the preview already renders
    // into this view, nothing is sent.
    fun moveLocalPreview(view: TXCloudVideoView): Boolean {
        val trtc = rtcCloud ?: return false
        ensureRenderTexture(view)
        if (renderView === view && cameraPreviewing) return true
        renderView = view
        if (!cameraPreviewing) return true
        return runCatching {
            trtc.updateLocalView(view)
            true
        }.getOrElse { error ->
            LogTools.getInstance().debug("TRTC 本地画面切换异常 type=${error.javaClass.simpleName}")
            false
        }
    }

    // Clears the local video process listener before stopping the preview; call startCamera or
    // startLocalPreview afterwards to bring the camera back.
    fun prepareForCameraRestart() {
        disableCustomVideoProcess()
        rtcCloud?.stopLocalPreview()
        cameraPreviewing = false
    }

    // Requests the high-quality resolution strategy, makes sure the view has a TextureView and
    // starts the preview; cameraPreviewing turns true only if none of these steps throws.
    fun startCamera(isFront: Boolean): Int {
        val trtc = rtcCloud ?: return NOT_INITIALIZED
        return runCatching {
            trtc.deviceManager.setCameraCapturerParam(
                TXDeviceManager.TXCameraCaptureParam().apply {
                    mode = TXDeviceManager.TXCameraCaptureMode.TXCameraResolutionStrategyHighQuality
                }
            )
            ensureRenderTexture(renderView)
            trtc.startLocalPreview(isFront, renderView)
            cameraPreviewing = true
            RESULT_OK
        }.getOrElse { error ->
            LogTools.getInstance().debug("TRTC 摄像头启动异常 type=${error.javaClass.simpleName}")
            SDK_ERROR
        }
    }

    // Affects only the big stream; cameraPreviewing and the preview view are left unchanged.
    fun muteLocalVideo(muted: Boolean) {
        rtcCloud?.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, muted)
    }

    fun stopCamera(): Int {
        val trtc = rtcCloud ?: return NOT_INITIALIZED
        return runCatching {
            trtc.stopLocalPreview()
            cameraPreviewing = false
            RESULT_OK
        }.getOrElse { error ->
            LogTools.getInstance().debug("TRTC 摄像头关闭异常 type=${error.javaClass.simpleName}")
            SDK_ERROR
        }
    }

    // The canvas is applied only after the camera has started; on failure the previous canvasSpec
    // stays and the error code is returned unchanged.
    fun startLocalPreview(isFront: Boolean, spec: StartLivePreviewCanvas.Spec): Int {
        val result = startCamera(isFront)
        if (result == RESULT_OK) {
            applyCanvas(spec)
        }
        return result
    }

    // The flag is stored even after release, but the SDK call is then skipped.
    fun setVoiceVolumeMonitor(enabled: Boolean) {
        voiceMonitorEnabled = enabled
        applyVoiceVolumeMonitor()
    }

    private fun applyVoiceVolumeMonitor() {
        val trtc = rtcCloud ?: return
        runCatching {
            // Evaluates every 300 ms with voice activity detection on, which supplies the vad flag
            // that onUserVoiceVolume reads.
            trtc.enableAudioVolumeEvaluation(
                voiceMonitorEnabled,
                TRTCCloudDef.TRTCAudioVolumeEvaluateParams().apply {
                    interval = 300
                    enableVadDetection = true
                }
            )
        }.onFailure { error ->
            LogTools.getInstance().debug("TRTC 音量回调开关异常 type=${error.javaClass.simpleName}")
        }
    }

    // A blank user id is taken as the local user, as is an id equal to the provider's current
    // trimmed id.
    private fun isLocalSpeaker(volumeInfo: TRTCCloudDef.TRTCVolumeInfo): Boolean {
        val speakerId = volumeInfo.userId?.trim().orEmpty()
        if (speakerId.isEmpty()) return true
        return speakerId == userIdProvider().trim()
    }

    // Uses music quality and then re-applies the stored mute and volume-monitor settings, so both
    // survive a microphone restart.
    fun startMicrophone(): Int {
        val trtc = rtcCloud ?: return NOT_INITIALIZED
        return runCatching {
            trtc.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
            applyAudioCaptureMute(trtc)
            applyVoiceVolumeMonitor()
            RESULT_OK
        }.getOrElse { error ->
            LogTools.getInstance().debug("TRTC 麦克风启动异常 type=${error.javaClass.simpleName}")
            SDK_ERROR
        }
    }

    // Stores the flag first, so a later startMicrophone applies it as well; failures are only
    // logged.
    fun muteMicrophoneInput(muted: Boolean) {
        val trtc = rtcCloud ?: return
        audioCaptureMuted = muted
        runCatching { applyAudioCaptureMute(trtc) }.onFailure { error ->
            LogTools.getInstance().debug("TRTC 麦克风输入限制异常 type=${error.javaClass.simpleName}")
        }
    }

    // Mutes the sent audio and also sets the capture volume to 0; unmuting restores the capture
    // volume to 100.
    private fun applyAudioCaptureMute(trtc: TRTCCloud) {
        trtc.muteLocalAudio(audioCaptureMuted)
        trtc.setAudioCaptureVolume(if (audioCaptureMuted) 0 else 100)
    }

    fun stopMicrophone(): Int {
        val trtc = rtcCloud ?: return NOT_INITIALIZED
        return runCatching {
            trtc.stopLocalAudio()
            RESULT_OK
        }.getOrElse { error ->
            LogTools.getInstance().debug("TRTC 麦克风关闭异常 type=${error.javaClass.simpleName}")
            SDK_ERROR
        }
    }

    // The SDK draws into a child view of TXCloudVideoView; this adds a TextureView once, when the
    // view has none, and runs before every local or remote render.
    private fun ensureRenderTexture(view: TXCloudVideoView) {
        if (view.videoView != null) return
        view.addVideoView(TextureView(view.context))
    }

    // Needs a connected room. The id is trimmed and prefixed in the same way as the default
    // userIdProvider, so " 42 " becomes "u_42"; a blank id (only the prefix) or the host's own id
    // is refused.
    fun startRemoteVideo(userId: String, renderView: TXCloudVideoView, fill: Boolean = false): Boolean {
        val trtc = rtcCloud ?: return false
        if (!roomConnected) return false
        val remoteId = userId.trim().let { if (it.startsWith(USER_ID_PREFIX)) it else "$USER_ID_PREFIX$it" }
        if (remoteId == USER_ID_PREFIX || remoteId == userIdProvider().trim()) return false
        ensureRenderTexture(renderView)
        val existing = remoteRenderViews[remoteId]
        // The same view is already bound, so only the fill mode is refreshed; with fill false the
        // current render mode stays as it is.
        if (existing === renderView) {
            if (fill) applyRemoteFill(trtc, remoteId)
            return true
        }
        return runCatching {
            // A known user with a new view is moved with updateRemoteView; a first start uses
            // startRemoteView.
            if (existing != null) {
                trtc.updateRemoteView(remoteId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView)
            } else {
                trtc.startRemoteView(remoteId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView)
            }
            if (fill) applyRemoteFill(trtc, remoteId)
            remoteRenderViews[remoteId] = renderView
            true
        }.getOrElse { error ->
            remoteRenderViews.remove(remoteId)
            val recovered = runCatching {
                trtc.stopRemoteView(remoteId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)
                trtc.startRemoteView(remoteId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView)
                if (fill) applyRemoteFill(trtc, remoteId)
                remoteRenderViews[remoteId] = renderView
                true
            }.getOrDefault(false)
            if (!recovered) {
                LogTools.getInstance().debug("TRTC 远端画面启动异常 type=${error.javaClass.simpleName}")
            }
            recovered
        }
    }

    private fun applyRemoteFill(trtc: TRTCCloud, remoteId: String) {
        trtc.setRemoteRenderParams(
            remoteId,
            TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
            TRTCCloudDef.TRTCRenderParams().apply {
                fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
            }
        )
    }

    // The mapping is removed before the SDK call, so even if stopping throws, the user is no
    // longer tracked and the next startRemoteVideo starts fresh. Unlike startRemoteVideo, this
    // works without a connected room.
    fun stopRemoteVideo(userId: String): Boolean {
        val trtc = rtcCloud ?: return false
        val remoteId = userId.trim().let { if (it.startsWith(USER_ID_PREFIX)) it else "$USER_ID_PREFIX$it" }
        if (remoteId == USER_ID_PREFIX) return false
        remoteRenderViews.remove(remoteId)
        return runCatching {
            trtc.stopRemoteView(remoteId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)
            true
        }.getOrElse { error ->
            LogTools.getInstance().debug("TRTC 远端画面停止异常 type=${error.javaClass.simpleName}")
            false
        }
    }

    // The mirror is not re-evaluated here; applyMirror reads isFrontCamera, so it has to run after
    // the switch to pick up the new side.
    fun switchCamera(isFront: Boolean) {
        rtcCloud?.deviceManager?.switchCamera(isFront)
    }

    // Also stored for later setVideoQuality calls; only the local render params are refreshed now,
    // so the encoder keeps its size until setVideoQuality runs again.
    fun applyCanvas(spec: StartLivePreviewCanvas.Spec) {
        canvasSpec = spec
        applyLocalRenderParams()
    }

    /** 按 subStreamName 或 clarity 档位选择标准编码；resolution 为可选的 JSON 覆盖参数。 */
    fun setVideoQuality(clarity: Int, subStreamName: String, resolution: String): Int {
        // A recognised subStreamName tier wins over clarity. Example: an empty tier with clarity 0
        // on a 16:9 canvas gives short edge 540 and long edge 540*16/9 = 960, so portrait expects
        // 540x960. On a 4:3 canvas, clarity 0 gives 480 and 480*4/3 = 640.
        val trtc = rtcCloud ?: return NOT_INITIALIZED
        val tier = subStreamName.trim().uppercase()
        val shortEdge = when (tier) {
            "360P" -> 360
            "540P" -> 540
            "720P" -> 720
            "1080P" -> 1080
            else -> when (clarity) {
                // aspectRatio 为 2 时是 4:3 画布
                0 -> if (canvasSpec.aspectRatio == 2) 480 else 540
                1 -> 360
                2 -> 540
                3 -> 720
                4 -> 1080
                else -> return INVALID_CONFIG
            }
        }
        // 480 pairs with 640 directly; other edges use 16:9 with integer division, so 720 gives
        // 1280.
        val longEdge = if (shortEdge == 480) 640 else shortEdge * 16 / 9
        val shortPixels: Int
        val longPixels: Int
        if (canvasSpec.aspectRatio == 2) {
            shortPixels = shortEdge
            longPixels = shortEdge * 4 / 3
        } else {
            shortPixels = shortEdge
            longPixels = longEdge
        }
        // These locals shadow the fields of the same name and only feed the mismatch log below;
        // the fields are set from the applied profile.
        val expectedWidth = if (canvasSpec.landscape) longPixels else shortPixels
        val expectedHeight = if (canvasSpec.landscape) shortPixels else longPixels
        // Blank or unparseable JSON yields null, which leaves fps at DEFAULT_VIDEO_FPS and the
        // bitrates from the profile.
        val requested = resolution.takeIf { it.isNotBlank() }
            ?.let { runCatching { JSONObject.parseObject(it) }.getOrNull() }
        val requestedWidth = requested?.positiveInt("videoWidth", "video_width")
        val requestedHeight = requested?.positiveInt("videoHeight", "video_height")
        // Requested width and height never change the encoder size. With clarity above 0, a
        // requested short side 16 or more away from the tier is only logged: clarity 2 (540) with
        // 1280x720 requested gives |720-540| = 180, which is logged.
        if (
            requestedWidth != null &&
            requestedHeight != null &&
            clarity > 0 &&
            abs(minOf(requestedWidth, requestedHeight) - shortEdge) >= 16
        ) {
            LogTools.getInstance().debug("推流 resolution 与档位不匹配 clarity=$clarity，使用同档标准编码")
        }
        // The profile snaps to a fixed SDK resolution; if it differs from the expected size this
        // is logged, and the profile is used.
        val profile = encoderProfile(shortEdge)
        if (
            minOf(profile.width, profile.height) != minOf(expectedWidth, expectedHeight) ||
            maxOf(profile.width, profile.height) != maxOf(expectedWidth, expectedHeight)
        ) {
            LogTools.getInstance().debug(
                "TRTC 使用最接近的标准编码 clarity=$clarity desired=${expectedWidth}x$expectedHeight actual=${profile.width}x${profile.height}"
            )
        }
        val enc = TRTCCloudDef.TRTCVideoEncParam().apply {
            videoResolution = profile.resolution
            // Profiles are given in landscape form; the resolution mode tells the SDK which
            // orientation to encode them in.
            videoResolutionMode = if (canvasSpec.landscape) {
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
            } else {
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            // Only the fps and bitrate keys of the JSON are used, each accepted in camelCase or
            // snake_case form and only when positive.
            videoFps = requested?.positiveInt("videoFps", "video_fps") ?: DEFAULT_VIDEO_FPS
            videoBitrate = requested?.positiveInt("videoBitrate", "video_bitrate") ?: profile.videoBitrate
            minVideoBitrate = requested?.positiveInt("minVideoBitrate", "min_video_bitrate") ?: profile.minVideoBitrate
        }
        return runCatching {
            trtc.setVideoEncoderParam(enc)
            // The expected fields and the statistics throttle change only after the encoder call
            // succeeds, so a failed call keeps the previous comparison values.
            this.expectedClarity = clarity
            // The fields follow the applied profile, not the requested size: a 960x540 profile on
            // a portrait canvas gives expectedWidth 540 and expectedHeight 960.
            this.expectedWidth = if (canvasSpec.landscape) profile.width else profile.height
            this.expectedHeight = if (canvasSpec.landscape) profile.height else profile.width
            lastStatisticsSize = ""
            lastStatisticsAt = 0L
            LogTools.getInstance().debug(
                "TRTC 编码参数已应用 clarity=$clarity size=${this.expectedWidth}x${this.expectedHeight} " +
                    "fps=${enc.videoFps} bitrate=${enc.videoBitrate}"
            )
            RESULT_OK
        }.getOrElse { e ->
            LogTools.getInstance().debug("设置 TRTC 编码参数异常 type=${e.javaClass.simpleName}")
            SDK_ERROR
        }
    }

    // Mirroring is on only for the front camera with the option enabled; the same decision sets
    // the local preview type (1 or 2) and the encoder mirror.
    fun applyMirror(frontCameraMirrorEnabled: Boolean) {
        val mirror = isFrontCamera() && frontCameraMirrorEnabled
        renderMirrorType = if (mirror) {
            1
        } else {
            2
        }
        applyLocalRenderParams()
        rtcCloud?.setVideoEncoderMirror(mirror)
    }

    // Hands the current SDK instance to the beauty tool; after release that instance is null.
    fun enableBeauty(
        context: Context,
        effectManager: ThirdRTCEffectManager,
        beautifyTool: BeautifyTool
    ) {
        beautifyTool.setupBeauty(rtcCloud, context, effectManager)
    }

    // Failures are ignored silently; release and prepareForCameraRestart call this.
    fun disableCustomVideoProcess() {
        runCatching {
            rtcCloud?.setLocalVideoProcessListener(
                TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                null
            )
        }
    }

    /** 以开播主播身份进房推流。 */
    fun startPush(id: String): PushResult = startRoomPush(id, Participant.HOST)

    /** 以上麦嘉宾身份进房推流。 */
    fun startGuestPush(id: String): PushResult = startRoomPush(id, Participant.GUEST)

    // True only between a successful entry or recovery and the next failed entry, drop, exit,
    // stopPush or release.
    fun isRoomConnected(): Boolean = roomConnected

    // Validation runs first. A repeat request for the same trimmed room then returns RESULT_OK
    // without entering again, and a different room gets ALREADY_IN_ROOM until stopPush.
    private fun startRoomPush(roomId: String, participant: Participant): PushResult {
        val trtc = rtcCloud ?: return PushResult(NOT_INITIALIZED, "T RTC 未初始化")
        validateRoomRequest(roomId)?.let { return it }

        val normalizedRoomId = roomId.trim()
        val userId = userIdProvider().trim()
        val userSig = userSigProvider().trim()
        if (roomRequested) {
            return if (currentRoomId == normalizedRoomId) {
                PushResult(RESULT_OK)
            } else {
                PushResult(ALREADY_IN_ROOM, "T RTC 正在另一个房间中")
            }
        }

        // State is set before enterRoom so that callbacks for this request pass their
        // roomRequested check; any older pending interruption is dropped.
        roomRequested = true
        roomConnected = false
        interruptionReported = false
        currentRoomId = normalizedRoomId
        cancelPendingInterruption()

        // Host and guest both join with the anchor role in the live scene, and streamId is left
        // empty.
        val params = TRTCCloudDef.TRTCParams().apply {
            this.sdkAppId = this@HostStartPusher.sdkAppId
            this.userId = userId
            this.userSig = userSig
            strRoomId = normalizedRoomId
            role = TRTCCloudDef.TRTCRoleAnchor
            streamId = ""
        }
        // RESULT_OK here means the request was sent; only a thrown exception undoes the state and
        // returns SDK_ERROR.
        return runCatching {
            trtc.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
            LogTools.getInstance().debug(
                "TRTC 请求进房 roomId=$normalizedRoomId participant=${participant.name} role=anchor"
            )
            PushResult(RESULT_OK)
        }.getOrElse { error ->
            roomRequested = false
            currentRoomId = ""
            LogTools.getInstance().debug("TRTC 请求进房异常 type=${error.javaClass.simpleName}")
            PushResult(SDK_ERROR, "T RTC 请求进房失败")
        }
    }

    // Checks run in order and the first failure is returned; null means the request may go ahead.
    private fun validateRoomRequest(roomId: String): PushResult? {
        val normalizedRoomId = roomId.trim()
        if (sdkAppId <= 0) return PushResult(INVALID_CONFIG, "TRTC SDKAppID 无效")
        if (normalizedRoomId.isEmpty()) return PushResult(INVALID_CONFIG, "TRTC roomId 为空")
        // The limit counts UTF-8 bytes, not characters: 22 Chinese characters take 66 bytes and
        // are refused, while 64 ASCII characters pass.
        if (normalizedRoomId.toByteArray(Charsets.UTF_8).size > MAX_ROOM_ID_BYTES) {
            return PushResult(INVALID_CONFIG, "TRTC roomId 超过 64 字节")
        }
        // A provider id equal to the bare prefix means the raw id was blank, which the default
        // provider turns into "u_".
        if (userIdProvider().trim().let { it.isEmpty() || it == USER_ID_PREFIX }) {
            return PushResult(INVALID_CONFIG, "TRTC userId 为空")
        }
        if (userSigProvider().trim().isEmpty()) return PushResult(INVALID_CONFIG, "TRTC UserSig 为空")
        return null
    }

    // Can be called when no room was requested; the counter is then not raised, but the state is
    // still cleared and exitRoom is still called.
    fun stopPush() {
        // Counting before exitRoom lets onExitRoom swallow the exit that this call causes instead
        // of reporting it as passive.
        if (roomRequested && rtcCloud != null) pendingExitCallbacks++
        roomRequested = false
        roomConnected = false
        interruptionReported = false
        currentRoomId = ""
        remoteRenderViews.clear()
        cancelPendingInterruption()
        rtcCloud?.exitRoom()
    }

    // Returns at once if already released. Queued callbacks and the pending interruption are
    // removed before the SDK is stopped, and rtcCloud is cleared last, so later calls see null.
    // The shared instance is not destroyed here; only this listener is removed.
    fun release() {
        val trtc = rtcCloud ?: return
        onLocalVoiceVolume = null
        setVoiceVolumeMonitor(false)
        roomRequested = false
        roomConnected = false
        currentRoomId = ""
        cancelPendingInterruption()
        mainHandler.removeCallbacksAndMessages(null)
        disableCustomVideoProcess()
        cameraPreviewing = false
        remoteRenderViews.clear()
        trtc.stopLocalPreview()
        trtc.stopLocalAudio()
        trtc.exitRoom()
        trtc.removeListener(rtcListener)
        rtcCloud = null
    }

    // Combines the canvas fill choice with the current mirror type; applyCanvas and applyMirror
    // both call this, so each resends the other's current value.
    private fun applyLocalRenderParams() {
        val trtc = rtcCloud ?: return
        trtc.setLocalRenderParams(
            TRTCCloudDef.TRTCRenderParams().apply {
                // canvasType 为 1 时铺满，否则适应
                fillMode = if (canvasSpec.canvasType == 1) {
                    TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
                } else {
                    TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT
                }
                mirrorType = renderMirrorType
            }
        )
    }

    // For 4:3 canvases the short edge is matched by range, so 480 falls in the 540 band and gets
    // 640x480. Other canvases match exact edges, and any edge not listed becomes 1920x1080.
    private fun encoderProfile(shortEdge: Int): EncoderProfile {
        val fourByThree = canvasSpec.aspectRatio == 2
        return if (fourByThree) {
            when {
                shortEdge <= 360 -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360,
                    width = 480,
                    height = 360,
                    videoBitrate = 700,
                    minVideoBitrate = 300
                )
                shortEdge <= 540 -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480,
                    width = 640,
                    height = 480,
                    videoBitrate = 1000,
                    minVideoBitrate = 400
                )
                else -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720,
                    width = 960,
                    height = 720,
                    videoBitrate = 1800,
                    minVideoBitrate = 800
                )
            }
        } else {
            when (shortEdge) {
                360 -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360,
                    width = 640,
                    height = 360,
                    videoBitrate = 700,
                    minVideoBitrate = 300
                )
                480 -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480,
                    width = 640,
                    height = 480,
                    videoBitrate = 1000,
                    minVideoBitrate = 400
                )
                540 -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540,
                    width = 960,
                    height = 540,
                    videoBitrate = 1200,
                    minVideoBitrate = 500
                )
                720 -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720,
                    width = 1280,
                    height = 720,
                    videoBitrate = 1800,
                    minVideoBitrate = 800
                )
                else -> EncoderProfile(
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080,
                    width = 1920,
                    height = 1080,
                    videoBitrate = 3000,
                    minVideoBitrate = 1000
                )
            }
        }
    }

    // Skips logging if the same size was logged less than STATISTICS_LOG_INTERVAL_MILLIS ago, but
    // logs at once when the size changes. Sizes within 16 px of the expected ones count as
    // matching, so 544x960 matches 540x960.
    private fun logStatistics(local: TRTCStatistics.TRTCLocalStatistics) {
        if (rtcCloud == null || !roomRequested) return
        val size = "${local.width}x${local.height}"
        val now = SystemClock.elapsedRealtime()
        if (size == lastStatisticsSize && now - lastStatisticsAt < STATISTICS_LOG_INTERVAL_MILLIS) return
        lastStatisticsSize = size
        lastStatisticsAt = now
        val matches = abs(local.width - expectedWidth) < 16 &&
            abs(local.height - expectedHeight) < 16
        LogTools.getInstance().debug(
            "TRTC 推流实测 clarity=$expectedClarity expected=${expectedWidth}x$expectedHeight " +
                "actual=$size fps=${local.frameRate} videoKbps=${local.videoBitrate} sizeMatches=$matches"
        )
    }

    // Pairs an SDK resolution constant with its pixel size and its default and minimum bitrates in
    // kbps.
    private data class EncoderProfile(
        val resolution: Int,
        val width: Int,
        val height: Int,
        val videoBitrate: Int,
        val minVideoBitrate: Int
    )

    // Only one check is pending at a time, and none is scheduled while connected or after a
    // report. The runnable re-checks the same conditions when it fires 8 s later, because recovery
    // or stopPush may have happened in the meantime.
    private fun scheduleInterrupted(reason: String) {
        if (!roomRequested || roomConnected || interruptionReported || pendingInterruption != null) return
        val runnable = Runnable {
            pendingInterruption = null
            if (!roomRequested || roomConnected || interruptionReported || rtcCloud == null) return@Runnable
            LogTools.getInstance().debug("TRTC 房间连接持续中断 reason=$reason")
            reportInterrupted()
        }
        pendingInterruption = runnable
        mainHandler.postDelayed(runnable, INTERRUPTION_CONFIRM_MILLIS)
    }

    // The flag stops repeat reports until entry, recovery or a new request clears it.
    private fun reportInterrupted() {
        if (interruptionReported) return
        interruptionReported = true
        onInterrupted()
    }

    // With nothing pending, this only sets the field to null again.
    private fun cancelPendingInterruption() {
        pendingInterruption?.let(mainHandler::removeCallbacks)
        pendingInterruption = null
    }

    /** 依次读取各键，返回第一个能解析为正整数的值。 */
    private fun JSONObject.positiveInt(vararg keys: String): Int? {
        for (key in keys) {
            getString(key)?.toIntOrNull()?.takeIf { it > 0 }?.let { return it }
        }
        return null
    }

    private companion object {
        /**
         * These result codes are 0 or negative; onStartFailed instead receives the SDK's own
         * enter-room error code.
         */
        const val RESULT_OK = 0
        const val NOT_INITIALIZED = -1
        const val INVALID_CONFIG = -2
        const val SDK_ERROR = -3
        const val ALREADY_IN_ROOM = -4

        /**
         * The default userIdProvider and the remote id normalisation add this prefix when it is
         * missing; an id that is only the prefix counts as blank.
         */
        const val USER_ID_PREFIX = "u_"
        const val MAX_ROOM_ID_BYTES = 64

        /**
         * Delay between a drop or reconnect attempt and onInterrupted, if no recovery arrives
         * first.
         */
        const val INTERRUPTION_CONFIRM_MILLIS = 8_000L

        const val STATISTICS_LOG_INTERVAL_MILLIS = 15_000L

        /**
         * Frame rate used when the resolution JSON gives no positive fps.
         */
        const val DEFAULT_VIDEO_FPS = 15
    }
}
