/*
 * Runs a host's live stream around one HostStartPusher, which initialize creates and which
 * receives camera, microphone, preview, room-entry and teardown calls. While hostPusher is null,
 * most methods do nothing or return false. The canvas spec and the last accepted video quality are
 * cached and sent to the pusher again whenever the canvas changes or capture restarts. A start
 * callback waits in pendingOnStarted until the room reports connected, and a failure clears it and
 * fires onEnterFailed at most once. The beauty effect manager is built only after effect resources
 * are ready, and a generation counter cancels waits made stale by stop, release or another
 * restart.
 */
package com.welratix.mingqu.viewmodel.live.playback

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.beautify.EffectResourceCopy
import com.welratix.mingqu.tool.beautify.SpecialEffectsTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.HostStartPusher
import com.welratix.mingqu.tool.live.StartLivePreviewCanvas
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.dorratro.labcv.core.effect.ThirdRTCEffectManager
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * currentLiveConfig is read at each call, so the defaults of applyPreview, syncEncoderCanvas and
 * refreshMirror see the config as it is when they run.
 */
class HostLivePushController(
    private val activity: FragmentActivity,
    private val currentLiveConfig: () -> JSONObject,
    private val onStreamInterrupted: () -> Unit,
    private val beautifyTool: BeautifyTool,
    private val onStreamConnected: () -> Unit = {}
) {

    // Null before initialize and after release.
    private var hostPusher: HostStartPusher? = null
    // Owned here: releaseBeautyEffectManager always detaches the old manager before startBeauty
    // makes a new one.
    private var effectManager: ThirdRTCEffectManager? = null
    // Bumped on every (re)start or stop so stale "resources ready" callbacks are ignored.
    private var beautyReadyGeneration = 0
    // Replaced only by rememberCanvas, and only when the config carries an aspect_ratio of 1 to 3.
    private var canvasSpec: StartLivePreviewCanvas.Spec =
        StartLivePreviewCanvas.specFromLiveConfig(null)
    // Kept so that a listener set before initialize is handed to the pusher that initialize
    // creates later.
    private var localVoiceListener: ((Int) -> Unit)? = null
    private var pendingOnStarted: (() -> Unit)? = null
    // One-shot: notifyEnterFailed clears it before invoking, and release drops it.
    var onEnterFailed: (() -> Unit)? = null
    // Starts at clarity 0 with empty names and changes only after the SDK accepts a new quality.
    private var videoQuality = resolveVideoQuality(null)
    private val specialEffectsTool: SpecialEffectsTool
        get() = beautifyTool.specialEffectsTool

    val appliedClarity: Int
        get() = videoQuality.clarity

    val isRoomConnected: Boolean
        get() = hostPusher?.isRoomConnected() == true

    var onRemoteVideo: ((String, Boolean) -> Unit)? = null

    // With an empty cameraConfig the pusher is created but no capture starts, so the caller must
    // then call restartCapture or startLocalPreview; every callback is dropped once the activity
    // is finishing or destroyed.
    fun initialize(renderView: TXCloudVideoView, cameraConfig: JSONObject) {
        hostPusher = HostStartPusher(
            context = activity,
            renderView = renderView,
            onConnected = {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    onStreamConnected()
                    // Finishes a startPush whose result came back before the room was connected.
                    completePendingStartIfReady()
                }
            },
            onStartFailed = { errorCode ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    LogTools.getInstance().debug("进房失败，错误码: $errorCode")
                    failPendingStart()
                }
            },
            onInterrupted = {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    onStreamInterrupted.invoke()
                }
            },
            onRemoteVideo = { userId, avaliable ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    onRemoteVideo?.invoke(userId, avaliable)
                }
            }
        ).also { it.onLocalVoiceVolume = localVoiceListener }
        if (cameraConfig.isNotEmpty()) {
            rememberCanvas(cameraConfig)
            restartCapture(cameraConfig)
        }
    }

    // A TxCloudVideoContainer is first reset to fill its parent and then sizes itself to the
    // aspect ratio; any other view gets the canvas layout, and onApplied is posted so it runs
    // after that layout pass.
    fun applyPreview(
        preview: View,
        config: JSONObject? = currentLiveConfig(),
        onApplied: (() -> Unit)? = null
    ) {
        val canvasChanged = rememberCanvas(config)
        if (preview is TxCloudVideoContainer) {
            restoreFillParent(preview)
            preview.applyLiveAspectRatio(
                aspectRatio = canvasSpec.aspectRatio,
                onApplied = { onApplied?.invoke() }
            )
        } else {
            StartLivePreviewCanvas.applyLayout(preview, canvasSpec)
            preview.post { onApplied?.invoke() }
        }
        // The encoder canvas is only touched when rememberCanvas reports a real change.
        if (canvasChanged) {
            applyCanvasToPusher()
        }
    }

    fun syncEncoderCanvas(config: JSONObject? = currentLiveConfig()) {
        if (rememberCanvas(config)) {
            applyCanvasToPusher()
        }
    }

    // Returns early when the view already fills its parent. For non-RelativeLayout params,
    // relative is null, so the check fails and the params are written again.
    private fun restoreFillParent(preview: View) {
        val layoutParams = preview.layoutParams ?: return
        val relative = layoutParams as? RelativeLayout.LayoutParams
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT &&
            layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT &&
            relative?.topMargin == 0
        ) {
            return
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        relative?.apply {
            topMargin = 0
            removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            removeRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        preview.layoutParams = layoutParams
    }

    // Returns false without a pusher or on a non-zero SDK code, and videoQuality is then left as
    // is, so applyCanvasToPusher keeps using the last accepted quality.
    fun applyVideoQuality(config: JSONObject?): Boolean {
        val quality = resolveVideoQuality(config)
        val pusher = hostPusher ?: return false
        val code = pusher.setVideoQuality(
            clarity = quality.clarity,
            subStreamName = quality.subStreamName,
            resolution = quality.resolution
        )
        if (code != 0) {
            LogTools.getInstance()
                .debug("设置推流清晰度失败 clarity=${quality.clarity} code=$code")
            return false
        }
        videoQuality = quality
        return true
    }

    // The order is fixed: prepare the pusher, queue beauty, then start the camera. If the camera
    // fails, the microphone, canvas and mirror steps are skipped; a microphone failure is only
    // logged.
    fun restartCapture(cameraConfig: JSONObject) {
        rememberCanvas(cameraConfig)
        val pusher = hostPusher ?: return
        pusher.prepareForCameraRestart()
        startBeautyWhenResourcesReady()
        val startCameraCode = pusher.startCamera(cameraConfig.getBooleanValue("camera", true))
        if (startCameraCode != 0) {
            LogTools.getInstance().debug("摄像头启动失败，错误码: $startCameraCode")
            return
        }
        val micCode = pusher.startMicrophone()
        if (micCode != 0) {
            LogTools.getInstance().debug("麦克风启动失败，错误码: $micCode")
        }
        applyCanvasToPusher()
        refreshMirror()
    }

    // True only when a pusher exists and it returns 0.
    fun startMicrophone(): Boolean = hostPusher?.startMicrophone() == 0

    fun stopMicrophone(): Boolean = hostPusher?.stopMicrophone() == 0

    fun startLocalPreview(frontCamera: Boolean): Boolean {
        val pusher = hostPusher ?: return false
        pusher.prepareForCameraRestart()
        startBeautyWhenResourcesReady()
        if (pusher.startLocalPreview(frontCamera, canvasSpec) != 0) {
            return false
        }
        refreshMirror()
        return true
    }

    // Bumping the generation stops a pending resource-ready callback from turning beauty back on
    // for a stopped camera.
    fun stopLocalPreview(): Boolean {
        val pusher = hostPusher ?: return false
        beautyReadyGeneration++
        pusher.disableCustomVideoProcess()
        releaseBeautyEffectManager()
        return pusher.stopCamera() == 0
    }

    fun bindLocalPreview(renderView: TXCloudVideoView) {
        hostPusher?.bindLocalPreview(renderView)
    }

    fun moveLocalPreview(renderView: TXCloudVideoView): Boolean {
        return hostPusher?.moveLocalPreview(renderView) == true
    }

    fun muteLocalVideo(mute: Boolean) {
        hostPusher?.muteLocalVideo(mute)
    }

    fun setVoiceVolumeMonitor(enabled: Boolean) {
        hostPusher?.setVoiceVolumeMonitor(enabled)
    }

    fun setOnLocalVoiceVolume(listener: ((Int) -> Unit)?) {
        localVoiceListener = listener
        hostPusher?.onLocalVoiceVolume = listener
    }

    fun muteMicrophoneInput(mute: Boolean) {
        hostPusher?.muteMicrophoneInput(mute)
    }

    fun startRemoteVideo(userId: String, renderView: TXCloudVideoView, fill: Boolean = false): Boolean {
        return hostPusher?.startRemoteVideo(userId, renderView, fill) == true
    }

    fun stopRemoteVideo(userId: String): Boolean {
        return hostPusher?.stopRemoteVideo(userId) == true
    }

    // onStarted runs only once the room is connected, not when the start call merely succeeds.
    fun startPush(roomId: String, onStarted: () -> Unit = {}) {
        startPushInternal(onStarted) { hostPusher?.startPush(roomId) }
    }

    fun startGuestPush(roomId: String, onStarted: () -> Unit = {}) {
        startPushInternal(onStarted) { hostPusher?.startGuestPush(roomId) }
    }

    // If a start is already pending, the first callback is kept and this one is dropped. The
    // quality is applied before entering, and a null result (no pusher) counts as failure with the
    // generic toast.
    private fun startPushInternal(
        onStarted: () -> Unit,
        start: () -> HostStartPusher.PushResult?
    ) {
        if (pendingOnStarted == null) {
            pendingOnStarted = onStarted
        }
        if (!applyVideoQuality(currentLiveConfig())) {
            failPendingStart()
            ToastTool.setCenterToast("推流清晰度配置失败，请重新选择清晰度")
            return
        }
        val result = start()
        // A successful result runs the callback now only if the room is already connected;
        // otherwise onConnected runs it later.
        if (result?.isSuccess == true) {
            completePendingStartIfReady()
            return
        }
        failPendingStart()
        LogTools.getInstance()
            .debug("tRTC 进房推流启动失败，错误码: ${result?.code} ${result?.message}")
        ToastTool.setCenterToast(
            result?.message?.takeIf { it.isNotBlank() } ?: "进房推流启动失败，请重试"
        )
    }

    // The callback is cleared before it is invoked, so it fires once, and a start issued from
    // inside it can register a new pending callback.
    private fun completePendingStartIfReady() {
        if (hostPusher?.isRoomConnected() != true) {
            return
        }
        val callback = pendingOnStarted
        clearPendingStart()
        callback?.invoke()
    }

    private fun failPendingStart() {
        clearPendingStart()
        notifyEnterFailed()
    }

    private fun clearPendingStart() {
        pendingOnStarted = null
    }

    private fun notifyEnterFailed() {
        val callback = onEnterFailed ?: return
        onEnterFailed = null
        callback.invoke()
    }

    fun stopPushForViolation() {
        hostPusher?.stopPush()
    }

    // The config's "camera" flag is flipped in place: a missing key is read as true, so the first
    // switch writes false and passes false to the pusher.
    fun switchCamera(config: JSONObject) {
        val frontCamera = !config.getBooleanValue("camera", true)
        config["camera"] = frontCamera
        hostPusher?.switchCamera(frontCamera)
        // Beauty facing follows the pusher's actual state, and an unknown state (null) counts as
        // front.
        beautifyTool.syncPusherCameraFacing(hostPusher?.isFrontCamera() != false)
        refreshMirror(config)
    }

    fun isFrontCamera(): Boolean? = hostPusher?.isFrontCamera()

    // A missing or empty mirror_enabled becomes "1" and turns mirroring on; any other value, such
    // as "0", turns it off.
    fun refreshMirror(config: JSONObject? = currentLiveConfig()) {
        val mirrorEnabled =
            JsonTools.getDataStr(config, "mirror_enabled").ifEmpty { "1" } == "1"
        hostPusher?.applyMirror(mirrorEnabled)
    }

    // Custom processing is disabled before the manager is detached, and the callbacks are cleared
    // first so that nothing reports to the caller after release.
    fun release() {
        beautyReadyGeneration++
        clearPendingStart()
        onEnterFailed = null
        hostPusher?.disableCustomVideoProcess()
        releaseBeautyEffectManager()
        hostPusher?.release()
        hostPusher = null
    }

    // Example: aspect_ratio "2" with a new spec returns true and stores it; "4", a non-number or a
    // missing key returns false and keeps the old spec. An equal spec also returns false.
    private fun rememberCanvas(config: JSONObject?): Boolean {
        if (!JsonTools.getDataInt(config, "aspect_ratio").toIntOrNull()
                .let { it != null && it in 1..3 }
        ) {
            return false
        }
        val updated = StartLivePreviewCanvas.specFromLiveConfig(config)
        if (updated == canvasSpec) {
            return false
        }
        canvasSpec = updated
        return true
    }

    // Sends the last accepted video quality again after the canvas; a failure is only logged, and
    // videoQuality is kept.
    private fun applyCanvasToPusher() {
        hostPusher?.applyCanvas(canvasSpec)
        val pusher = hostPusher
        if (pusher != null) {
            val quality = videoQuality
            val code = pusher.setVideoQuality(
                clarity = quality.clarity,
                subStreamName = quality.subStreamName,
                resolution = quality.resolution
            )
            if (code != 0) {
                LogTools.getInstance()
                    .debug("恢复推流编码失败 clarity=${quality.clarity} code=$code")
            }
        }
    }

    private data class VideoQualityOption(
        val clarity: Int,
        val subStreamName: String,
        val resolution: String
    )

    // Example: clarity "7" or "abc" becomes 0. The first "clarities" entry whose clarity parses to
    // the same number supplies the trimmed sub_stream_name and resolution, and both are empty when
    // nothing matches.
    private fun resolveVideoQuality(config: JSONObject?): VideoQualityOption {
        val clarity = config?.getString("clarity")?.toIntOrNull()
            ?.takeIf { it in 0..4 }
            ?: 0
        val matched = config?.getJSONArray("clarities")?.firstOrNull { item ->
            (item as? JSONObject)?.getString("clarity")?.toIntOrNull() == clarity
        } as? JSONObject
        return VideoQualityOption(
            clarity = clarity,
            subStreamName = matched?.getString("sub_stream_name")?.trim().orEmpty(),
            resolution = matched?.getString("resolution")?.trim().orEmpty()
        )
    }

    // Each call takes a new generation, so after two quick restarts (1, then 2) only the callback
    // for generation 2 starts beauty; it is also skipped once the pusher is released or the
    // activity is gone.
    private fun startBeautyWhenResourcesReady() {
        val generation = ++beautyReadyGeneration
        EffectResourceCopy.runWhenResourceReady {
            if (generation != beautyReadyGeneration || hostPusher == null ||
                activity.isFinishing || activity.isDestroyed
            ) {
                return@runWhenResourceReady
            }
            startBeauty()
        }
    }

    // The old manager is released first so that only one is attached. Any Throwable is logged and
    // swallowed, so streaming continues without beauty.
    private fun startBeauty() {
        try {
            releaseBeautyEffectManager()
            effectManager = ThirdRTCEffectManager(activity)
            beautifyTool.setEffectManagerType(1)
            effectManager?.let { beautifyTool.attachEffectManager(it) }
            // Runs only after the manager is attached to beautifyTool, and the saved config,
            // camera facing and effect are then applied again in that order.
            effectManager?.let { hostPusher?.enableBeauty(activity, it, beautifyTool) }
            beautifyTool.reapplyBeautyFromCurrentConfig()
            beautifyTool.syncPusherCameraFacing(hostPusher?.isFrontCamera() != false)
            specialEffectsTool.reapplySavedEffectWhenReady()
        } catch (e: Throwable) {
            LogTools.getInstance().debug("开启美颜自定义处理失败: ${e.message}")
        }
    }

    // A pending effect re-apply is cancelled only when beautifyTool is still using this same
    // manager.
    private fun releaseBeautyEffectManager() {
        val manager = effectManager ?: return
        if (beautifyTool.effectManager === manager) {
            specialEffectsTool.cancelPendingEffectReapply()
        }
        beautifyTool.detachEffectManager(manager)
        effectManager = null
    }
}
