/*
 * Wraps a single Tencent V2TXLivePusher in RTC mode for a host's live broadcast, covering camera
 * and microphone control, encoder quality, mirroring, custom texture processing and the push
 * lifecycle. Callers set the canvas spec and quality, then call startPush with a trtc URL, which
 * has its credential query parameters rebuilt before the push starts. SDK observer callbacks are
 * posted to the main thread and dropped once no push is requested or the pusher is released.
 * Reconnecting or disconnected states start an 8-second timer that calls onInterrupted unless a
 * connect success cancels it first. release tears everything down and leaves later calls as no-ops
 * or error codes.
 */
package com.welratix.mingqu.tool.live

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.wxapi.util.Constant
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlin.math.abs
import kotlin.math.min

/**
 * Constructor defaults pull the app ID and user signature from shared app data; userSigProvider is
 * called on each startPush, so every push uses a freshly read signature.
 */
class HostTrtcPusher(
    context: Context,
    renderView: TXCloudVideoView,
    private val sdkAppId: Int = Constant.txAppId,
    private val rtcKey: String = "YOUR_TRTC_KEY",
    private val userSigProvider: () -> String = { AppData.getUserSig() },
    private val onConnected: () -> Unit = {},
    private val onInterrupted: () -> Unit = {}
) {

    // Wraps an SDK or local return code, where 0 means success and the local codes are -1 (no
    // pusher) and -2 (bad config).
    data class PushResult(val code: Int, val message: String = "") {
        val isSuccess: Boolean get() = code == 0
    }

    // Nulled by release, and every public method checks for null, so the wrapper cannot reach a
    // released SDK object.
    private var pusher: V2TXLivePusher? = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC).apply {
        setRenderView(renderView)
    }
    private var canvasSpec: StartLivePreviewCanvas.Spec = StartLivePreviewCanvas.specFromLiveConfig(null)
    // True between a startPush that passed validation and the next stopPush or release; observer
    // callbacks and interruption checks are ignored while it is false.
    private var pushRequested = false
    private var pushConnected = false
    // Set once the delayed interruption callback has fired, so onInterrupted runs at most once per
    // outage until a connect success or a new push clears it.
    private var interruptionReported = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingInterruption: Runnable? = null
    // Set only after the SDK accepts setVideoQuality; the statistics log compares the measured
    // frame size against these values.
    private var expectedClarity = 0
    private var expectedWidth = 0
    private var expectedHeight = 0
    private var lastStatisticsSize = ""
    private var lastStatisticsAt = 0L

    private val pushObserver = object : V2TXLivePusherObserver() {
        override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
            mainHandler.post {
                // Callbacks can arrive after stopPush or release; this guard discards them on the
                // main thread.
                if (pusher == null || !pushRequested) return@post
                LogTools.getInstance().debug("TRTC 推流失败 code=$code")
            }
        }

        override fun onPushStatusUpdate(
            status: V2TXLiveDef.V2TXLivePushStatus?,
            msg: String?,
            extraInfo: Bundle?
        ) {
            mainHandler.post {
                if (pusher == null || !pushRequested) return@post
                LogTools.getInstance().debug("TRTC 推流连接状态=${status} clarity=$expectedClarity")
                // Only connect success ends an outage; reconnecting and disconnected both share
                // the same debounced interruption path.
                when (status) {
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess -> {
                        pushConnected = true
                        cancelPendingInterruption()
                        interruptionReported = false
                        onConnected()
                    }
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting -> {
                        pushConnected = false
                        scheduleInterrupted("reconnecting")
                    }
                    V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected -> {
                        pushConnected = false
                        scheduleInterrupted("disconnected")
                    }
                    else -> Unit
                }
            }
        }

        override fun onStatisticsUpdate(statistics: V2TXLiveDef.V2TXLivePusherStatistics?) {
            val value = statistics ?: return
            mainHandler.post {
                if (pusher == null || !pushRequested) return@post
                val actualSize = "${value.width}x${value.height}"
                val now = SystemClock.elapsedRealtime()
                // Throttles logging: an unchanged frame size logs at most every 15 seconds, while
                // a size change logs at once.
                if (actualSize == lastStatisticsSize && now - lastStatisticsAt < 15_000L) {
                    return@post
                }
                lastStatisticsSize = actualSize
                lastStatisticsAt = now
                // Allows under 16 pixels of drift per side, so 1280x720 expected against 1280x704
                // measured still counts as a match.
                val sizeMatches = abs(value.width - expectedWidth) < 16 && abs(value.height - expectedHeight) < 16
                LogTools.getInstance().debug(
                    "TRTC 推流实测 clarity=$expectedClarity expected=${expectedWidth}x$expectedHeight actual=$actualSize fps=${value.fps} videoKbps=${value.videoBitrate} uploadKbps=${value.netSpeed} sizeMatches=$sizeMatches"
                )
            }
        }
    }

    init {
        pusher?.setObserver(pushObserver)
    }

    // Evaluates to true when the pusher or device manager is unavailable, because null != false.
    fun isFrontCamera() = pusher?.deviceManager?.isFrontCamera() != false

    // Custom texture processing is switched off before the camera stops; startCamera and
    // enableBeauty can then be called again.
    fun prepareForCameraRestart() {
        disableCustomVideoProcess()
        pusher?.stopCamera()
    }

    // Returns -1 after release; otherwise it asks for the high-quality capture strategy and
    // returns the SDK result of startCamera.
    fun startCamera(frontCamera: Boolean): Int {
        val value = pusher ?: return -1
        val deviceManager = value.deviceManager
        val captureParam = TXDeviceManager.TXCameraCaptureParam().apply {
            mode = TXDeviceManager.TXCameraCaptureMode.TXCameraResolutionStrategyHighQuality
        }
        deviceManager.setCameraCapturerParam(captureParam)
        return value.startCamera(frontCamera)
    }

    fun startMicrophone(): Int = pusher?.startMicrophone() ?: -1

    fun switchCamera(frontCamera: Boolean) {
        pusher?.deviceManager?.switchCamera(frontCamera)
    }

    fun rawPusher(): V2TXLivePusher? = pusher

    // Store the spec before calling setVideoQuality, which reads its landscape and aspectRatio
    // fields. canvasType 1 fills the view, and any other value fits it.
    fun applyCanvas(spec: StartLivePreviewCanvas.Spec) {
        canvasSpec = spec
        pusher?.setRenderFillMode(if (spec.canvasType == 1) V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill else V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit)
    }

    // Chooses a target short side from the sub-stream name or the clarity level, maps it to an SDK
    // resolution and applies it. Optional extended settings go through setProperty. Returns -1
    // with no pusher, -2 for an unknown clarity, or the SDK code.
    fun setVideoQuality(clarity: Int, subStreamName: String, resolution: String): Int {
        val value = pusher ?: return -1
        val height = when (subStreamName.trim().uppercase()) {
            "360P" -> 360
            "540P" -> 540
            "720P" -> 720
            "1080P" -> 1080
            else -> when (clarity) {
                // Clarity 0 with aspect ratio 2 drops to 480, which maps to the SDK's 640x480
                // preset.
                0 -> if (canvasSpec.aspectRatio == 2) 480 else 540
                1 -> 360
                2 -> 540
                3 -> 720
                4 -> 1080
                else -> return -2
            }
        }
        val sdkResolution = when (height) {
            360 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360
            480 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480
            540 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
            720 -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
            else -> V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080
        }
        val encoderParam = V2TXLiveDef.V2TXLiveVideoEncoderParam(sdkResolution).apply {
            videoResolutionMode = if (canvasSpec.landscape) {
                V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape
            } else {
                V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
            }
        }
        // The long side is 16:9 of the height, except that 480 uses 640. For example, 720 gives
        // 1280, so landscape is 1280x720 and portrait is 720x1280.
        val baseWidth = if (height == 480) 640 else height * 16 / 9
        val standardWidth = if (canvasSpec.landscape) baseWidth else height
        val standardHeight = if (canvasSpec.landscape) height else baseWidth
        // Aspect ratio 2 uses a 4:3 long side for the extended encoder settings
        val extendedLongSide = if (canvasSpec.aspectRatio == 2) height * 4 / 3 else baseWidth
        // Example with aspect ratio 2 at 720: the long side is 960, so landscape requests 960x720
        // and portrait requests 720x960.
        val requestedWidth = if (canvasSpec.landscape) extendedLongSide else height
        val requestedHeight = if (canvasSpec.landscape) height else extendedLongSide
        // Starts from the standard size and switches to the requested size only if the SDK accepts
        // the extended settings.
        var expectedWidth = standardWidth
        var expectedHeight = standardHeight
        // Aspect ratio 2 always sends extended settings, even when no resolution JSON is given;
        // other ratios send them only when the JSON is valid.
        var qualityEx = if (canvasSpec.aspectRatio == 2) JSONObject() else null
        if (resolution.isNotBlank()) {
            val parsedResolution = runCatching { JSONObject.parseObject(resolution) }.getOrNull()
            val resolutionWidth = parsedResolution?.getString("videoWidth")?.toIntOrNull()
                ?: parsedResolution?.getString("video_width")?.toIntOrNull()
            val resolutionHeight = parsedResolution?.getString("videoHeight")?.toIntOrNull()
                ?: parsedResolution?.getString("video_height")?.toIntOrNull()
            when {
                resolutionWidth == null || resolutionHeight == null || resolutionWidth <= 0 || resolutionHeight <= 0 ->
                    LogTools.getInstance().debug("忽略无效推流 resolution clarity=$clarity，使用同档标准编码")
                // For clarity above 0, the JSON's short side must lie within 16 pixels of the
                // target. At clarity 2 (540), a 1280x720 JSON is rejected because 720 is 180 away.
                clarity > 0 && abs(min(resolutionWidth, resolutionHeight) - height) >= 16 ->
                    LogTools.getInstance().debug("推流 resolution 与档位不匹配 clarity=$clarity，使用同档标准编码")
                else -> qualityEx = parsedResolution
            }
        }
        // The width and height are always overwritten with the computed size. fps and bitrates are
        // kept from the JSON and filled from the standard encoder parameters only when missing.
        qualityEx?.let { properties ->
            properties["videoWidth"] = requestedWidth
            properties["videoHeight"] = requestedHeight
            if (!properties.containsKey("videoFps")) properties["videoFps"] = encoderParam.videoFps
            if (!properties.containsKey("videoBitrate")) properties["videoBitrate"] = encoderParam.videoBitrate
            if (!properties.containsKey("minVideoBitrate")) properties["minVideoBitrate"] = encoderParam.minVideoBitrate
        }
        // Exceptions thrown by the SDK count as -1, so a failure cannot escape to the caller.
        val sdkResult = runCatching { value.setVideoQuality(encoderParam) }
            .onFailure {
                LogTools.getInstance().debug("设置推流编码异常 clarity=$clarity type=${it.javaClass.simpleName}")
            }
            .getOrDefault(-1)
        // A rejected extended setting leaves the standard encoding active and still returns the
        // standard call's success code.
        if (sdkResult == 0) {
            qualityEx?.let {
                val qualityExResult = runCatching { value.setProperty("setVideoQualityEx", it.toJSONString()) }
                    .onFailure {
                        LogTools.getInstance().debug("设置扩展推流编码异常 clarity=$clarity type=${it.javaClass.simpleName}")
                    }
                    .getOrDefault(-1)
                if (qualityExResult == 0) {
                    expectedWidth = requestedWidth
                    expectedHeight = requestedHeight
                } else {
                    LogTools.getInstance().debug("扩展推流编码未被 SDK 接受 clarity=$clarity code=$qualityExResult，保留标准编码")
                }
            }
            expectedClarity = clarity
            this.expectedWidth = expectedWidth
            this.expectedHeight = expectedHeight
            // Resetting the throttle state makes the next statistics update log at once against
            // the new expected size.
            lastStatisticsAt = 0L
            lastStatisticsSize = ""
            LogTools.getInstance().debug("TRTC 编码参数已受理 clarity=$clarity size=${expectedWidth}x$expectedHeight，等待上行统计确认")
        }
        return sdkResult
    }

    fun applyMirror(mirrorEnabled: Boolean) {
        val mirrorType = if (mirrorEnabled) {
            V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable
        } else {
            V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable
        }
        pusher?.setRenderMirror(mirrorType)
        // Mirrors both the local preview and the encoded stream, so viewers see the same
        // orientation as the host.
        pusher?.setEncoderMirror(mirrorEnabled)
    }

    fun enableBeauty(
        context: Context,
        effectManager: ThirdRTCEffectManager,
        beautifyTool: BeautifyTool
    ) {
        val value = pusher ?: return
        // Texture 2D frames must be enabled before the beauty tool is attached to the pusher and
        // observer.
        value.enableCustomVideoProcess(
            true,
            TEXTURE_PIXEL_FORMAT,
            TEXTURE_BUFFER_TYPE
        )
        beautifyTool.setupBeauty(value, context, effectManager, pushObserver) {}
    }

    fun disableCustomVideoProcess() {
        // Errors are swallowed here because this also runs during camera restart and release.
        runCatching {
            pusher?.enableCustomVideoProcess(
                false,
                TEXTURE_PIXEL_FORMAT,
                TEXTURE_BUFFER_TYPE
            )
        }
    }

    // Checks run in order: pusher exists, app ID positive, key present, signature non-blank, URL
    // non-blank, URL scheme trtc. The first failure returns -1 or -2 without touching the SDK.
    fun startPush(pushUrl: String): PushResult {
        val value = pusher ?: return PushResult(NOT_INITIALIZED, "TRTC 推流器未初始化")
        if (sdkAppId <= 0) return PushResult(INVALID_CONFIG, "TRTC SDKAppID 无效")
        if (rtcKey.isBlank()) return PushResult(INVALID_CONFIG, "TRTC Key 未配置")
        val userSig = userSigProvider().trim()
        if (userSig.isEmpty()) return PushResult(INVALID_CONFIG, "TRTC UserSig 为空")
        val url = pushUrl.trim()
        if (url.isEmpty()) return PushResult(INVALID_CONFIG, "TRTC pushUrl 为空")
        val uri = Uri.parse(url)
        if (!uri.scheme.equals(TRTC_SCHEME, ignoreCase = true)) return PushResult(INVALID_CONFIG, "pushUrl 不是 TRTC 地址")
        // State is reset before the SDK call so that status callbacks fired during startPush pass
        // the guard.
        pushRequested = true
        pushConnected = false
        interruptionReported = false
        cancelPendingInterruption()
        // A non-zero SDK code clears pushRequested again, so later callbacks and interruption
        // timers are ignored.
        return PushResult(value.startPush(withCurrentCredentials(url, userSig))).also {
            if (!it.isSuccess) pushRequested = false
        }
    }

    fun stopPush() {
        pushRequested = false
        pushConnected = false
        interruptionReported = false
        cancelPendingInterruption()
        pusher?.stopPush()
    }

    // Calling it again does nothing because pusher is already null. All queued main-thread
    // callbacks are removed before the SDK objects are stopped and released.
    fun release() {
        val value = pusher ?: return
        pushRequested = false
        pushConnected = false
        cancelPendingInterruption()
        mainHandler.removeCallbacksAndMessages(null)
        disableCustomVideoProcess()
        value.stopPush()
        value.stopCamera()
        value.stopMicrophone()
        value.release()
        pusher = null
    }

    // Only one timer is pending at a time, so its reason is that of the first bad status; later
    // bad statuses during the same wait are ignored.
    private fun scheduleInterrupted(reason: String) {
        if (!pushRequested || pushConnected || interruptionReported || pendingInterruption != null) return
        pendingInterruption = Runnable {
            pendingInterruption = null
            // State is checked again when the timer fires, because a stop, reconnect or release
            // may happen during the 8-second wait.
            if (!pushRequested || pushConnected || interruptionReported || pusher == null) return@Runnable
            interruptionReported = true
            LogTools.getInstance().debug("TRTC 推流持续中断 reason=$reason")
            onInterrupted()
        }
        mainHandler.postDelayed(checkNotNull(pendingInterruption), INTERRUPTION_CONFIRM_MILLIS)
    }

    // Removes the queued runnable and clears the reference so scheduleInterrupted can arm a new
    // one.
    private fun cancelPendingInterruption() {
        pendingInterruption?.let(mainHandler::removeCallbacks)
        pendingInterruption = null
    }

    // Replaces the credential query parameters with the current ones; the key is re-added only if the URL had one
    private fun withCurrentCredentials(pushUrl: String, userSig: String): String {
        val uri = Uri.parse(pushUrl)
        val builder = uri.buildUpon().clearQuery()
        var keyWasProvided = false
        uri.queryParameterNames.forEach { name ->
            when {
                name.equals(SDK_APP_ID_PARAMETER, ignoreCase = true) ||
                    name.equals(USER_SIG_PARAMETER, ignoreCase = true) -> Unit
                name.equals(KEY_PARAMETER, ignoreCase = true) -> keyWasProvided = true
                else -> uri.getQueryParameters(name).forEach { value ->
                    builder.appendQueryParameter(name, value)
                }
            }
        }
        builder.appendQueryParameter(SDK_APP_ID_PARAMETER, sdkAppId.toString())
        builder.appendQueryParameter(USER_SIG_PARAMETER, userSig)
        if (keyWasProvided) builder.appendQueryParameter(KEY_PARAMETER, rtcKey)
        return builder.build().toString()
    }

    private companion object {
        const val NOT_INITIALIZED = -1
        const val INVALID_CONFIG = -2
        const val TRTC_SCHEME = "trtc"
        const val SDK_APP_ID_PARAMETER = "sdkappid"
        const val USER_SIG_PARAMETER = "usersig"
        const val KEY_PARAMETER = "key"
        /**
         * Length of time a reconnecting or disconnected state must last before onInterrupted is
         * called.
         */
        const val INTERRUPTION_CONFIRM_MILLIS = 8_000L
        val TEXTURE_PIXEL_FORMAT = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D
        val TEXTURE_BUFFER_TYPE = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture
    }
}
