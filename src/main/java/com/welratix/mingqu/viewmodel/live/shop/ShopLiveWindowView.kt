/*
 * Manages a draggable floating live-video window whose player starts pulling the stream at init
 * but only renders while fullscreen visibility is on and the user has not closed the window. init
 * must run first: it hides the root, resets the icon and position, wires the listeners and creates
 * the player. After that, setFullscreenVisible, setSoundEnabled and the close and voice buttons
 * change three flags (fullscreenVisible, userDismissed, userMuted). They then call
 * syncPlaybackState or applyAudioState to push those flags to the player or to the live-room
 * callbacks. In UNDERLYING_LIVE_ROOM mode the player stays silent and mute state goes out through
 * the callback, while in PIP_PLAYER mode the player plays the sound itself.
 */
package com.welratix.mingqu.viewmodel.live.shop

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.IncludeShopLiveWindowBinding
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.view.FloatViewDragBoundaryTool
import com.blankj.utilcode.util.SizeUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 购物直播小窗：可拖拽，支持关闭与声音开关，点击返回直播间。
 *
 * - [ShopLiveWindowAudioMode.UNDERLYING_LIVE_ROOM]：声音由底层直播间控制，通过回调同步闭麦状态。
 * - [ShopLiveWindowAudioMode.PIP_PLAYER]：声音由小窗播放器自身播放。
 */
class ShopLiveWindowView(
    private val activity: FragmentActivity,
    private val binding: IncludeShopLiveWindowBinding,
    private val playUrl: String,
    private val onReturnToLive: () -> Unit,
    private val onLiveRoomAudioMuteChanged: (mute: Boolean) -> Unit,
    private val onRestoreLiveRoomAudio: () -> Unit,
    private val audioMode: ShopLiveWindowAudioMode = ShopLiveWindowAudioMode.UNDERLYING_LIVE_ROOM,
    /** 进入全屏显示小窗时是否保留用户闭麦；默认不保留 */
    private val persistUserMuteAcrossFullscreen: Boolean = false,
    /** 是否跨全屏保留用户手动关闭的小窗 */
    private val persistUserDismissAcrossFullscreen: Boolean = false,
    /** 用户主动切换声音时回调（enabled=true 表示开声） */
    private val onUserSoundStateChanged: ((enabled: Boolean) -> Unit)? = null
) {

    /**
     * Created by startBackgroundPull and cleared by destroy; while null, playback syncing and PIP
     * audio changes are skipped.
     */
    private var livePlayer: V2TXLivePlayer? = null
    /**
     * Set once by destroy and never cleared; the public methods and the deferred surface bind
     * check it so nothing rebinds after teardown.
     */
    private var destroyed = false

    /** 全屏可见期间为 true */
    private var fullscreenVisible = false

    /** 用户点击关闭后为 true */
    private var userDismissed = false

    /** 用户手动闭麦 */
    private var userMuted = false

    /**
     * With a blank playUrl the window stays hidden and no player or listeners are created, and the
     * later public methods return early on the same blank check.
     */
    fun init() {
        if (playUrl.isBlank()) {
            binding.root.visibility = View.GONE
            return
        }
        // The window always starts hidden; only setFullscreenVisible(true) shows it.
        binding.root.visibility = View.GONE
        userMuted = false
        updateVoiceIcon()
        // The player does not exist yet, so the unmuted default is pushed to the live room
        // directly instead of through applyAudioState.
        restoreUnderlyingLiveAudioIfNeeded()
        resetWindowPosition()
        setupDragAndClick()
        setupControls()
        startBackgroundPull()
    }

    /**
     * 切换全屏可见状态，决定小窗是否显示以及拉流的渲染方式。
     */
    fun setFullscreenVisible(visible: Boolean) {
        if (playUrl.isBlank() || destroyed) return
        // Only a false-to-true transition resets position and dismissal. For example, if the user
        // closes the window, leaves fullscreen and re-enters, it shows again unless
        // persistUserDismissAcrossFullscreen is set.
        if (visible && !fullscreenVisible) {
            if (!persistUserDismissAcrossFullscreen) userDismissed = false
            resetWindowPosition()
        }
        fullscreenVisible = visible
        val shouldShowWindow = visible && !userDismissed
        LogTools.getInstance().debug(
            "ShopLiveWindowView: ${if (visible) "进入" else "退出"}全屏，小窗=${if (shouldShowWindow) "显示" else "隐藏"} userDismissed=$userDismissed"
        )
        binding.root.visibility = if (shouldShowWindow) View.VISIBLE else View.GONE
        if (shouldShowWindow) {
            // Deferred to a later main-thread message, after the visibility change, so the clamp
            // and the surface bind see the shown view.
            binding.root.post {
                (binding.root.parent as? View)?.let { parent ->
                    FloatViewDragBoundaryTool.clampCurrentTranslation(parent, binding.root)
                }
                syncPlaybackState()
                // 显示小窗后默认开麦（可选保留用户闭麦）
                if (!persistUserMuteAcrossFullscreen) {
                    userMuted = false
                    updateVoiceIcon()
                    restoreUnderlyingLiveAudioIfNeeded()
                } else {
                    // The kept userMuted is pushed out again because the room or player may have
                    // been changed meanwhile.
                    applyAudioState()
                }
            }
        } else {
            // Hidden: the render view is detached while the stream keeps pulling, and PIP audio is
            // silenced.
            syncPlaybackState()
        }
    }

    /** @param isSound 声音开关：true 开声，false 静音 */
    fun setSoundEnabled(isSound: Boolean) {
        if (destroyed || playUrl.isBlank()) return
        // Unlike the voice button, this does not fire onUserSoundStateChanged.
        userMuted = !isSound
        updateVoiceIcon()
        applyAudioState()
    }

    /** 按当前闭麦状态重新应用声音，不改动图标 */
    fun reapplyAudioState() {
        if (destroyed || playUrl.isBlank()) return
        applyAudioState()
    }

    fun destroy() {
        if (destroyed) return
        destroyed = true
        fullscreenVisible = false
        userDismissed = false
        // Audio is silenced and the render view detached before the reference is dropped.
        livePlayer?.apply {
            pauseAudio()
            setPlayoutVolume(0)
            stopPlay()
            setRenderView(null as TXCloudVideoView?)
        }
        livePlayer = null
        binding.root.visibility = View.GONE
    }

    private fun dismissByUser() {
        // Only hides the window; the player keeps pulling with no render view, and the flag stays
        // set until the next fullscreen entry clears it.
        userDismissed = true
        binding.root.visibility = View.GONE
        syncPlaybackState()
        LogTools.getInstance().debug("ShopLiveWindowView: 用户关闭小窗，已隐藏 persistDismiss=$persistUserDismissAcrossFullscreen")
    }

    /** 清除平移并限制在父布局范围内 */
    private fun resetWindowPosition() {
        binding.root.translationX = 0f
        binding.root.translationY = 0f
        (binding.root.parent as? View)?.let {
            FloatViewDragBoundaryTool.clampCurrentTranslation(it, binding.root)
        }
    }

    private fun setupDragAndClick() {
        val target = binding.rlShopLiveWindow
        // Drag bounds come from the target's parent, falling back to the binding root.
        val dragAnchor = (target.parent as? View) ?: binding.root
        target.isDragEnabled = true
        // Clamping at drag start makes each drag begin from an in-bounds position; every move then
        // applies dx and dy through the clamped translation.
        target.setOnLongPressDragStart {
            FloatViewDragBoundaryTool.clampCurrentTranslation(dragAnchor, target)
        }
        target.setOnDragMove { dx, dy ->
            FloatViewDragBoundaryTool.applyClampedTranslation(
                dragAnchor, target, dx, dy
            )
        }
        binding.txLive.apply {
            clipToOutline = true
            post {
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        // The 6dp radius is converted to pixels, e.g. 18px at density 3.
                        val radius = SizeUtils.dp2px(6f).toFloat()
                        outline.setRoundRect(0, 0, view.width, view.height, radius)
                    }
                }
            }
            setOnClickListener {
                // A tap that ends a drag relocation does not navigate back to the live room.
                if (!binding.rlShopLiveWindow.lastGestureWasStickerDragRelocation) {
                    onReturnToLive()
                }
            }
        }
    }

    private fun setupControls() {
        binding.ivLiveClose.setOnClickListener { dismissByUser() }
        binding.ivLiveVoice.setOnClickListener {
            userMuted = !userMuted
            updateVoiceIcon()
            applyAudioState()
            // The callback receives the new enabled state, e.g. toggling from unmuted passes
            // false.
            onUserSoundStateChanged?.invoke(!userMuted)
        }
        updateVoiceIcon()
    }

    private fun restoreUnderlyingLiveAudioIfNeeded() {
        if (audioMode == ShopLiveWindowAudioMode.UNDERLYING_LIVE_ROOM) {
            onRestoreLiveRoomAudio()
        }
    }

    private fun applyAudioState() {
        // UNDERLYING_LIVE_ROOM sends userMuted to the room whether or not the window is visible;
        // PIP_PLAYER leaves visibility and dismissal checks to applyPiPAudio.
        when (audioMode) {
            ShopLiveWindowAudioMode.UNDERLYING_LIVE_ROOM ->
                onLiveRoomAudioMuteChanged(userMuted)
            ShopLiveWindowAudioMode.PIP_PLAYER ->
                livePlayer?.let { applyPiPAudio(it) }
        }
    }

    private fun updateVoiceIcon() {
        binding.ivLiveVoice.setImageResource(
            if (userMuted) R.mipmap.ic_live_voice_close else R.mipmap.ic_live_voice_open
        )
    }

    /** 后台拉流（不渲染，静音） */
    private fun startBackgroundPull() {
        // The pull begins right away with video resumed but no render view, audio paused and
        // volume zero; syncPlaybackState attaches a view later.
        val player = V2TXLivePlayerImpl(activity).apply {
            setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0)
            startLivePlay(playUrl)
            resumeVideo()
            pauseAudio()
            setPlayoutVolume(0)
        }
        livePlayer = player
        LogTools.getInstance().debug("ShopLiveWindowView: 后台拉流 url=$playUrl")
    }

    private fun syncPlaybackState() {
        val player = livePlayer ?: return
        // The hidden or dismissed path keeps video resumed without a render target, so later
        // showing only needs to bind a view.
        if (!fullscreenVisible || userDismissed) {
            player.setRenderView(null as TXCloudVideoView?)
            player.resumeVideo()
            applyPiPAudio(player)
            return
        }
        // When txLive has no videoView, nothing is bound.
        binding.txLive.videoView?.let { bindRenderView(player, it) }
    }

    /** 仅 PIP_PLAYER 模式且小窗可见、未闭麦时播放小窗声音，否则静音 */
    private fun applyPiPAudio(player: V2TXLivePlayer) {
        // The player plays sound only when all four conditions allow it, e.g. PIP_PLAYER, visible,
        // not dismissed and not muted gives volume 100 plus resumeAudio.
        if (audioMode != ShopLiveWindowAudioMode.PIP_PLAYER || !fullscreenVisible || userDismissed || userMuted) {
            player.pauseAudio()
            player.setPlayoutVolume(0)
        } else {
            player.setPlayoutVolume(100)
            player.resumeAudio()
        }
    }

    private fun bindRenderView(player: V2TXLivePlayer, videoView: TXCloudVideoView) {
        runBindOnSurface(videoView) {
            // The bind may run after a later layout, so destroyed, visibility and dismissal are
            // checked again at run time.
            if (destroyed || !fullscreenVisible || userDismissed) return@runBindOnSurface
            // Playback restarts with playUrl whenever isPlaying reports anything other than 1.
            if (player.isPlaying != 1) {
                player.startLivePlay(playUrl)
            }
            player.setRenderView(videoView)
            player.resumeVideo()
            applyPiPAudio(player)
            LogTools.getInstance().debug(
                "ShopLiveWindowView: 绑定 Surface ${videoView.width}x${videoView.height} isPlaying=${player.isPlaying}"
            )
        }
    }

    /**
     * Binds immediately when the surface is ready. Otherwise, both a global-layout listener and a
     * post wait for readiness, and whichever sees a ready view removes the listener and runs bind.
     */
    private fun runBindOnSurface(videoView: TXCloudVideoView, bind: Runnable) {
        if (isSurfaceReady(videoView)) {
            bind.run()
            return
        }
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isSurfaceReady(videoView)) return
                videoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bind.run()
            }
        }
        videoView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        videoView.post {
            if (isSurfaceReady(videoView)) {
                videoView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                bind.run()
            }
        }
    }

    private fun isSurfaceReady(videoView: TXCloudVideoView): Boolean {
        // Ready means attached to a window with positive width and height.
        return videoView.isAttachedToWindow && videoView.width > 0 && videoView.height > 0
    }
}
