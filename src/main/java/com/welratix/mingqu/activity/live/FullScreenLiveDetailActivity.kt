/*
 * Shows the current live stream in a landscape, immersive full-screen activity by borrowing the
 * player's render view from a portrait LiveDetailActivity and handing it back on exit. The
 * companion's open freezes the portrait frame, publishes a token-numbered RenderHandoff under
 * handoffLock and starts the activity. onCreate reads that handoff together with
 * CurrentLiveRoomManager.renderParams, switches the player to the full-screen video view and plays
 * a rotation-in animation. The exit started by finish runs holdAlignedExitThenRequestPortrait,
 * requestPortraitRotation, completeExitAfterPortraitRotation and completeFinish, which gives the
 * render view back and clears the handoff; a separate live-end path finishes at once without
 * giving it back. Flags such as renderBound, renderRestored, exitSettling and finishCompleted keep
 * each step to a single run.
 */
package com.welratix.mingqu.activity.live

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.base.BaseActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.ActivityFullScreenLiveDetailBinding
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.common.LiveFullHeightPanelStyle
import com.welratix.mingqu.dialog.live.room.FullScreenLiveDialogController
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.live.FullScreenLiveCanvasScaler
import com.welratix.mingqu.tool.live.FullScreenLiveExitAlign
import com.welratix.mingqu.tool.live.LiveHostLeaveAlign
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.sensor.StableDeviceOrientationDetector
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference

/**
 * Receives dialog attach and visibility events from AppDialog, and canvas aspect-ratio and
 * host-leave events from CurrentLiveRoomManager once onCreate registers it with
 * attachFullScreenCanvas.
 */
class FullScreenLiveDetailActivity : BaseActivity<ActivityFullScreenLiveDetailBinding>(),
    AppDialog.VisibilityListener,
    CurrentLiveRoomManager.FullScreenCanvasListener {

    companion object {
        /**
         * Upper bound on waiting for the portrait configuration change after
         * setRequestedOrientation; after it, portraitRotationTimeout completes the exit anyway.
         */
        private const val PORTRAIT_ROTATION_TIMEOUT_MS = 800L
        /**
         * How long the exit waits, after placing the captured frame in the portrait source and
         * preparing host chrome, before it requests the portrait rotation.
         */
        private const val EXIT_OVERLAP_HOLD_MS = 160L
        private const val ROTATION_ANIMATION_DURATION_MS = 300L
        private const val FAST_ENTRY_ROTATION_ANIMATION_DURATION_MS = 180L
        /**
         * Positive 90 is the default entry rotation; the landscape-left sensor reading and the
         * display rotation can flip it to -90 (see resolveAnimationRotationDegrees).
         */
        private const val DEFAULT_ENTER_ROTATION_DEGREES = 90f
        /**
         * Starting scale and alpha for the entry animation, which animates both to 1 while
         * rotating to 0.
         */
        private const val ROTATION_START_SCALE = 0.82f
        private const val ROTATION_START_ALPHA = 0.55f

        /**
         * State passed from open to the new activity through the static pendingHandoff, since the
         * Intent carries no extras. The token ties a handoff to one activity instance so that
         * clearHandoff from an older instance cannot drop a newer handoff, and the host is held
         * weakly so the static field does not keep the portrait activity alive.
         */
        private data class RenderHandoff(
            val token: Int,
            val hostRef: WeakReference<LiveDetailActivity>,
            val enteredBySensor: Boolean,
            val fastEntryAnimation: Boolean,
            val enterRotationDegrees: Float
        )

        /**
         * Guards pendingHandoff, activeActivityRef and nextHandoffToken, which the static entry
         * points and the activity instance both read and write.
         */
        private val handoffLock = Any()
        /**
         * Non-null from open until the matching instance clears it through clearHandoff; while it
         * is set, isRenderHandoffActive can report true, and finish and requestPortraitHostAction
         * can reach the host.
         */
        private var pendingHandoff: RenderHandoff? = null
        /**
         * Points at the live instance; onCreate sets it, and onDestroy clears it only if it still
         * points at that instance. Only the live-end entry points read it.
         */
        private var activeActivityRef: WeakReference<FullScreenLiveDetailActivity>? = null
        /**
         * Incremented before each use, so the first token is 1 and 0 never names a real handoff,
         * matching handoffToken's value when none was found.
         */
        private var nextHandoffToken = 0

        /**
         * Entry point from the portrait screen; it returns without starting anything when no
         * render params exist. When the host has left, the source container's handoff frame is
         * cleared instead of frozen, matching syncHostLeaveState, which also clears the frame and
         * hides the canvas in that state. Otherwise the player's current texture is frozen into
         * the source container, so the portrait view keeps a still frame while its render view is
         * moved.
         */
        fun open(
            host: LiveDetailActivity,
            enteredBySensor: Boolean = false,
            fastEntryAnimation: Boolean = false,
            enterRotationDegrees: Float = DEFAULT_ENTER_ROTATION_DEGREES
        ) {
            val params = CurrentLiveRoomManager.renderParams() ?: return
            val sourceContainer = params.sourceView.parent as? TxCloudVideoContainer
            val frameCopied = if (LiveData.isHostLeave(params.liveId)) {
                sourceContainer?.clearRenderHandoffFrame()
                false
            } else {
                sourceContainer?.freezeCurrentRenderFrame(
                    params.player.currentRenderTextureForHandoff(params.sourceView)
                ) == true
            }
            LogTools.getInstance().debug("FullScreenLiveDetailActivity: portrait frame frozen=$frameCopied")
            // The handoff is published before startActivity so that onCreate of the new instance
            // can read it; a later open replaces an unconsumed handoff with one carrying a higher
            // token.
            synchronized(handoffLock) {
                nextHandoffToken += 1
                pendingHandoff = RenderHandoff(
                    token = nextHandoffToken,
                    hostRef = WeakReference(host),
                    enteredBySensor = enteredBySensor,
                    fastEntryAnimation = fastEntryAnimation,
                    enterRotationDegrees = enterRotationDegrees
                )
            }
            // If the launch throws, the frozen frame and the handoff are both rolled back, so the
            // portrait screen is not left holding a still frame with no full-screen activity.
            try {
                host.startActivity(Intent(host, FullScreenLiveDetailActivity::class.java))
                AppView.overrideNoAnimTransitionCompat(host)
            } catch (error: Exception) {
                sourceContainer?.clearRenderHandoffFrame()
                synchronized(handoffLock) {
                    pendingHandoff = null
                }
                LogTools.getInstance().debug("FullScreenLiveDetailActivity: open failed ${error.message.orEmpty()}")
            }
        }

        /**
         * True while any handoff is pending and the given player is the room's current player; the
         * token is not checked here.
         */
        fun isRenderHandoffActive(player: LivePlayerView): Boolean {
            return synchronized(handoffLock) {
                pendingHandoff != null && CurrentLiveRoomManager.isCurrentPlayer(player)
            }
        }

        /**
         * Reads the instance under the lock but calls into it outside the lock. An instance that
         * is destroyed but still referenced, or one for another host or liveId, gives false.
         */
        fun isActiveForLiveEndTransition(host: LiveDetailActivity, liveId: String): Boolean {
            val activity = synchronized(handoffLock) { activeActivityRef?.get() }
            return activity?.matchesLiveEndHost(host, liveId) == true && !activity.isDestroyed
        }

        /**
         * Returns false when no instance exists or it does not match the host and liveId; a repeat
         * call on an instance already finishing for live end returns true.
         */
        fun finishForLiveEndTransition(host: LiveDetailActivity, liveId: String): Boolean {
            val activity = synchronized(handoffLock) { activeActivityRef?.get() }
            return activity?.finishImmediatelyForLiveEnd(host, liveId) == true
        }

        /**
         * Clears only if the pending handoff still carries this token. For example, an instance
         * holding token 3 that finishes after open issued token 4 leaves token 4 in place.
         */
        private fun clearHandoff(token: Int) {
            synchronized(handoffLock) {
                if (pendingHandoff?.token == token) pendingHandoff = null
            }
        }
    }

    /**
     * Scales the full-screen canvas around side panels and the inline panel's reserved bottom
     * space; onDestroy resets it.
     */
    private val canvasScaler = FullScreenLiveCanvasScaler()

    /**
     * Token of the handoff this instance consumed, or 0 when none was pending.
     */
    private var handoffToken = 0
    private var hostRef: WeakReference<LiveDetailActivity>? = null
    private var playerRef: WeakReference<LivePlayerView>? = null
    private var sourceViewRef: WeakReference<TXCloudVideoView>? = null

    /**
     * Set from the render params in onCreate; every room callback and the live-end checks compare
     * against it, and matchesLiveEndHost rejects blank ids.
     */
    private var currentLiveId: String = ""
    /**
     * renderBound becomes true only after the player switched to the full-screen view.
     * renderRestored becomes true once restoration was attempted or skipped for live end, so the
     * render view is given back at most once.
     */
    private var renderBound = false
    private var renderRestored = false
    /**
     * True between setRequestedOrientation and exit completion; onConfigurationChanged and the
     * timeout act only while it is set.
     */
    private var portraitRotationRequested = false
    /**
     * Set once a portrait host action is queued; it blocks sensor-driven orientation switching and
     * any further host action.
     */
    private var portraitActionExitRequested = false
    /**
     * True once a landscape sensor reading arrived or the entry came from the sensor. A later
     * portrait reading exits only while it is set, and onPause resets it.
     */
    private var sensorSawLandscape = false
    /**
     * Set by finish when an exit starts with the render bound. While set, later finish calls do
     * nothing, focus changes do not re-enter immersive mode, and onPause skips the covered
     * callback.
     */
    private var exitAnimationRunning = false
    /**
     * Once true, super.finish has run and every exit step returns early.
     */
    private var finishCompleted = false
    /**
     * Set by the live-end path, which skips both render restoration and the portrait rotation.
     */
    private var finishingForLiveEnd = false
    private var fastEntryAnimation = false
    /**
     * enterRotationDegrees is the preferred entry rotation, taken from the handoff or from the
     * last landscape side the sensor saw; animationRotationDegrees is the value the animation uses
     * after resolveAnimationRotationDegrees checks the display.
     */
    private var enterRotationDegrees = DEFAULT_ENTER_ROTATION_DEGREES
    private var animationRotationDegrees = DEFAULT_ENTER_ROTATION_DEGREES
    /**
     * Set when a portrait sensor reading starts the exit, so that finish does not ask the host to
     * block sensor full-screen.
     */
    private var exitingFromPortraitSensor = false
    /**
     * Makes holdAlignedExitThenRequestPortrait run only once per exit.
     */
    private var exitSettling = false

    /**
     * Posted on the decor view by requestPortraitRotation; completion, live end and onDestroy
     * remove it.
     */
    private val portraitRotationTimeout = Runnable {
        if (portraitRotationRequested && !finishCompleted && !isDestroyed) {
            LogTools.getInstance().debug("FullScreenLiveDetailActivity: portrait rotation timeout")
            completeExitAfterPortraitRotation()
        }
    }

    /**
     * Created lazily, then enabled and disabled through syncAutomaticOrientationSensor, onPause
     * and the exit paths. LANDSCAPE_LEFT maps to -90 and LANDSCAPE_RIGHT to +90 for the entry
     * rotation.
     */
    private val sensorOrientationDetector by lazy {
        StableDeviceOrientationDetector(this) { orientation ->
            when (orientation) {
                StableDeviceOrientationDetector.DeviceOrientation.LANDSCAPE_LEFT -> {
                    sensorSawLandscape = true
                    enterRotationDegrees = -DEFAULT_ENTER_ROTATION_DEGREES
                    animationRotationDegrees = resolveAnimationRotationDegrees()
                }

                StableDeviceOrientationDetector.DeviceOrientation.LANDSCAPE_RIGHT -> {
                    sensorSawLandscape = true
                    enterRotationDegrees = DEFAULT_ENTER_ROTATION_DEGREES
                    animationRotationDegrees = resolveAnimationRotationDegrees()
                }

                StableDeviceOrientationDetector.DeviceOrientation.PORTRAIT -> {
                    // A portrait reading alone does not exit: landscape must have been seen first.
                    // For example, entering by button while the device stays upright keeps the
                    // screen open.
                    if (sensorSawLandscape && !isFinishing && !isDestroyed && !isAutomaticOrientationSwitchBlocked()) {
                        exitingFromPortraitSensor = true
                        finish()
                    }
                }
            }
        }
    }

    private val dialogController by lazy {
        FullScreenLiveDialogController(this)
    }

    override fun usesEdgeToEdge(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppView.overrideNoAnimOpen(this)
        enterLandscapeImmersiveMode()

        // The handoff is read here but not cleared, because finish and requestPortraitHostAction
        // still look the host up through it later.
        val handoff = synchronized(handoffLock) { pendingHandoff }
        handoffToken = handoff?.token ?: 0
        val params = CurrentLiveRoomManager.renderParams()
        // Without both a handoff and render params there is no render view to borrow, so the
        // activity finishes at once; renderBound stays false, so finish does not set
        // exitAnimationRunning.
        if (handoff == null || params == null) {
            LogTools.getInstance().debug("FullScreenLiveDetailActivity: missing live render handoff")
            finish()
            return
        }

        hostRef = handoff.hostRef
        playerRef = WeakReference(params.player)
        sourceViewRef = WeakReference(params.sourceView)
        currentLiveId = params.liveId
        sensorSawLandscape = handoff.enteredBySensor
        fastEntryAnimation = handoff.fastEntryAnimation
        enterRotationDegrees = handoff.enterRotationDegrees
        // Registers this instance for the live-end entry points before any further setup.
        synchronized(handoffLock) {
            activeActivityRef = WeakReference(this)
        }
        CurrentLiveRoomManager.attachFullScreenCanvas(this)
        val binding = viewBind
        if (binding != null) {
            binding.fullLive.enableRenderFrameTracking()
            // Keep this window hidden until the render view has been handed off.
            binding.root.alpha = 0f
            dialogController.bindLiveTop(binding.includeLiveTopLand) { finish() }
            dialogController.bindLiveInteractions(binding)
            syncHostLeaveState(LiveData.isHostLeave(currentLiveId))
            dialogController.bindPlaybackControlsToggle(binding)
            DrawableTool.ovalShape(binding.rlLiveLove, "#801C1C1E")

            // Posted to the view's queue so it runs after onCreate returns. The aspect ratio comes
            // from fresh render params only if they still describe the same live and the same
            // player; otherwise the ratio captured at creation is used.
            binding.fullLive.post {
                if (isFinishing || isDestroyed || handoffToken != handoff.token) return@post
                val player = playerRef?.get()
                val currentRenderParams = CurrentLiveRoomManager.renderParams()
                val aspectRatio = currentRenderParams?.takeIf {
                    it.liveId == currentLiveId && it.player === player
                }?.aspectRatio ?: params.aspectRatio
                // The player's mode is not updated here, because switchRenderViewForFullScreen
                // receives the same ratio next.
                applyFullScreenCanvas(aspectRatio, updatePlayerMode = false)
                if (player?.switchRenderViewForFullScreen(viewBind?.fullLive?.videoView, aspectRatio) == true) {
                    renderBound = true
                    playEnterRotationAnimation(binding.root)
                    // Requests a detail refresh only on a fresh start, not when the activity is
                    // recreated with saved state.
                    if (savedInstanceState == null) {
                        CurrentLiveRoomManager.interactionRoom()?.refreshDetailForFullScreen()
                    }
                } else {
                    LogTools.getInstance()
                        .debug("FullScreenLiveDetailActivity: switch render view failed liveId=$currentLiveId")
                    finish()
                }
            }
        }

        // Back goes first to open dialogs or panels; the exit starts only when the controller does
        // not consume it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!dialogController.handleBackPressed()) finish()
            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again after focus returns, but not once an exit has begun.
        if (hasFocus && !isFinishing && !exitAnimationRunning && !finishCompleted) {
            enterLandscapeImmersiveMode()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Completes the exit as soon as the requested portrait configuration arrives, which also
        // cancels the timeout.
        if (portraitRotationRequested && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            completeExitAfterPortraitRotation()
        }
    }

    /**
     * True between onResume and onPause; the sensor is enabled only while it is set, and
     * isPlaybackSourceActive depends on it.
     */
    private var activityResumed = false

    override fun onResume() {
        super.onResume()
        activityResumed = true
        val player = playerRef?.get()
        val renderView = viewBind?.fullLive?.videoView
        if (player != null && renderView != null) {
            // The host receives a predicate it can call later to check whether this screen still
            // drives playback.
            hostRef?.get()?.onFullScreenPlaybackResumed(
                player,
                currentLiveId,
                renderView
            ) {
                isPlaybackSourceActive()
            }
        }
        syncAutomaticOrientationSensor()
    }

    override fun onPause() {
        activityResumed = false
        // Resetting sensorSawLandscape means that after resuming, a portrait reading cannot exit
        // until landscape has been seen again.
        sensorOrientationDetector.disable()
        sensorSawLandscape = false
        super.onPause()
        // Skip covering playback while exiting; the player is handed back to the host instead.
        if (!isFinishing && !finishCompleted && !exitAnimationRunning && !finishingForLiveEnd) {
            val player = playerRef?.get()
            if (player != null) {
                hostRef?.get()?.onFullScreenPlaybackCovered(player, currentLiveId)
            }
        }
    }

    /**
     * Dialogs with a marked width above zero get a transparent dim; the canvas rescale is posted
     * so it runs after the dialog is attached.
     */
    override fun onAppDialogAttached(dialog: Dialog, showingDialogCount: Int) {
        val width = LiveFullHeightPanelStyle.markedWidth(dialog)
        if (width > 0) {
            LiveFullHeightPanelStyle.applyTransparentDim(dialog)
        }
        viewBind?.fullLive?.post { syncLiveCanvasScale() }
    }

    override fun onAppDialogVisibilityChanged() {
        viewBind?.fullLive?.post { syncLiveCanvasScale() }
        syncAutomaticOrientationSensor()
    }

    /**
     * Uses the widest marked panel among the attached dialogs (0 when there are none) plus the
     * inline panel's reserved bottom. While the view is still unmeasured, it reposts itself until
     * the view has a size.
     */
    private fun syncLiveCanvasScale() {
        val fullLive = viewBind?.fullLive ?: return
        val panelWidth = AppDialog.attachedDialogs(this)
            .maxOfOrNull { LiveFullHeightPanelStyle.markedWidth(it) }
            ?: 0
        val reservedBottom = dialogController.inlinePanelReservedBottomPx()
        if (fullLive.width <= 0 || fullLive.height <= 0) {
            fullLive.post { syncLiveCanvasScale() }
            return
        }
        canvasScaler.sync(fullLive, panelWidth, reservedBottom)
    }

    /**
     * This screen owns playback only from a successful render switch until restoration, and only
     * while it is resumed and not exiting.
     */
    private fun isPlaybackSourceActive(): Boolean {
        return activityResumed &&
            !isFinishing &&
            !isDestroyed &&
            !exitAnimationRunning &&
            !finishCompleted &&
            renderBound &&
            !renderRestored
    }

    /**
     * Posts to the view, ignores a different live or a player that is no longer current, and,
     * unlike the onCreate path, also updates the player's mode.
     */
    override fun onLiveCanvasAspectRatioChanged(liveId: String, aspectRatio: Int) {
        viewBind?.fullLive?.post {
            if (isFinishing || isDestroyed || liveId != currentLiveId) return@post
            if (!CurrentLiveRoomManager.isCurrentPlayer(playerRef?.get())) return@post
            applyFullScreenCanvas(aspectRatio, updatePlayerMode = true)
        }
    }

    /**
     * Posts to the root view and ignores events for any other live or after finishing has started.
     */
    override fun onHostLeaveStateChanged(liveId: String, isHostLeave: Boolean) {
        viewBind?.root?.post {
            if (isFinishing || isDestroyed || liveId != currentLiveId) return@post
            syncHostLeaveState(isHostLeave)
        }
    }

    private fun syncHostLeaveState(isHostLeave: Boolean) {
        viewBind?.fullLive?.let { fullLive ->
            // Hide the video canvas while the host is away.
            if (isHostLeave) {
                fullLive.clearRenderHandoffFrame()
            }
            fullLive.alpha = if (isHostLeave) 0f else 1f
        }
        dialogController.syncHostLeaveVisibility(isHostLeave)
    }

    /**
     * Sizes the canvas to the ratio on a black background, keeps the host-leave overlay centred
     * over it, then rescales for panels.
     */
    private fun applyFullScreenCanvas(aspectRatio: Int, updatePlayerMode: Boolean) {
        viewBind?.fullLive?.applyLiveAspectRatio(aspectRatio, Color.BLACK, false, false)
        if (updatePlayerMode) {
            playerRef?.get()?.updateFullScreenAspectRatio(aspectRatio)
        }
        viewBind?.let { binding ->
            LiveHostLeaveAlign.apply(
                binding.fullLive,
                binding.rlLivePga,
                alwaysCenter = true
            )
        }
        LogTools.getInstance().debug(
            "FullScreenLiveDetailActivity: apply canvas liveId=$currentLiveId aspect_ratio=$aspectRatio"
        )
        syncLiveCanvasScale()
    }

    internal fun onInlineLivePopupVisibilityChanged() {
        viewBind?.fullLive?.post { syncLiveCanvasScale() }
        syncAutomaticOrientationSensor()
    }

    /**
     * Automatic rotation is blocked while a host-action exit is queued, while any AppDialog is
     * showing, or while the controller reports an inline popup.
     */
    private fun isAutomaticOrientationSwitchBlocked(): Boolean {
        return portraitActionExitRequested ||
            AppDialog.hasShowingDialog(this) ||
            dialogController.hasInlinePopupForOrientation()
    }

    private fun syncAutomaticOrientationSensor() {
        if (activityResumed && !isFinishing && !isDestroyed && !isAutomaticOrientationSwitchBlocked()) {
            sensorOrientationDetector.enable()
        } else {
            sensorOrientationDetector.disable()
        }
    }

    /**
     * Keeps the screen on, asks for the rotate animation for this window, and hides the system
     * bars so they reappear only transiently on swipe, with light bar icons turned off.
     */
    private fun enterLandscapeImmersiveMode() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.attributes = window.attributes.apply {
            rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE
        }
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }

    /**
     * Returns early during live end, after an earlier run, or if the render was never bound.
     * renderRestored is set before the player lookup, so a player that has been collected is not
     * retried. The host is notified only when the player reports a successful restore.
     */
    private fun restorePortraitRenderView() {
        if (finishingForLiveEnd) return
        if (renderRestored || !renderBound) return
        renderRestored = true
        val player = playerRef?.get() ?: return

        // Return the render view to the portrait source view.
        if (player.restoreRenderViewFromFullScreen(sourceViewRef?.get())) {
            hostRef?.get()?.onFullScreenRenderRestored(player, currentLiveId)
        }
    }

    /**
     * Cancels animations, the timeout and the sensor, dismisses dialogs, marks the render as
     * restored without giving it back, clears the handoff and finishes without the rotation
     * sequence. Returns false for another host or live, or for a destroyed instance.
     */
    private fun finishImmediatelyForLiveEnd(expectedHost: LiveDetailActivity, expectedLiveId: String): Boolean {
        if (!matchesLiveEndHost(expectedHost, expectedLiveId) || isDestroyed) return false
        if (finishingForLiveEnd) return true

        finishingForLiveEnd = true
        LogTools.getInstance().debug(
            "FullScreenLiveDetailActivity: terminal live-end release liveId=$expectedLiveId"
        )
        activityResumed = false
        sensorOrientationDetector.disable()
        AppDialog.dismissDialogs(this)

        // Cancels the entry animation and drops its update listener, so nothing changes the root
        // after finishing.
        viewBind?.root?.animate()?.apply {
            cancel()
            setUpdateListener(null)
        }
        viewBind?.fullLive?.videoView?.animate()?.cancel()
        exitAnimationRunning = false
        exitSettling = false
        portraitRotationRequested = false
        window.decorView.removeCallbacks(portraitRotationTimeout)

        // The live has ended, so the render view is not restored to the portrait source.
        renderRestored = true
        renderBound = false
        clearHandoff(handoffToken)
        // Calls super.finish directly, bypassing this class's finish and its portrait rotation.
        if (!finishCompleted) {
            finishCompleted = true
            super.finish()
            AppView.overrideNoAnimClose(this)
        }
        return true
    }

    /**
     * Compares the host by identity. A blank expected id never matches, even when currentLiveId is
     * blank too.
     */
    private fun matchesLiveEndHost(expectedHost: LiveDetailActivity, expectedLiveId: String): Boolean {
        return hostRef?.get() === expectedHost &&
            expectedLiveId.isNotBlank() &&
            currentLiveId == expectedLiveId
    }

    /**
     * Starts rotated by ±90 around the centre, scaled to 0.82 and at 0.55 alpha, replacing the 0
     * alpha set in onCreate. It then eases to upright, full size and opaque over 180 ms for a fast
     * entry, or 300 ms otherwise.
     */
    private fun playEnterRotationAnimation(root: View) {
        root.animate().cancel()
        root.pivotX = root.width / 2f
        root.pivotY = root.height / 2f
        animationRotationDegrees = resolveAnimationRotationDegrees()
        root.rotation = animationRotationDegrees
        root.scaleX = ROTATION_START_SCALE
        root.scaleY = ROTATION_START_SCALE
        root.alpha = ROTATION_START_ALPHA
        root.animate()
            .rotation(0f)
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(
                if (fastEntryAnimation) {
                    FAST_ENTRY_ROTATION_ANIMATION_DURATION_MS
                } else {
                    ROTATION_ANIMATION_DURATION_MS
                }
            )
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Display rotation takes precedence over the stored degrees: ROTATION_90 gives -90 and
     * ROTATION_270 gives +90. Any other rotation, such as 0 before the window has turned, falls
     * back to enterRotationDegrees.
     */
    @Suppress("DEPRECATION")
    private fun resolveAnimationRotationDegrees(): Float {
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> -DEFAULT_ENTER_ROTATION_DEGREES
            Surface.ROTATION_270 -> DEFAULT_ENTER_ROTATION_DEGREES
            else -> enterRotationDegrees
        }
    }

    /**
     * Each exitToPortrait method queues one host action for the portrait screen and then finishes.
     * If the request is refused, nothing is queued and the screen stays open; the recharge path
     * also dismisses the gift dialog before finishing.
     */
    internal fun exitToPortraitRecharge(balance: String, price: String) {
        if (!requestPortraitHostAction { host ->
                host.queueRechargeAfterFullScreen(balance, price)
            }) {
            return
        }
        dialogController.dismissGiftDialogForRecharge()
        finish()
    }

    internal fun exitToPortraitGift(giftId: String) {
        if (!requestPortraitHostAction { host -> host.queueGiftAfterFullScreen(giftId) }) return
        finish()
    }

    internal fun exitToPortraitUserManage(payload: String) {
        if (!requestPortraitHostAction { host ->
                host.queueUserManageAfterFullScreen(payload)
            }) return
        finish()
    }

    internal fun exitToPortraitShopCart(groupBuy: Boolean) {
        if (!requestPortraitHostAction { host -> host.queueShopCartAfterFullScreen(groupBuy) }) return
        finish()
    }

    internal fun exitToPortraitShopGoods(groupBuy: Boolean, goodsId: Int) {
        if (!requestPortraitHostAction { host -> host.queueShopGoodsAfterFullScreen(groupBuy, goodsId) }) return
        finish()
    }

    internal fun exitToPortraitLuckyBagWinners(luckyBagId: String) {
        if (!requestPortraitHostAction { host -> host.queueLuckyBagWinnersAfterFullScreen(luckyBagId) }) return
        finish()
    }

    /**
     * Refuses when an action is already queued, when the activity is finishing, or when this
     * instance's handoff is no longer pending or its host is gone. On success it blocks sensor
     * rotation before running the action, so only the first action of an exit is queued.
     */
    private fun requestPortraitHostAction(action: (LiveDetailActivity) -> Unit): Boolean {
        if (portraitActionExitRequested || isFinishing || isDestroyed) return false
        val host = synchronized(handoffLock) {
            pendingHandoff?.takeIf { it.token == handoffToken }?.hostRef?.get()
        } ?: return false

        portraitActionExitRequested = true
        syncAutomaticOrientationSensor()
        action(host)
        return true
    }

    /**
     * Every non-live-end exit passes through here; a second call during an exit or after
     * completion is ignored. Unless the portrait sensor started the exit, the host is asked to
     * block sensor-driven full-screen until portrait.
     */
    override fun finish() {
        if (finishCompleted || exitAnimationRunning) return

        if (!exitingFromPortraitSensor) {
            val host = synchronized(handoffLock) {
                pendingHandoff?.takeIf { it.token == handoffToken }?.hostRef?.get()
            }
            host?.blockSensorFullScreenUntilPortrait()
        }

        val rootView = viewBind?.root
        // With no bound render or no attached root there is nothing to animate, so the exit
        // proceeds without setting exitAnimationRunning.
        if (!renderBound || rootView == null || !rootView.isAttachedToWindow) {
            holdAlignedExitThenRequestPortrait()
            return
        }

        exitAnimationRunning = true
        sensorOrientationDetector.disable()
        holdAlignedExitThenRequestPortrait()
    }

    /**
     * Captures the current full-screen frame and shows it in the portrait source container; if the
     * container does not take it, the bitmap is recycled here. With no frame, any older handoff
     * frame is cleared. After host chrome is prepared, the rotation request waits 160 ms on the
     * video view or the root, or runs at once when neither is attached.
     */
    private fun holdAlignedExitThenRequestPortrait() {
        if (finishCompleted || finishingForLiveEnd || exitSettling) return
        exitSettling = true

        val sourceContainer = sourceViewRef?.get()?.parent as? TxCloudVideoContainer
        val currentPlayer = playerRef?.get()
        val sourceTexture = currentPlayer?.currentRenderTextureForHandoff(viewBind?.fullLive?.videoView)
        val currentFrame = viewBind?.fullLive?.captureRenderFrame(sourceTexture)
        if (currentFrame != null) {
            val shown = sourceContainer?.showRenderHandoffFrame(currentFrame) == true
            if (!shown && !currentFrame.isRecycled) currentFrame.recycle()
        } else {
            sourceContainer?.clearRenderHandoffFrame()
        }

        hostRef?.get()?.prepareChromeForFullScreenReturn()

        val holdView = viewBind?.fullLive?.videoView
            ?: viewBind?.root
        if (holdView == null || !holdView.isAttachedToWindow) {
            requestPortraitRotation()
            return
        }
        holdView.postDelayed({
            requestPortraitRotation()
        }, EXIT_OVERLAP_HOLD_MS)
    }

    /**
     * If the configuration is already portrait, the exit completes immediately. Otherwise it locks
     * portrait and arms the 800 ms timeout; completion then comes from onConfigurationChanged or
     * the timeout, whichever runs first, and the later one returns early.
     */
    private fun requestPortraitRotation() {
        if (finishCompleted || finishingForLiveEnd) return
        if (portraitRotationRequested) return
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            completeExitAfterPortraitRotation()
            return
        }

        portraitRotationRequested = true
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.attributes = window.attributes.apply {
            rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE
        }
        // Finish anyway if the portrait configuration change never arrives.
        window.decorView.postDelayed(portraitRotationTimeout, PORTRAIT_ROTATION_TIMEOUT_MS)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /**
     * Reveals the window underneath and gives the render view back. If a handoff frame is showing,
     * it stays up for two more animation frames after the restore before it is cleared.
     */
    private fun completeExitAfterPortraitRotation() {
        if (finishCompleted || finishingForLiveEnd) return
        portraitRotationRequested = false
        window.decorView.removeCallbacks(portraitRotationTimeout)
        FullScreenLiveExitAlign.revealUnderlyingWindow(
            window,
            viewBind?.root,
            viewBind?.fullLive
        )
        restorePortraitRenderView()
        val sourceContainer = sourceViewRef?.get()?.parent as? TxCloudVideoContainer
        if (sourceContainer?.hasRenderHandoffFrame() == true) {
            sourceContainer.postOnAnimation {
                sourceContainer.postOnAnimation {
                    sourceContainer.clearRenderHandoffFrame()
                }
            }
        }
        completeFinish()
    }

    /**
     * A second restorePortraitRenderView call after completeExitAfterPortraitRotation returns
     * early because renderRestored is already set.
     */
    private fun completeFinish() {
        if (finishCompleted) return
        finishCompleted = true
        restorePortraitRenderView()
        clearHandoff(handoffToken)
        super.finish()
        AppView.overrideNoAnimClose(this)
    }

    /**
     * Detaches from the room and releases dialogs in every case, but restores the render view and
     * clears the handoff only when the activity is not being recreated for a configuration change,
     * so a recreated instance can still read the same pending handoff.
     */
    override fun onDestroy() {
        activityResumed = false
        sensorOrientationDetector.disable()
        window.decorView.removeCallbacks(portraitRotationTimeout)
        CurrentLiveRoomManager.detachFullScreenCanvas(this)
        canvasScaler.reset(viewBind?.fullLive)
        dialogController.release()
        if (!isChangingConfigurations) {
            restorePortraitRenderView()
            clearHandoff(handoffToken)
        }
        synchronized(handoffLock) {
            if (activeActivityRef?.get() === this) activeActivityRef = null
        }
        hostRef = null
        playerRef = null
        sourceViewRef = null
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
