/*
 * Runs one student-side mic-link session through a single HostLivePushController that
 * startGuestPush creates on its first call and reuses after that, until releaseGuestPush drops it.
 * Listeners registered before the controller exists are kept in fields and handed to it when it is
 * created or re-entered, so callers can register them in any order. Most other methods forward to
 * the controller and return false or do nothing while it is null. Opening the camera needs an
 * entered room, so startGuestPush must succeed first.
 */
package com.welratix.mingqu.viewmodel.live.mic

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.tool.beautify.BeautyScene
import com.welratix.mingqu.tool.beautify.BeautySessionStore
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.welratix.mingqu.viewmodel.live.playback.HostLivePushController

/**
 * 学员端连麦视频绑定
 */
class UserLiveConnect(private val activity: FragmentActivity) {

    /**
     * Holds the last non-blank trimmed room id; a blank roomId leaves it unchanged, so
     * startGuestPush("  ") after "r1" re-enters "r1". Only releaseGuestPush clears it.
     */
    private var guestRoomId = ""
    private var guestPushController: HostLivePushController? = null
    /**
     * These are read through lambdas captured when the controller is built, so replacing them
     * later with setLinkConnectionListener still takes effect.
     */
    private var onLinkInterrupted: (() -> Unit)? = null
    private var onLinkRecovered: (() -> Unit)? = null
    /** 本地麦克风音量监听 */
    private var localVoiceListener: ((Int) -> Unit)? = null
    /** 远端视频监听，转发给 controller */
    private var remoteVideoListener: ((String, Boolean) -> Unit)? = null

    fun setLinkConnectionListener(
        onInterrupted: () -> Unit,
        onRecovered: () -> Unit,
    ) {
        onLinkInterrupted = onInterrupted
        onLinkRecovered = onRecovered
    }

    fun startGuestPush(
        roomId: String,
        renderView: TxCloudVideoContainer,
        onFailed: () -> Unit = {},
        onEntered: () -> Unit = {},
    ) {
        if (roomId.trim().isNotEmpty()) {
            guestRoomId = roomId.trim()
        }
        // 已在 RTC 房间时不重复 enterRoom，直接回调成功
        if (isInRoom()) {
            onEntered()
            return
        }
        // A controller that exists but is not connected is reused. Its listeners and onFailed are
        // applied again because the caller may have changed them since, and it re-enters
        // guestRoomId. In this path renderView is ignored.
        guestPushController?.let { controller ->
            controller.onRemoteVideo = remoteVideoListener
            controller.setOnLocalVoiceVolume(localVoiceListener)
            controller.onEnterFailed = onFailed
            controller.startGuestPush(
                roomId = guestRoomId,
                onStarted = onEntered,
            )
            return
        }
        val videoView = renderView.videoView
        // The container's video view is checked only when a new controller must be created;
        // without it nothing is built and onFailed runs.
        if (videoView == null) {
            onFailed()
            return
        }
        guestPushController = HostLivePushController(
            activity = activity,
            currentLiveConfig = { JSONObject() },
            onStreamInterrupted = { onLinkInterrupted?.invoke() },
            beautifyTool = BeautySessionStore.get(activity, BeautyScene.LIVE_LINK),
            onStreamConnected = { onLinkRecovered?.invoke() },
        ).apply {
            onRemoteVideo = remoteVideoListener
            // initialize 之前先挂音量监听
            setOnLocalVoiceVolume(localVoiceListener)
            initialize(videoView, JSONObject())
            // initialize 之后再挂一次音量监听
            setOnLocalVoiceVolume(localVoiceListener)
            onEnterFailed = onFailed
            startGuestPush(
                roomId = guestRoomId,
                onStarted = onEntered,
            )
        }
    }

    /** 注册远端视频回调 */
    fun setOnRemoteVideo(listener: (String, Boolean) -> Unit) {
        remoteVideoListener = listener
        // Stored as well as forwarded, so a controller created later still receives this listener.
        guestPushController?.onRemoteVideo = listener
    }

    /**
     * 用指定预览容器打开摄像头。
     * 如果未进房则返回 false，调用方需要先 startGuestPush 一次再调用本方法。
     */
    fun openGuestCamera(renderView: TxCloudVideoContainer, frontCamera: Boolean = true): Boolean {
        if (!isInRoom()) return false
        if (!bindLocalPreview(renderView)) return false
        return startLocalPreview(frontCamera = frontCamera)
    }

    /** 绑定本地预览容器 */
    fun bindLocalPreview(renderView: TxCloudVideoContainer): Boolean {
        val videoView = renderView.videoView ?: return false
        guestPushController?.bindLocalPreview(videoView)
        return true
    }

    /** 把本地预览搬到新的容器 view 上 */
    fun moveLocalPreview(renderView: TxCloudVideoContainer): Boolean {
        val videoView = renderView.videoView ?: return false
        // Returns false if the container has no video view or no controller exists yet.
        return guestPushController?.moveLocalPreview(videoView) ?: false
    }

    fun setVoiceVolumeMonitor(enabled: Boolean) {
        guestPushController?.setVoiceVolumeMonitor(enabled)
    }

    /** 注册本地麦克风音量回调 */
    fun setOnLocalVoiceVolume(listener: ((Int) -> Unit)?) {
        localVoiceListener = listener
        guestPushController?.setOnLocalVoiceVolume(listener)
    }

    /**
     * Microphone and preview calls report false while no controller exists.
     */
    fun startMicrophone(): Boolean = guestPushController?.startMicrophone() ?: false

    fun stopMicrophone(): Boolean = guestPushController?.stopMicrophone() ?: false

    fun startLocalPreview(frontCamera: Boolean = true): Boolean {
        return guestPushController?.startLocalPreview(frontCamera) ?: false
    }

    fun stopLocalPreview(): Boolean = guestPushController?.stopLocalPreview() ?: false

    fun muteLocalVideo(mute: Boolean) {
        guestPushController?.muteLocalVideo(mute)
    }

    fun isFrontCamera(): Boolean? = guestPushController?.isFrontCamera()

    fun switchCamera() {
        // A null facing (no controller) counts as front. The controller is given the current
        // facing under "camera", not the target facing.
        val isFrontCamera = guestPushController?.isFrontCamera() != false
        guestPushController?.switchCamera(JSONObject().apply {
            put("camera", isFrontCamera)
        })
    }

    /** 订阅远端视频 */
    fun startRemoteVideo(
        userId: String,
        renderView: TxCloudVideoContainer,
        fill: Boolean = false,
    ): Boolean {
        val videoView = renderView.videoView ?: return false
        return guestPushController?.startRemoteVideo(userId, videoView, fill) ?: false
    }

    fun stopRemoteVideo(userId: String): Boolean {
        return guestPushController?.stopRemoteVideo(userId) ?: false
    }

    /**
     * Keeps the controller and room id, so a later startGuestPush reuses them; releaseGuestPush
     * discards both.
     */
    fun stopGuestPush() {
        guestPushController?.stopPushForViolation()
    }

    fun releaseGuestPush() {
        guestRoomId = ""
        // The field is nulled after release, so the next startGuestPush builds a new controller.
        guestPushController?.release()
        guestPushController = null
    }

    /**
     * Decided only by the controller's isRoomConnected; false when there is no controller.
     */
    fun isInRoom(): Boolean = guestPushController?.isRoomConnected == true
}
